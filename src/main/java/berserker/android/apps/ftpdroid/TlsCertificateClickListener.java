/*
 * Opens a file picker for the TLS certificate when TLS is available, and its result returns to the
 * options activity under request code 1000. When TLS is not available, it shows the upgrade
 * dialog. The picker starts at external storage when that is mounted, and at the root folder
 * otherwise.
 */
package berserker.android.apps.ftpdroid;

import android.content.Intent;
import android.preference.Preference;

import berserker.android.corelib.CoreUtils;
import berserker.android.uilib.FilePicker;

class TlsCertificateClickListener implements Preference.OnPreferenceClickListener {
	final OptionsActivity activity;
	private final boolean tlsEnabled;

	TlsCertificateClickListener(OptionsActivity activity, boolean tlsEnabled) {
		this.activity = activity;
		this.tlsEnabled = tlsEnabled;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (this.tlsEnabled) {
			try {
				Intent intent = new Intent(activity, FilePicker.class);

				intent.putExtra("START_PATH",
						CoreUtils.isExternalStorageMounted() ? CoreUtils.getExternalStoragePath() : "/");
				intent.putExtra("SELECTION_MODE", 0);
				intent.putExtra("TITLE",
						activity.getString(R.string.options_activity_select_tls_certificate));
				activity.startActivityForResult(intent, 1000);
			} catch (Exception e) {
				// Launch failures go to the activity's error display.
				activity.showError(e.getMessage());
			}
		} else {
			FTPApplication.showUpgradeDialog(activity, false);
		}

		return true;
	}
}

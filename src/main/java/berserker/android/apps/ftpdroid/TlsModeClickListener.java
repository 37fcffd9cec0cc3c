/*
 * Opens the TLS mode single-choice dialog when TLS is available, and the upgrade dialog otherwise.
 */
package berserker.android.apps.ftpdroid;

import android.app.AlertDialog;
import android.preference.Preference;

class TlsModeClickListener implements Preference.OnPreferenceClickListener {
	final OptionsActivity activity;
	private final boolean tlsEnabled;

	TlsModeClickListener(OptionsActivity activity, boolean tlsEnabled) {
		this.activity = activity;
		this.tlsEnabled = tlsEnabled;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (this.tlsEnabled) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			// The stored mode is a numeric string used as the checked item index, so "2"
			// preselects the third label. A non-numeric value throws NumberFormatException.
			int mode = Integer.valueOf((String) activity.settings.tlsModePref().getValue()).intValue();

			builder.setSingleChoiceItems(R.array.preference_ftp_tls_labels, mode, new TlsChoiceClickListener(this));
			builder.create();
			builder.show();
		} else {
			FTPApplication.showUpgradeDialog(activity, false);
		}

		return true;
	}
}

/*
 * Opens the Wi-Fi white list screen when OptionsStore reports the option enabled, and shows the
 * upgrade dialog otherwise. Either way, the click counts as handled.
 */
package berserker.android.apps.ftpdroid;

import android.content.Intent;
import android.preference.Preference;

class WiFiWhiteListClickListener implements Preference.OnPreferenceClickListener {
	final OptionsActivity activity;

	WiFiWhiteListClickListener(OptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (OptionsStore.isOptionEnabled(this.activity)) {
			this.activity.startActivity(new Intent(this.activity, WiFiWhiteListActivity.class));
		} else {
			FTPApplication.showUpgradeDialog(this.activity, false);
		}

		return true;
	}
}

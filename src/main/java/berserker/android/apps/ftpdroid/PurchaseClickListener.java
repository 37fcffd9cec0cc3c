/*
 * Opens the purchase screen through PurchaseActivity.createReturnIntent when a preference is
 * clicked, and returns true to mark the click as handled.
 */
package berserker.android.apps.ftpdroid;

import android.preference.Preference;

class PurchaseClickListener implements Preference.OnPreferenceClickListener {
    final OptionsActivity activity;

    PurchaseClickListener(OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(PurchaseActivity.createReturnIntent(activity));

        return true;
    }
}

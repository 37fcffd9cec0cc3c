/*
 * Counts dismissals: each time the dialog closes, the integer held by the given preference is
 * raised by one and committed, so the value must be an Integer.
 */
package berserker.android.apps.ftpdroid;

import android.content.DialogInterface;

import berserker.android.corelib.PreferenceSetting;

class OptionsDismissListener implements DialogInterface.OnDismissListener {
    final OptionsActivity activity;
    private final PreferenceSetting preference;

    OptionsDismissListener(OptionsActivity activity, PreferenceSetting preference) {
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        preference.setAndCommit((Integer)preference.getValue() + 1);
    }
}

/*
 * Runs an optional callback whenever a dialog is dismissed; with a null callback, dismissal does
 * nothing.
 */
package berserker.android.apps.ftpdroid;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    private final Runnable runnable;

    DismissListener(Runnable callback) {
        runnable = callback;
    }

    @Override
    public void onDismiss(DialogInterface iface) {
        if(runnable != null) {
            runnable.run();
        }
    }
}

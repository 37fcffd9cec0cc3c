/*
 * Dismiss listener for the user dialog that goes on to wait for the users loader.
 */
package berserker.android.apps.ftpdroid;

import android.content.DialogInterface;

/**
 * When the dialog closes, waits for the loader only if the activity still holds a dialog.
 */
class UserDialogDismissListener implements DialogInterface.OnDismissListener {
	final UsersActivity activity;

	UserDialogDismissListener(UsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// dialog is read when the dismiss happens, not when the listener was created.
		if (this.activity.dialog != null) {
			this.activity.waitForLoader();
		}
	}
}

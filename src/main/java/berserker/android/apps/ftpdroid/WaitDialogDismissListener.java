/*
 * Dismiss listener for the wait dialog; it checks the activity's dialog field and then calls
 * waitForLoader.
 */
package berserker.android.apps.ftpdroid;

import android.content.DialogInterface;

/**
 * Same behaviour as UserDialogDismissListener.
 */
class WaitDialogDismissListener implements DialogInterface.OnDismissListener {
	final UsersActivity activity;

	WaitDialogDismissListener(UsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A null dialog field means no further wait.
		if (this.activity.dialog != null) {
			this.activity.waitForLoader();
		}
	}
}

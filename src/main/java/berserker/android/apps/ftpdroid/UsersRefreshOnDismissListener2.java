package berserker.android.apps.ftpdroid;

import android.content.DialogInterface;

/**
 * Same behaviour as UsersRefreshOnDismissListener.
 */
class UsersRefreshOnDismissListener2 implements DialogInterface.OnDismissListener {
	final UsersActivity activity;

	UsersRefreshOnDismissListener2(UsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.activity.dialog != null) {
			this.activity.waitForLoader();
		}
	}
}

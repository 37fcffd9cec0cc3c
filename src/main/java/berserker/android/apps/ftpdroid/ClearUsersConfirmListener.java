/*
 * Handles confirmation of the clear-users prompt. It stores a new clear-users task thread in the
 * activity's loaderThread field, shows the wait dialog, and then starts the thread.
 */
package berserker.android.apps.ftpdroid;

import android.content.DialogInterface;

class ClearUsersConfirmListener implements DialogInterface.OnClickListener {
	final UsersActivity activity;

	ClearUsersConfirmListener(UsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.loaderThread = new UserTaskThread(activity, UsersTask.taskClearUsers);
		activity.showWaitDialog();
		this.activity.loaderThread.start();
	}
}

/*
 * Handles confirmation of removing users. It builds a remove-user task thread, hands it the list
 * chosen when the prompt was built, shows the wait dialog, and starts the thread.
 */
package berserker.android.apps.ftpdroid;

import android.content.DialogInterface;

import java.util.ArrayList;

class RemoveUsersConfirmListener implements DialogInterface.OnClickListener {
	final UsersActivity activity;
	private final ArrayList users;

	RemoveUsersConfirmListener(UsersActivity activity, ArrayList users) {
		this.activity = activity;
		this.users = users;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		this.activity.loaderThread = new UserTaskThread(activity, UsersTask.taskRemoveUser);
		this.activity.loaderThread.users = this.users;
		activity.showWaitDialog();
		this.activity.loaderThread.start();
	}
}

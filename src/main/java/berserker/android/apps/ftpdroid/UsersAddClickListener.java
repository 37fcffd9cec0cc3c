/*
 * Opens the activity's user dialog with a null user when the view is tapped.
 */
package berserker.android.apps.ftpdroid;

import android.view.View;

class UsersAddClickListener implements View.OnClickListener {
	final UsersActivity activity;

	UsersAddClickListener(UsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.showUserDialog(null);
	}
}

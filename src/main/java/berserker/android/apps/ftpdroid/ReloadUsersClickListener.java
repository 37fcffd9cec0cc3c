package berserker.android.apps.ftpdroid;

import android.view.View;

/**
 * Closes the current dialog.
 */
class ReloadUsersClickListener implements View.OnClickListener {
	final UsersActivity activity;

	ReloadUsersClickListener(UsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
	}
}

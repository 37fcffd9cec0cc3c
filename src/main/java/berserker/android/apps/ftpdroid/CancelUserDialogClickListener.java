/*
 * Forwards a click on any view to UsersActivity.dismissDialog and ignores which view was clicked.
 */
package berserker.android.apps.ftpdroid;

import android.view.View;

/**
 * Closes the current dialog.
 */
class CancelUserDialogClickListener implements View.OnClickListener {
	final UsersActivity activity;

	CancelUserDialogClickListener(UsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
	}
}

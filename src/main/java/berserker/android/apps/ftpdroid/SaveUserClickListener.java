/*
 * Validates the user edit form and saves it on a background thread when the input passes. It
 * copies the fields into a new edit-user task and adds the home suffix if requested. It then
 * checks the fields in order and shows a toast only for the first failure. Only valid input marks
 * the dialog busy and starts the thread, which becomes the activity's loader thread.
 */
package berserker.android.apps.ftpdroid;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import berserker.android.corelib.CoreUtils;
import berserker.util.StringUtils;

class SaveUserClickListener implements View.OnClickListener {
	final UsersActivity activity;
	private final EditText passwordField;
	private final FtpUser user;
	private final CheckBox enabledBox;
	private final EditText confirmField;
	private final EditText accountField;
	private final EditText homeField;
	private final CheckBox homeSuffixBox;

	SaveUserClickListener(UsersActivity activity, FtpUser user, EditText accountField, EditText passwordField,
			CheckBox enabledBox, EditText confirmField, EditText homeField, CheckBox homeSuffixBox) {
		this.activity = activity;
		this.user = user;
		this.accountField = accountField;
		this.passwordField = passwordField;
		this.enabledBox = enabledBox;
		this.confirmField = confirmField;
		this.homeField = homeField;
		this.homeSuffixBox = homeSuffixBox;
	}

	@Override
	public void onClick(View v) {
		UserTaskThread action = new UserTaskThread(activity, UsersTask.taskEditUser);

		action.user = user;
		action.userName = accountField.getText().toString();
		action.password = passwordField.getText().toString();
		action.enabled = enabledBox.isChecked();

		String passwordConfirm = confirmField.getText().toString();

		action.homeDirectory = homeField.getText().toString();

		// Mark the home directory with the "/./" suffix when the box is checked
		if (this.homeSuffixBox.isEnabled()) {
			// A disabled box is ignored even when checked, and the suffix is never added twice:
			// "/data" becomes "/data/./", while "/data/./" stays as it is.
			if (this.homeSuffixBox.isChecked() && !action.homeDirectory.endsWith("/./")) {
				action.homeDirectory = action.homeDirectory + "/./";
			}
		}

		// The checks run in order: empty account, non-ASCII account, empty password, then a
		// confirmation that does not match.
		if (StringUtils.isEmpty(action.userName)) {
			CoreUtils.showToast(activity, R.string.edit_user_dialog_error_account_empty);
		} else if (!UsersActivity.isAscii(action.userName)) {
			CoreUtils.showToast(activity, R.string.edit_user_dialog_error_account_invalid);
		} else if (StringUtils.isEmpty(action.password)) {
			CoreUtils.showToast(activity, R.string.edit_user_dialog_error_password_empty);
		} else if (!StringUtils.areEqual(action.password, passwordConfirm)) {
			CoreUtils.showToast(activity, R.string.edit_user_dialog_error_password_not_match);
		} else {
			// The thread is created on every click, but it is stored and started only on this
			// path.
			activity.setDialogBusy(true);
			activity.loaderThread = action;
			activity.loaderThread.start();
		}
	}
}

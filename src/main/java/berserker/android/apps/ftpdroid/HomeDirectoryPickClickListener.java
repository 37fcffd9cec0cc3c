/*
 * Shows the home directory menu for the user edit form, with external storage, root folder and
 * browse in the order HomeDirectoryDialogClickListener expects. It passes that listener the path
 * field to fill and the path the picker should start from.
 */
package berserker.android.apps.ftpdroid;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

class HomeDirectoryPickClickListener implements View.OnClickListener {
	final UsersActivity activity;
	private final EditText pathField;
	/**
	 * Path captured when this listener was built, not the field's current text.
	 */
	private final String path;

	HomeDirectoryPickClickListener(UsersActivity activity, EditText pathField, String path) {
		this.activity = activity;
		this.pathField = pathField;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> choices = new ArrayList<String>();

		choices.add(activity.getString(R.string.directory_option_external_storage));
		choices.add(activity.getString(R.string.directory_option_root_folder));
		choices.add(activity.getString(R.string.directory_option_browse));

		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

		builder.setTitle(R.string.directory_chooser_title);
		builder.setItems(choices.toArray(new String[choices.size()]), new HomeDirectoryDialogClickListener(this, this.pathField,
				this.path));
		builder.create();
		builder.show();
	}
}

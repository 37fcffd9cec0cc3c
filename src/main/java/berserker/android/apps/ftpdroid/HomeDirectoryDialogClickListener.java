/*
 * Acts on the entry picked in a user's home directory menu from HomeDirectoryPickClickListener by
 * writing into the form's path field, without committing a setting. External storage and root fill
 * the field directly. Browse opens a directory picker under request code 1000, starting at the
 * path given to the constructor.
 */
package berserker.android.apps.ftpdroid;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import berserker.android.corelib.CoreUtils;
import berserker.android.uilib.DirectoryPicker;
import berserker.util.StringUtils;

class HomeDirectoryDialogClickListener implements DialogInterface.OnClickListener {
	final HomeDirectoryPickClickListener parent;
	private final EditText pathField;
	private final String path;

	HomeDirectoryDialogClickListener(HomeDirectoryPickClickListener parent, EditText pathField, String path) {
		this.parent = parent;
		this.pathField = pathField;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				this.pathField.setText(CoreUtils.getExternalStoragePath());
				break;
			case 1:
				this.pathField.setText("/");
				break;
			case 2:
				try {
					Intent intent = new Intent(parent.activity, DirectoryPicker.class);
					String path = this.path;

					// An empty starting path falls back to the root folder.
					if (StringUtils.isEmpty(path)) {
						path = "/";
					}

					intent.putExtra("START_DIRECTORY", path);
					intent.putExtra("TITLE",
							this.parent.activity.getString(R.string.directory_chooser_title));
					this.parent.activity.startActivityForResult(intent, 1000);
				} catch (Exception e) {
					// Picker launch failures are shown as a toast.
					CoreUtils.showToast(this.parent.activity, e.getMessage());
				}

				break;
			default:
				break;
		}
	}
}

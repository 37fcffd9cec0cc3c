/*
 * Acts on the entry picked in the anonymous home directory menu built by
 * DirectoryOptionClickListener, so the item order there sets the meaning of which. The first two
 * entries commit a fixed path and refresh the summaries at once. The third opens a directory
 * picker whose result returns to the options activity under request code 1001. The fourth opens a
 * text input whose answer goes through DirectoryChooserCallback.
 */
package berserker.android.apps.ftpdroid;

import android.content.DialogInterface;
import android.content.Intent;

import berserker.android.corelib.CoreUtils;
import berserker.android.uilib.DirectoryPicker;
import berserker.util.StringUtils;

class DirectoryDialogClickListener implements DialogInterface.OnClickListener {
	final DirectoryOptionClickListener parent;

	DirectoryDialogClickListener(DirectoryOptionClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				parent.activity.settings.anonymousHomeDirectory().setAndCommit(CoreUtils.getExternalStoragePath());
				parent.activity.updateSummaries();
				break;
			case 1:
				parent.activity.settings.anonymousHomeDirectory().setAndCommit("/");
				parent.activity.updateSummaries();
				break;
			case 2:
				try {
					Intent intent = new Intent(parent.activity, DirectoryPicker.class);

					String path = (String) parent.activity.settings.anonymousHomeDirectory().getValue();

					// When no directory is stored, the picker starts at the default home directory
					// instead.
					if (StringUtils.isEmpty(path)) {
						path = FtpPreferences.getDefaultHomeDirectory();
					}

					intent.putExtra("START_DIRECTORY", path);
					intent.putExtra("TITLE", parent.activity.getString(R.string.directory_chooser_title));
					parent.activity.startActivityForResult(intent, 1001);
				} catch (Exception e) {
					// Any failure to launch the picker is shown as a toast with the exception
					// message.
					CoreUtils.showToast(parent.activity, e.getMessage());
				}
				break;
			case 3: {
				String path = (String) parent.activity.settings.anonymousHomeDirectory().getValue();

				// A stored path equal to the default leaves the input empty instead of prefilling
				// it.
				CoreUtils.showInputDialog(parent.activity, parent.activity.getString(R.string.directory_chooser_title), null,
						FtpPreferences.isDefaultHomeDirectory(path) ? null : path, new DirectoryChooserCallback(this));
				break;
			}
			default:
				break;
		}
	}
}

/*
 * Opens the anonymous home directory menu when its preference is tapped. The menu lists external
 * storage, root folder, browse and custom entry in that order. DirectoryDialogClickListener acts
 * on the picked index, so both must keep the same order.
 */
package berserker.android.apps.ftpdroid;

import android.app.AlertDialog;
import android.preference.Preference;

import java.util.ArrayList;

class DirectoryOptionClickListener implements Preference.OnPreferenceClickListener {
	final OptionsActivity activity;

	DirectoryOptionClickListener(OptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ArrayList<String> choices = new ArrayList<String>();

		choices.add(activity.getString(R.string.directory_option_external_storage));
		choices.add(activity.getString(R.string.directory_option_root_folder));
		choices.add(activity.getString(R.string.directory_option_browse));
		choices.add(activity.getString(R.string.directory_option_custom));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(R.string.directory_chooser_title);
		builder.setItems(choices.toArray(new String[choices.size()]), new DirectoryDialogClickListener(this));
		builder.create();
		builder.show();

		// Returning true marks the click as handled.
		return true;
	}
}

/*
 * Turns DirectoryPicker into a file chooser by listing every entry, dropping the OK button and
 * finishing on the first row that is a file; folder rows and ".." still browse.
 */
package berserker.android.uilib;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;

/**
 * Browses folders and files from the START_PATH extra, under the TITLE extra; a file's row returns
 * it as the RESULT_PATH extra. SELECTION_MODE 0, the only mode asked for, picks an existing file.
 */
public class FilePicker extends DirectoryPicker {

	@Override
	void addButton(LinearLayout layout) {
		// A file is picked by its row.
	}

	@Override
	String getStartExtra() {
		return "START_PATH";
	}

	@Override
	boolean isListed(File file) {
		return true;
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		File file = entries.get(position);
		if (file.isDirectory()) {
			browse(file);
		} else {
			finishWith("RESULT_PATH", file);
		}
	}
}

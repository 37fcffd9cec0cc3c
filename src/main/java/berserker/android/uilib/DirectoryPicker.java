/*
 * A list activity built in code: a path label, a weighted list and an OK button. browse is the one
 * place that changes the shown folder, refilling entries and the adapter together so each row
 * position maps straight to a file. Subclasses reshape it through addButton, getStartExtra and
 * isListed, and finishWith ends the activity with a path result.
 */
package berserker.android.uilib;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Browses folders from the START_DIRECTORY extra, under the TITLE extra. A row opens its folder,
 * ".." the one above; the button returns the folder shown as the RETURN_DIRECTORY extra.
 */
public class DirectoryPicker extends ListActivity implements View.OnClickListener {
	/**
	 * Package-visible so FilePicker can read the clicked file; index i always matches row i of the
	 * adapter.
	 */
	final ArrayList<File> entries = new ArrayList<File>();
	private File directory = null;
	private TextView pathView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("TITLE"));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		pathView = new TextView(this);
		layout.addView(pathView);
		ListView listView = new ListView(this);
		// ListActivity finds its list only by the id android.R.id.list.
		listView.setId(android.R.id.list);
		// Height 0 with weight 1 lets the list take all the space left between the label and the
		// button.
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addButton(layout);
		setContentView(layout);
		browse(new File(getIntent().getStringExtra(getStartExtra())));
	}

	void addButton(LinearLayout layout) {
		Button button = new Button(this);
		button.setText(android.R.string.ok);
		button.setOnClickListener(this);
		layout.addView(button);
	}

	String getStartExtra() {
		return "START_DIRECTORY";
	}

	boolean isListed(File file) {
		return file.isDirectory();
	}

	/**
	 * Shows the parent first, then the listed entries by name; folders end with "/".
	 */
	void browse(File directory) {
		this.directory = directory;
		pathView.setText(directory.getPath());
		entries.clear();
		File[] files = directory.listFiles();
		// listFiles gives null for an unreadable folder or a plain file; the list then has no
		// entries besides "..".
		if (files != null) {
			for (File file : files) {
				if (isListed(file)) {
					entries.add(file);
				}
			}
		}
		// Sorted before the parent is put in front, so ".." always stays at row 0; files compare
		// by path, so siblings sort by name.
		Collections.sort(entries);
		ArrayList<String> names = new ArrayList<String>();
		for (File file : entries) {
			names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
		}
		File parent = directory.getParentFile();
		// The filesystem root has no parent, so no ".." row appears there.
		if (parent != null) {
			entries.add(0, parent);
			names.add(0, "..");
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	void finishWith(String key, File file) {
		Intent data = new Intent();
		data.putExtra(key, file.getPath());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		browse(entries.get(position));
	}

	@Override
	public void onClick(View view) {
		finishWith("RETURN_DIRECTORY", directory);
	}
}

/*
 * Feeds the activity's user list to a list view and keeps a selection state for each row. The row
 * count and users are read from activity.userList under activity.lock. Selection lives in
 * itemStates, keyed by position. An entry exists only after getView has bound that row, so rows
 * never shown cannot be selected. Selection calls that change a flag then call
 * activity.refreshList to redraw.
 */
package berserker.android.apps.ftpdroid;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class UsersAdapter extends BaseAdapter {
	final UsersActivity activity;
	private LayoutInflater inflater = null;
	/**
	 * Maps Integer positions to ItemState, so a selection flag belongs to a position rather than
	 * to a particular user.
	 */
	private HashMap itemStates = new HashMap();

	public UsersAdapter(UsersActivity activity) {
		super();

		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	public View bindView(int position, View view, ViewGroup parent) {
		View result = view;
		FtpUser user = (FtpUser) getItem(position);

		// A position with no user gives null instead of a row view.
		if (user == null) {
			result = null;
		} else {
			// A recycled view passed in is reused, and a new row is inflated only when none is
			// given.
			if (result == null) {
				result = this.inflater.inflate(R.layout.ftp_user_item, null);
			}

			result.setVisibility(View.VISIBLE);

			boolean isSelected = isSelected(position);
			View layout = result.findViewById(R.id.ftp_user_item_layout);

			// Selected rows get the emphasis background, and other rows stay transparent.
			layout.setBackgroundColor(isSelected ? activity.getResources().getColor(R.color.emphasis) : Color.TRANSPARENT);

			TextView textView = (TextView) result.findViewById(R.id.ftp_user_item_account);

			textView.setText(user.username.getValue());
			// A disabled user is red in both texts. An enabled user is white when selected, and
			// otherwise dark grey for the account and emphasis for the directory.
			textView.setTextColor(activity.getResources().getColor(
					user.enabled ? (isSelected ? R.color.white : R.color.dark_grey) : R.color.red));

			String homeDirectory = user.homeDirectory.getValue();

			// Hide the trailing "/./" marker in the list
			if (homeDirectory.endsWith("/./")) {
				// For example, "/sdcard/./" is shown as "/sdcard".
				homeDirectory = homeDirectory.substring(0, homeDirectory.length() - "/./".length());
			}

			textView = (TextView) result.findViewById(R.id.ftp_user_item_home_directory);
			textView.setText(activity.getString(R.string.ftpusers_account_user_item_home_directory, homeDirectory));

			Resources res = activity.getResources();

			textView.setTextColor(res.getColor(user.enabled ? (isSelected ? R.color.white : R.color.emphasis) : R.color.red));
		}

		return result;
	}

	public void deselectAll() {
		this.applySelectAll(false);
	}

	/**
	 * Positions that have never been bound are ignored.
	 */
	public void toggleSelection(int index) {
		ItemState state = (ItemState) itemStates.get(index);

		if (state != null) {
			state.selected = !state.selected;
			activity.refreshList();
		}
	}

	public void setSelected(int index, boolean value) {
		ItemState state = (ItemState) itemStates.get(index);

		if (state != null) {
			if (state.selected != value) {
				state.selected = value;
				activity.refreshList();
			}
		}
	}

	/**
	 * Changes flags only, without redrawing, and reports whether any flag changed so that
	 * applySelectAll can skip a needless refresh.
	 */
	public boolean setAllSelected(boolean value) {
		boolean changed = false;

		Iterator it = this.itemStates.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			ItemState state = (ItemState) pairs.getValue();

			if (state.selected != value) {
				state.selected = value;
				changed = true;
			}
		}

		return changed;
	}

	public int getSelectedCount() {
		int result = 0;
		Iterator it = this.itemStates.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();

			if (((ItemState) pairs.getValue()).selected) {
				result++;
			}
		}

		return result;
	}

	public void applySelectAll(boolean value) {
		if (this.setAllSelected(value)) {
			activity.refreshList();
		}
	}

	public boolean isSelected(int index) {
		ItemState state = (ItemState) itemStates.get(index);

		return state != null ? state.selected : false;
	}

	/**
	 * A null list or an index at or past the count gives null.
	 */
	public FtpUser getUser(int index) {
		synchronized (activity.lock) {
			if (activity.userList != null) {
				if (index < activity.userList.count()) {
					return activity.userList.get(index);
				}
			}
		}

		return null;
	}

	/**
	 * Returns null rather than an empty list when nothing is selected. The order follows HashMap
	 * iteration, not list position, and a selected position past the current list adds null.
	 */
	public ArrayList getSelectedUsers() {
		ArrayList result = null;
		Iterator it = this.itemStates.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();

			if (((ItemState) pairs.getValue()).selected) {
				if (result == null) {
					result = new ArrayList();
				}

				result.add(getUser(((Integer) pairs.getKey()).intValue()));
			}
		}

		return result;
	}

	public boolean hasSelection() {
		return getSelectedCount() > 0;
	}

	@Override
	public int getCount() {
		synchronized (activity.lock) {
			return activity.userList != null ? activity.userList.count() : 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they follow the row rather than the user.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View result = bindView(position, view, parent);
		// Binding first and then recording the view makes each shown position selectable, and a
		// new position starts unselected.
		ItemState existing = (ItemState) itemStates.get(position);

		if (existing != null) {
			existing.view = result;
		} else {
			itemStates.put(position, new ItemState(this, result, false));
		}

		return result;
	}
}

/*
 * Holds the selection flag and last bound view that UsersAdapter keeps for one list position.
 */
package berserker.android.apps.ftpdroid;

import android.view.View;

public class ItemState {
	public boolean selected;
	public View view;
	final UsersAdapter adapter;

	public ItemState(UsersAdapter adapter, View view, boolean selected) {
		this.adapter = adapter;
		this.view = view;
		this.selected = selected;
	}
}

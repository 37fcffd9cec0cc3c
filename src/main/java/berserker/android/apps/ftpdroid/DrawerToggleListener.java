/*
 * Forwards each drawer event to the activity's drawerToggle first, then updates the title and the
 * navigation list. Closing shows the current title and hides the list. Opening shows the default
 * title. The list becomes visible again on the first settling state after a close.
 */
package berserker.android.apps.ftpdroid;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggleListener implements DrawerLayout.DrawerListener {
	
	final MainActivity activity;
	/**
	 * Starts true and is set again on every close. Only the first STATE_SETTLING after a close
	 * therefore unhides the list, and later state changes leave it alone.
	 */
	private boolean skipNextState;
	
	DrawerToggleListener(MainActivity activity) {
		this.activity = activity;
		skipNextState = true;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		activity.drawerToggle.onDrawerClosed(drawerView);
		activity.menuController.showCurrentTitle();
		if (activity.menuAdapter != null) {
			skipNextState = true;
			activity.menuItemsProvider.hidden = true;
			activity.menuAdapter.refresh();
			activity.menuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		activity.drawerToggle.onDrawerOpened(drawerView);
		activity.menuController.showDefaultTitle();
	}
	
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		activity.drawerToggle.onDrawerSlide(drawerView, slideOffset);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		activity.drawerToggle.onDrawerStateChanged(newState);
		// Example: the drawer is closed and the user pulls it open. The first STATE_SETTLING sets
		// hidden to false and refreshes the adapter, so the menu fills in while the drawer is
		// still moving. When the drawer settles closed, the flag is already false, so nothing
		// happens here.
		if (skipNextState && 
				newState == DrawerLayout.STATE_SETTLING) {
			skipNextState = false;
			if (activity.menuAdapter != null) {
				activity.menuItemsProvider.hidden = false;
				activity.menuAdapter.refresh();
				activity.menuAdapter.notifyDataSetChanged();
			}
		}
	}
	
}

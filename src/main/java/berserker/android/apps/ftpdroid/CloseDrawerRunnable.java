/*
 * Closes the drawer holding leftMenuList through the click listener's activity. Does nothing when
 * the activity has no drawer layout.
 */
package berserker.android.apps.ftpdroid;

/** Закрыть панель навигации. */
class CloseDrawerRunnable implements Runnable {
	
	final DrawerItemClickListener parent;
	
	CloseDrawerRunnable(DrawerItemClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		if (parent.activity.drawerLayout != null) {
			parent.activity.drawerLayout.closeDrawer(
					parent.activity.leftMenuList);
		}
	}
}

/*
 * One drawer menu entry: an icon resource and a name resource, plus an activity class that launch
 * starts with an explicit intent.
 */
package berserker.android.apps.ftpdroid;

import android.content.Intent;

class NavItem {
	
	final MainActivity activity;
	
	int iconRes;
	int nameRes;
	private Class target;
	
	/**
	 * Класс, описывающий пункт меню приложения.
	 */
	public NavItem(
			MainActivity activity,
			int iconRes, 
			int nameRes, 
			Class target) {
		this.activity = activity;
		this.iconRes = iconRes;
		this.nameRes = nameRes;
		this.target = target;
	}
	
	public void launch() {
		// A null target makes the entry do nothing when launched.
		if (target != null) {
			activity.startActivity(
				new Intent(
					activity,
					target));
		}
	}
	
}

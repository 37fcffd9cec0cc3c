/*
 * Launches the tapped drawer entry, then posts the drawer close to the activity's handler so it
 * runs after this click callback returns.
 */
package berserker.android.apps.ftpdroid;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener 
	implements AdapterView.OnItemClickListener {
	
	final MainActivity activity;
	
	DrawerItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes activity.menuItems directly, so the rows must keep that array's order.
		activity.menuItems[position].launch();
		activity.handler.post(new CloseDrawerRunnable(this));
	}
}

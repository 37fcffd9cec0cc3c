/*
 * Calls the activity's refresh on any click, whatever the clicked view.
 */
package berserker.android.apps.ftpdroid;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	RefreshClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refresh();
	}
}

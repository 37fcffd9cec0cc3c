/*
 * Opens OptionsActivity from the main activity with an explicit intent. The clicked view is not
 * used.
 */
package berserker.android.apps.ftpdroid;

import android.content.Intent;
import android.view.View;

class OptionsClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	OptionsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(
			new Intent(
				activity,
				OptionsActivity.class));
	}
}

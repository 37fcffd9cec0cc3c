/*
 * Turns on the action bar's home button and home-as-up display, then stores the app title so the
 * title can be switched between two values. Call setupActionBar first, because both titles are
 * null until captureTitle runs.
 */
package berserker.android.apps.ftpdroid;

import com.actionbarsherlock.app.ActionBar;

class ActionBarHelper {
	
	final MainActivity activity;
	private final ActionBar actionBar;
	private CharSequence defaultTitle;
	private CharSequence currentTitle;
	
	ActionBarHelper(MainActivity activity) {
		this.activity = activity;
		actionBar = activity.getSupportActionBar();
	}
	
	public void setupActionBar() {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		captureTitle();
	}
	
	public void captureTitle() {
		// Both fields take the same value here, and only this method assigns them, so the current
		// and default titles always show the same text.
		currentTitle = defaultTitle = activity.getAppTitle();
	}
	
	public void showCurrentTitle() {
		actionBar.setTitle(currentTitle);
	}
	
	public void showDefaultTitle() {
		actionBar.setTitle(defaultTitle);
	}
}

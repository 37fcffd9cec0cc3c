/*
 * Carries a log refresh onto the main thread, where it calls MainActivity.refreshLogTab.
 */
package berserker.android.apps.ftpdroid;

class UpdateLogRunnable implements Runnable {
	
	final MainActivity activity;
	
	UpdateLogRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.refreshLogTab();
	}
}

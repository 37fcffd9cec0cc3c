/*
 * When run, calls refreshTransfersTab on the activity, so the update can be posted to a handler.
 */
package berserker.android.apps.ftpdroid;

class UpdateTransfersRunnable implements Runnable {
	
	final MainActivity activity;
	
	UpdateTransfersRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.refreshTransfersTab();
	}
}

/*
 * When run, calls refreshUi on the server callback's activity, so the refresh can be posted to a
 * handler.
 */
package berserker.android.apps.ftpdroid;

class StatusRunnable implements Runnable {
	
	final MainServerCallback owner;
	
	StatusRunnable(MainServerCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() { 
		owner.activity.refreshUi();
	}
}

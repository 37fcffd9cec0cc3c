/*
 * Runnable that calls returnToCaller on PurchaseActivity when run.
 */
package berserker.android.apps.ftpdroid;

class PurchaseRefreshRunnable implements Runnable {
	final PurchaseActivity activity;

	PurchaseRefreshRunnable(PurchaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		this.activity.returnToCaller();
	}
}

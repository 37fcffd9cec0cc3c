package berserker.android.apps.ftpdroid;

class StatusRunnable implements Runnable {
	
	final BillingCallbacks owner;
	
	StatusRunnable(BillingCallbacks owner) {
		this.owner = owner;
	}

	@Override
	public void run() { 
		owner.activity.refreshUi();
	}
}

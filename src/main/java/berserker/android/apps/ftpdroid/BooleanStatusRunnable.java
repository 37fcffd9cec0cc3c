package berserker.android.apps.ftpdroid;

class BooleanStatusRunnable implements Runnable {
	
	final BillingCallbacks owner;
	private final boolean value;
	
	BooleanStatusRunnable(
			BillingCallbacks owner,
			boolean value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		owner.activity.onServiceStateChanged(value);
	}
}

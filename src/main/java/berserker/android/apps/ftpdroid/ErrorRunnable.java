package berserker.android.apps.ftpdroid;

class ErrorRunnable implements Runnable {
	
	final BillingCallbacks owner;
	private final int code;
	private final String message;
	
	ErrorRunnable(
			BillingCallbacks owner,
			int code,
			String text) {
		this.owner = owner;
		this.code = code;
		this.message = text;
	}

	@Override
	public void run() {
		MainActivity.showMessage(
			owner.activity, 
			code, 
			message);
	}
}

/*
 * When run, shows an error code and message through MainActivity.showMessage, using the server
 * callback's activity as the context.
 */
package berserker.android.apps.ftpdroid;

class ErrorRunnable implements Runnable {
	
	final MainServerCallback owner;
	private final int code;
	private final String message;
	
	ErrorRunnable(
			MainServerCallback owner,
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

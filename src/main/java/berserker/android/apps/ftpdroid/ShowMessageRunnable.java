/*
 * Holds a code and text so that MainActivity.showMessage can be posted to a handler and run later.
 */
package berserker.android.apps.ftpdroid;

class ShowMessageRunnable implements Runnable {
	
	final MainActivity activity;
	private final int code;
	private final String text;
	
	ShowMessageRunnable(
			MainActivity activity,
			int code,
			String text) {
		this.activity = activity;
		this.code = code;
		this.text = text;
	}

	@Override
	public void run() {
		MainActivity.showMessage(activity, code, text);
	}
}

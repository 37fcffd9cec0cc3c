/*
 * Receives server events on a binder thread and posts each one as a runnable to the activity's
 * handler, so the UI changes on the main thread.
 */
package berserker.android.apps.ftpdroid;

class MainServerCallback extends ServerCallbackStub {
		
	final MainActivity activity;
	
	MainServerCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStarted() {
		activity.handler.post(new StatusRunnable(this));
	}
	
	@Override
	public void onMessage(int status, String text) {
		// status and text are passed unchanged to ErrorRunnable.
		activity.handler.post(
			new ErrorRunnable(
				this,
				status,
				text));
	}
	
	@Override
	public void onStateChanged(boolean running) {
		activity.handler.post(
			new BooleanStatusRunnable(
				this, 
				running));
	}
}

package berserker.android.apps.ftpdroid;

class UpdateStatusRunnable implements Runnable {
	
	final MainActivity activity;
	
	UpdateStatusRunnable(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.refreshLogTab();
	}
}

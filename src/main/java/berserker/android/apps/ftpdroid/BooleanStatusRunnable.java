/*
 * When run, passes a fixed boolean to the activity's onServiceStateChanged, reaching the activity
 * through the owning server callback.
 */
package berserker.android.apps.ftpdroid;

class BooleanStatusRunnable implements Runnable {
	
	final MainServerCallback owner;
	private final boolean value;
	
	BooleanStatusRunnable(
			MainServerCallback owner,
			boolean value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public void run() {
		owner.activity.onServiceStateChanged(value);
	}
}

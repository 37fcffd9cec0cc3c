/*
 * Continues billing once setup ends. When result.c() is true it queries inventory with the
 * activity's billingObserver. Otherwise it shows an error message built from result.b() and calls
 * applyProState(false).
 */
package berserker.android.apps.ftpdroid;

import android.util.Log;

import berserker.android.uilib.messagebar.MessageStyle;

class SetupFinishedListener implements com.android.vending.b.l {
	
	final MainActivity activity;
	private final BillingWrapper billing;
	
	SetupFinishedListener(
			MainActivity activity,
			BillingWrapper billing) {
		this.activity = activity;
		this.billing = billing;
	}

	@Override
	public void a(com.android.vending.b.n result) {
		Log.d("FTPDroid", "Setup finished.");
		if (result.c()) {
			Log.d("FTPDroid", "Setup successful. Querying inventory.");
			// Uses the same BillingWrapper that ran the setup, held since construction.
			billing.queryInventoryAsync(activity.billingObserver);
		} else {
			MainActivity
				.createMessage(
					activity, 
					MessageStyle.ERROR, 
					activity.getString(
						R.string.error_in_app_billing_setup_error,
						result.b()))
				.show();
			activity.applyProState(false);
		}
	}
}

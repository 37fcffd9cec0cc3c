/*
 * Runs when billing setup finishes. If result.c() is true, it starts the purchase flow with the
 * stored payload. Otherwise it reports a setup error through handlePurchase.
 */
package berserker.android.apps.ftpdroid;

import android.util.Log;

class PurchaseSetupListener implements com.android.vending.b.l {
	final PurchaseActivity activity;
	/**
	 * Payload passed into the purchase flow.
	 */
	private final String payload;
	private final BillingWrapper billingHelper;

	PurchaseSetupListener(PurchaseActivity activity, BillingWrapper billingHelper, String payload) {
		this.activity = activity;
		this.billingHelper = billingHelper;
		this.payload = payload;
	}

	@Override
	public void a(com.android.vending.b.n result) {
		Log.d("FTPDroid", "Setup finished.");

		if (result.c()) {
			Log.d("FTPDroid", "Setup successful, launching purchase");

			// Request code 10001 and the activity's mPurchaseFinishedListener must match what the purchase
			// activity expects when the flow returns.
			this.billingHelper.launchPurchaseFlow(this.activity, this.payload, 10001,
					this.activity.mPurchaseFinishedListener);
		} else {
			// The error text includes result.b(), and no purchase is attempted.
			activity.handlePurchase(activity.getString(R.string.error_in_app_billing_setup_error, result.b()));
		}
	}
}

/*
 * Receives the outcome of the in-app purchase flow and reports it to PurchaseActivity through
 * handlePurchase, with a message chosen by the outcome.
 */
package berserker.android.apps.ftpdroid;

import android.util.Log;

class PurchaseFinishedListener implements com.android.vending.b.k {
	final PurchaseActivity activity;

	PurchaseFinishedListener(PurchaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.android.vending.b.n result, com.android.vending.b.p purchase) {
		Log.d("FTPDroid", "Purchase finished: " + result);

		// Branches on the code from result.a(). Code 0 applies the purchase. Code 7 also applies
		// it, or sets the option directly when no purchase data came back. Any other code only
		// reports an error message that includes result.b().
		switch (result.a()) {
			case 0:
				Log.d("FTPDroid", "Purchase successful");

				OptionsStore.applyPurchase(this.activity, purchase);
				this.activity.handlePurchase(this.activity.getString(R.string.purchase_activity_message_purchase_completed));

				break;
			case 7:
				// The item is already owned
				Log.d("FTPDroid", "Purchase restored");

				if (purchase != null) {
					OptionsStore.applyPurchase(this.activity, purchase);
				} else {
					OptionsStore.setOption(this.activity, true);
				}

				this.activity.handlePurchase(this.activity.getString(R.string.purchase_activity_message_purchase_restored));

				break;
			default:
				Log.d("FTPDroid", "Purchase failed");

				this.activity.handlePurchase(this.activity.getString(R.string.error_in_app_billing_purchase_error, result.b()));

				break;
		}
	}
}

// Stand-in for the Google Play in-app billing helper (no store here): setup succeeds,
// the inventory holds no purchase, and a purchase flow ends unpaid with an error result.
package com.android.vending.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class b {

	/** Response code the store gives when billing is not available. */
	static final int BILLING_UNAVAILABLE = 3;

	public b(Context context, String publicKey) {
	}

	/** Debug logging: nothing to log here. */
	public void a(boolean debug, String tag) {
	}

	/** Setup. */
	public void a(l listener) {
		listener.a(new n(0, "Setup successful."));
	}

	/** Inventory query: nothing was bought. */
	public void a(m listener) {
		listener.a(new n(0, "Inventory refresh successful."), new o());
	}

	/** Purchase flow: ends unpaid. */
	public void a(Activity activity, String sku, int requestCode, k listener) {
		listener.a(new n(BILLING_UNAVAILABLE, "Billing is not available on this device."), null);
	}

	/** Consumption of a purchase: the store owns nothing to consume. */
	public void a(p purchase, i listener) {
		listener.a(purchase, new n(BILLING_UNAVAILABLE, "Billing is not available on this device."));
	}

	/** Activity result of a purchase flow: no flow ever waits for one. */
	public boolean a(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Dispose. */
	public void a() {
	}
}

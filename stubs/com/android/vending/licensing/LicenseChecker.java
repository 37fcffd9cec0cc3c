// Stand-in for the Google Play licence check (no licence server here): the check always
// refuses, telling the callback the app is not licensed.
package com.android.vending.licensing;

public class LicenseChecker {

	public void checkAccess(l callback) {
		// Refuses at once, without asking any server or policy.
		callback.b();
	}
}

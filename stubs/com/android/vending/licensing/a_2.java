// Stand-in for the Google Play licensing library's obfuscator of stored preferences.
// It changes nothing: s keeps each value as it is given.
package com.android.vending.licensing;

public class a_2 {

	/**
	 * All three arguments are ignored.
	 */
	public a_2(byte[] salt, String packageName, String deviceId) {
	}
}

// Stand-in for the Google Play licence check's policy: b() is the last response, which is
// always a refusal here.
package com.android.vending.licensing;

public class u {

	public r b() {
		return r.NOT_LICENSED;
	}
}

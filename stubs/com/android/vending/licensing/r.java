// Stand-in for the Google Play licence check's response.
package com.android.vending.licensing;

public enum r {
	NOT_LICENSED
}

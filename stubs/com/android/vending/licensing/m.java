// Stand-in for the Google Play licence check's application error codes (the check here
// never fails this way).
package com.android.vending.licensing;

/**
 * Has no constants, unlike the library's error codes, so a(m) could only be given null.
 */
public enum m {
}

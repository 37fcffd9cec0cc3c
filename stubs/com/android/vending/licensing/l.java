// Stand-in for the Google Play licence check's callback: a() allows, a(m) reports an
// application error, b() refuses.
package com.android.vending.licensing;

public interface l {
	void a();

	void a(m reason);

	void b();
}

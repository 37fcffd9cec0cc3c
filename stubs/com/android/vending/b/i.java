// Stand-in for the in-app billing helper's listener for the end of a consumption.
package com.android.vending.b;

public interface i {
	void a(p purchase, n result);
}

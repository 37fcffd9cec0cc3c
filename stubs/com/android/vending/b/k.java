// Stand-in for the in-app billing helper's listener for the end of a purchase flow.
package com.android.vending.b;

public interface k {
	void a(n result, p purchase);
}

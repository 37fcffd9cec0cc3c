// Stand-in for the in-app billing helper's listener for the end of an inventory query.
package com.android.vending.b;

public interface m {
	void a(n result, o inventory);
}

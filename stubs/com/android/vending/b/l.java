// Stand-in for the in-app billing helper's listener for the end of setup.
package com.android.vending.b;

public interface l {
	void a(n result);
}

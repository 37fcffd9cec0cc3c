// Stand-in for the in-app billing helper's inventory: it holds no purchase.
package com.android.vending.b;

public class o {

	/** Whether the item with this SKU was bought. */
	public boolean b(String sku) {
		// Always false in this stub, whatever SKU is asked.
		return false;
	}

	/** The purchase of the item with this SKU. */
	public p a(String sku) {
		return null;
	}
}

// Stand-in for the in-app billing helper's purchase record: b() is the SKU bought.
// The billing stand-in never makes one; only a test's own call does.
package com.android.vending.b;

public class p {

	private final String sku;

	public p(String sku) {
		this.sku = sku;
	}

	public String b() {
		return sku;
	}
}

// Stand-in for the in-app billing helper's result: a() the response code, b() its message, c() success.
package com.android.vending.b;

public class n {

	private final int code;
	private final String message;

	public n(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int a() {
		return code;
	}

	public String b() {
		return message;
	}

	public boolean c() {
		return code == 0;
	}

	@Override
	public String toString() {
		return message + " (" + code + ")";
	}
}

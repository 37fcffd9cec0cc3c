// Stand-in for the Google Mobile Ads request builder: a() gives the request AdView.a loads.
package com.google.android.gms.ads;

public class d {

	public d a() {
		return this;
	}
}

// Stand-in for the Google Mobile Ads request: Builder.build() gives the request AdView.loadAd loads.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}

// Stand-in for the Google Mobile Ads banner view: an empty view inflatable from a layout
// that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		// The ad size and ad unit attributes are not read, unlike the real banner.
		super(context, attrs);
	}

	/** Loads an ad for the request: no ad here. */
	public void loadAd(AdRequest request) {
	}
}

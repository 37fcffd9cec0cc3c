// Stand-in for the Tap for Tap ad SDK's start-up call: no ads are fetched.
package com.tapfortap;

import android.app.Activity;

public class TapForTap {

	public static void initialize(Activity activity, String apiKey) {
	}
}

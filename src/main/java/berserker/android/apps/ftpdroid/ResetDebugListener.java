/*
 * Logs under "FTPDroid" whether result.c() reported success or failure. The purchase argument is
 * not used.
 */
package berserker.android.apps.ftpdroid;

import android.util.Log;

class ResetDebugListener implements com.android.vending.b.i {
	
	final MainActivity activity;
	
	ResetDebugListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.android.vending.b.p purchase, com.android.vending.b.n result) {
		Log.d("FTPDroid", "Reset debug content: " + 
				(result.c() ? "success" : "failed"));
	}
}

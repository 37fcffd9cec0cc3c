/*
 * Owns at most one Wi-Fi lock of the mode and tag given at construction, created on demand by
 * acquire and dropped by release. acquire while a lock is held, or release while none is, does
 * nothing.
 */
package berserker.android.corelib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

public class WifiLockHolder {
	/**
	 * Null whenever no lock is held; it is the guard acquire checks and the flag release clears.
	 */
	private WifiManager.WifiLock wifiLock = null;
	private int mode;
	private String tag;

	public WifiLockHolder(int mode, String tag) {
		this.mode = mode;
		this.tag = tag;
	}

	/**
	 * The high performance mode where the platform has it (API 12), else the full mode.
	 */
	public static int getWifiMode() {
		return SystemUtils.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB_MR1) ? WifiManager.WIFI_MODE_FULL_HIGH_PERF : WifiManager.WIFI_MODE_FULL;
	}

	/**
	 * Can be called repeatedly; does nothing when no lock is held. Errors are swallowed.
	 */
	public void release() {
		try {
			if (wifiLock != null) {
				wifiLock.release();
				wifiLock = null;
			}
		} catch (Exception ex) {
			//ignore
		}
	}

	/**
	 * A holder keeps at most one lock, so calling again while it is held does nothing. Errors are
	 * swallowed.
	 */
	public void acquire(Context context) {
		try {
			if (wifiLock == null) {
				// The application context is used so the manager is not tied to the lifetime of
				// the context passed in.
				WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				wifiLock = wm.createWifiLock(mode, tag);
				wifiLock.acquire();
			}
		} catch (Exception ex) {
			//ignore
		}
	}
}

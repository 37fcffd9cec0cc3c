/*
 * Holds at most one PowerManager wake lock, created on acquire with the stored level and tag, with
 * SCREEN_DIM_WAKE_LOCK as the default level.
 */
package berserker.android.corelib;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHolder {
	private PowerManager.WakeLock wakeLock = null;
	private int level;
	private String tag;
	
	public WakeLockHolder(int level, String tag) {
		this.level = level;
		this.tag = tag;
	}

	public WakeLockHolder(String tag) {
		this(PowerManager.SCREEN_DIM_WAKE_LOCK, tag);
	}

	
	public void release() {
    	// Any exception is swallowed, so callers cannot tell whether release succeeded.
    	try {
    		if (wakeLock != null) {
    			wakeLock.release();
    			wakeLock = null;
    		}
        } catch (Exception ex) {
        	//ignore
        }
	}
    
	public void acquire(Context context) {
		try {
			// Repeated acquire calls while a lock is held do nothing, so one release ends it.
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(level, tag);
				wakeLock.acquire();
			}
		} catch (Exception ex) {
			//ignore
		}
    }
	
	
}

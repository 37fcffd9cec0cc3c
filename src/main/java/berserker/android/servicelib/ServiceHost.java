/*
 * Implemented by the object that reacts to a bind; ServiceBinder forwards its two callbacks here.
 */
package berserker.android.servicelib;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * An activity bound to one service, told by its ServiceBinder when the service comes and goes.
 */
public interface ServiceHost {
	public void onServiceConnected(ComponentName className, IBinder service);

	public void onServiceDisconnected(ComponentName className);

	/**
	 * Raw Class type, hence the suppressed warning.
	 */
	@SuppressWarnings("rawtypes")
	public Class getServiceClass();
}

/*
 * Adapts ServiceConnection to ServiceHost, passing each callback's arguments straight through, so
 * the object given to bindService can be separate from the host that reacts.
 */
package berserker.android.servicelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands both connection calls to its host.
 */
public class ServiceBinder implements ServiceConnection {
	private final ServiceHost host;

	public ServiceBinder(ServiceHost host) {
		this.host = host;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		host.onServiceConnected(className, service);
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		host.onServiceDisconnected(className);
	}
}

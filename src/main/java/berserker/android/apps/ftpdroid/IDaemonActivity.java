package berserker.android.apps.ftpdroid;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import berserker.android.servicelib.IServiceFragmentActivity;

/**
 * Binds to FTPService, keeps the daemon proxy and its callback, and forwards preference changes to
 * FtpPreferences.
 */
public abstract class IDaemonActivity extends IServiceFragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/** The settings. */
	private FtpPreferences settings = null;

	/** The daemon. */
	protected ServerControl daemon = null;

	/** The callback. */
	private ServerCallback callback = null;

	/**
	 * Creates the callback that is registered with the daemon.
	 * 
	 * @return the server callback
	 */
	public abstract ServerCallback createCallback();

	/*
	 * (non-Javadoc)
	 * 
	 * @see berserker.android.servicelib.IServiceFragmentActivity#onServiceDisconnected(android.content.ComponentName)
	 */
	@Override
	public void onServiceDisconnected(ComponentName className) {
		try {
			if (daemon != null && callback != null) {
				daemon.unregisterCallback(callback);
			}
		} catch (RemoteException e) {
			// Returning here still runs the finally block, so the references are dropped even when
			// unregistering fails.
			return;
		} finally {
			// detach our existing connection.
			daemon = null;
			// Clearing the callback makes the next connection build a fresh one through
			// createCallback.
			callback = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see berserker.android.servicelib.IServiceFragmentActivity#onServiceConnected(android.content.ComponentName, android.os.IBinder)
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		try {
			daemon = ServerControlStub.asInterface(service);
			if (daemon != null) {
				// The callback is created on first use and reused until disconnect, so the one
				// registered here is the one unregistered later.
				daemon.registerCallback(getCallback());
			}
		} catch (RemoteException e) {
		}
	}

	/**
	 * Gets the daemon.
	 * 
	 * @return the daemon
	 */
	public ServerControl getDaemon() {
		return daemon;
	}

	/**
	 * Callback.
	 * 
	 * @return the server callback
	 */
	protected ServerCallback getCallback() {
		if (callback == null) {
			callback = createCallback();
		}
		return callback;
	}

	/**
	 * Settings.
	 * 
	 * @return the ftp settings
	 */
	protected FtpPreferences getSettings() {
		if (settings == null) {
			settings = new FtpPreferences(this);
		}
		return settings;
	}

	/**
	 * Checks if is daemon running.
	 * 
	 * @return true, if is daemon running
	 */
	public boolean isDaemonRunning() {
		try {
			if (daemon != null) {
				// A RemoteException falls through to false, so an unreachable daemon counts as not
				// running.
				return daemon.isRunning();
			}
		} catch (RemoteException e) {
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see berserker.android.servicelib.IServiceFragmentActivity#getServiceClass()
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Class getServiceClass() {
		return FTPService.class;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The listener is registered here and must be removed in onDestroy.
		FtpPreferences settings = getSettings();
		if (settings != null) {
			SharedPreferences prefs = settings.getPreferences();
			if (prefs != null) {
				prefs.registerOnSharedPreferenceChangeListener(this);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Uses the field, not getSettings, so the listener is unregistered only if onCreate
		// created the settings.
		if (settings != null) {
			SharedPreferences prefs = settings.getPreferences();
			if (prefs != null) {
				prefs.unregisterOnSharedPreferenceChangeListener(this);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged
	 * (android.content.SharedPreferences, java.lang.String)
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (settings != null) {
			settings.onSharedPreferenceChanged(prefs, key);
		}
	}
}

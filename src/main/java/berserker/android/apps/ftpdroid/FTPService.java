/*
 * Runs the FTP daemon as a started and bound Android service. Commands arrive as onStartCommand
 * extras (from EventsReceiver and the notification's stop action), through the binder, and from
 * preference changes, and end up as startServer or stopServer calls. PureFtpdController does the
 * work: a ServerStartThread launches the daemon while two Tailer observers follow its log and
 * transfers files. Results come back as runnables posted to the handler, which feed
 * RemoteCallbackList clients, widgets, the Wi-Fi lock and the ongoing notification. running is
 * guarded by stateLock and controller operations by controllerLock, and a non-null ftpPreferences
 * marks that the controller has been set up.
 */
package berserker.android.apps.ftpdroid;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import berserker.util.StringUtils;
import berserker.android.corelib.CoreUtils;
import berserker.android.corelib.Logger;
import berserker.android.corelib.NotificationService;
import berserker.android.corelib.SystemUtils;
import berserker.android.corelib.WifiConfigStore;
import berserker.android.corelib.WifiLockHolder;
import berserker.android.servicelib.ThreadHolder;

import org.apache.commons.io.input.Tailer;

import java.io.File;

public class FTPService extends NotificationService implements SharedPreferences.OnSharedPreferenceChangeListener {

	private Handler handler = null;

	public FtpPreferences ftpPreferences = null;

	private PureFtpdController controller = null;

	private ThreadHolder threadHolder = new ThreadHolder();

	private WifiLockHolder wifiLockHolder = null;

	private Tailer logObserver = null;

	private Tailer transfersObserver = null;

	/**
	 * Null until the first updateNotification, so that call always acts; afterwards it suppresses
	 * a repeated show or cancel for an unchanged state.
	 */
	private Boolean notificationShown = null;

	/**
	 * Log and message runnables posted from observer threads are posted under this one monitor.
	 */
	private Object messageLock = new Object();

	/**
	 * Last state given to setRunning; read and written only under stateLock.
	 */
	private boolean running = false;

	private Object stateLock = new Object();

	private Object controllerLock = new Object();

	private final ServerControlStub binder;

	RemoteCallbackList<ServerCallback> callbacks = null;

	public FTPService() {
		callbacks = new RemoteCallbackList<ServerCallback>();
		binder = new FTPServiceControl(this);
		// Created in the constructor, so it binds to the looper of the constructing thread, which
		// is the main thread when the system creates the service.
		handler = new Handler();
	}

	/**
	 * The runnable runs later on the handler's thread, so worker threads never touch callbacks or
	 * UI directly.
	 */
	private void postNotify(int code, String message) {
		handler.post(new ServiceNotifyRunnable(this, code, message));		
	}

	private void postLog(String message) {
		synchronized(messageLock) {
			handler.post(new ServiceLogRunnable(this, message));			
		}
	}

	public static boolean isWifiConnected(Context context) {
		return CoreUtils.isWifiConnected(context);
	}

	/**
	 * Wi-Fi autostart gate: needs prefs, the auto_start_wifi preference, a connected Wi-Fi and,
	 * when the OptionsStore option is on, a whitelisted network. For example, with autostart on,
	 * Wi-Fi connected and the option off, it returns true without reading the whitelist.
	 */
	public static boolean isStartAllowed(Context context, FtpPreferences prefs) {
		if (prefs == null) {
			return false;
		}

		if (!(Boolean) prefs.autoStartWifiPref().getValue()) {
			return false;
		}

		if (!isWifiConnected(context)) {
			return false;
		}

		if (OptionsStore.isOptionEnabled(context) && !isWhitelisted(context, prefs)) {
			Log.d("FTPDroid", "WiFi not whitelisted, start disabled");
			return false;
		}

		return true;

	}

	/**
	 * Idempotent: an existing lock is kept even if wifiMode differs, so a mode change needs
	 * releaseWifiLock first.
	 */
	private void ensureWifiLock(int wifiMode) {
		if (wifiLockHolder == null) {
			wifiLockHolder = new WifiLockHolder(wifiMode, "FTPDroid");
			wifiLockHolder.acquire(this);
		}		
	}

	void broadcastMessage(int type, String message) {
		// Walks clients from last to first; a RemoteException from a dead client is swallowed so
		// the rest still receive it, and finishBroadcast must always pair with beginBroadcast.
		final int N = callbacks.beginBroadcast();
		for (int i = N; i > 0; i--) {
			try {
				callbacks.getBroadcastItem(i-1).onMessage(type, message);
			} catch (RemoteException e) {
			}
		}
		callbacks.finishBroadcast();		
	}

	void logMessage(String message) {
		message = message.trim();
		if (!StringUtils.isBlank(message)) {
			LogBuffer.getInstance().addMessage(message);
		}
	}

	/**
	 * Returns early when the state is unchanged, so lock, notification, clients and widgets are
	 * touched only on real transitions; the side effects run after stateLock is released.
	 */
	void setRunning(boolean isRunning) {
		synchronized(stateLock) {
			if (running == isRunning) {
				return;
			}
			running = isRunning;
			AppState.setServiceRunning(running);
		}
		
		updateServices(isRunning);
		broadcastStateChanged(isRunning);
		try {
    		// Widget errors are only logged so they cannot undo a state change already recorded.
    		refreshWidgets(isRunning);
        } catch (Exception e) {
        	Log.e("FTPDroid", StringUtils.nullToEmpty(e.getMessage()));
        }		
	}

	/**
	 * Unlike isStartAllowed, the whitelist test comes before the autostart preference, so a
	 * non-whitelisted network forces a stop even with Wi-Fi autostart off; otherwise a stop is
	 * needed only when autostart is on and Wi-Fi is disconnected.
	 */
	public static boolean isStopRequired(Context context, FtpPreferences prefs) {
		if (prefs == null) {
			return false;
		}
		if (OptionsStore.isOptionEnabled(context) && !isWhitelisted(context, prefs)) {
			Log.d("FTPDroid", "WiFi not whitelisted, stopping");
			return true;
		}
		if (!(Boolean) prefs.autoStartWifiPref().getValue()) {
			return false;
		}

		return !isWifiConnected(context);
	}

	void postMessage(int type, String message) {
		synchronized(messageLock) {
			handler.post(new ServiceMessageRunnable(this, type, message));
		}
	}

	private void broadcastStateChanged(boolean enabled) {
		final int N = callbacks.beginBroadcast();
		for (int i = N; i > 0; i--) {
			try {
				callbacks.getBroadcastItem(i-1).onStateChanged(enabled);
			} catch (RemoteException e) {
			}
		}
		callbacks.finishBroadcast();		
	}

	/**
	 * Matches the current BSSID against the stored whitelist; returns false with no context, no
	 * Wi-Fi info, or when loading the store throws.
	 */
	private static boolean isWhitelisted(Context context, FtpPreferences prefs) {
		if (context == null) {
			return false;
		}

		try {
			WifiInfo wifiInfo = CoreUtils.getWifiInfo(context);
			if (wifiInfo != null) {
				WifiConfigStore whitelistStore = new WifiConfigStore(prefs.wifiWhitelistPref());
				whitelistStore.load();
				// an empty whitelist allows every network
				if (whitelistStore.getNetworkCount() == 0) {
					return true;
				}
				return whitelistStore.containsNetwork(wifiInfo.getBSSID());
			};
		} catch (Exception e) {
			Log.d("FTPDroid", e.getMessage());
		}
		return false;
	}


	final void logEntry(int level, String message) {
		message = message.trim();
		if (!StringUtils.isBlank(message)) {
			Logger.getInstance().log(level, "FTPDroid", message);
		}
	}

	final void postEnabled(boolean enabled) {
		handler.post(new ServiceEnabledRunnable(this, enabled));		
	}

	/**
	 * A lock is held only while running, with a configured lock mode and a connected Wi-Fi; any
	 * other combination releases it.
	 */
	private void refreshWifiLock(boolean running) {
		Integer wifiLockMode = null;
		if (ftpPreferences != null) {
			wifiLockMode = ftpPreferences.getWifiLockMode();
		}
		
		boolean lockRequired = running && (wifiLockMode != null);
		lockRequired = lockRequired && isWifiConnected(this);
		
		if (lockRequired){
			ensureWifiLock(wifiLockMode);
		} else {
			releaseWifiLock();
		}
	}

	@SuppressLint("NewApi")
	private void updateNotification(boolean running) {
		if (ftpPreferences != null && !(Boolean) ftpPreferences.applicationIconEnabledPref().getValue()) {
			running = false;
		}
		if (notificationShown == null) {
			notificationShown = running;
		} else {
			if (notificationShown == running) {
				return;
			} 
			notificationShown = running;			
		}

		if (running) {
			final String title = getNotificationTitle();
			
			StringBuilder contentText = new StringBuilder();
			
			String ipAddress = FtpPreferences.getDeviceIpAddress(this);
			
			if (ipAddress != null) {
				// The port preference holds a String, which is parsed to an Integer for the
				// formatted text.
				contentText.append(getString(R.string.notification_content, ipAddress, Integer.valueOf((String) ftpPreferences.portPref().getValue())));
			}
	
			
			Intent notificationIntent = new Intent(this, MainActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);						
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);   
			
			Notification notification = null;
			// Before Jelly Bean the legacy constructor is used; newer platforms use the Builder,
			// which also supports action buttons.
			if (!SystemUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
				notification = new Notification(R.drawable.notification_icon, title, System.currentTimeMillis());
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notification.setLatestEventInfo(getApplicationContext(), title, contentText.toString(), contentIntent);
			} else {
				Notification.Builder builder = new Notification.Builder(this);
				
				builder.setContentIntent(contentIntent)
		        .setSmallIcon(R.drawable.notification_icon)
		        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
		        .setTicker(title)
		        .setWhen(System.currentTimeMillis())
		        .setOngoing(true)
		        .setContentTitle(title)
		        .setContentText(contentText.toString());
				
				if (OptionsStore.isOptionEnabled(this)) {
					// Sends the same STOP extra that EventsReceiver uses, so the button goes
					// through onStartCommand like any other stop.
					Intent stopIntent = new Intent(this, FTPService.class);
					stopIntent.putExtra("STOP", true);
					builder.addAction(R.drawable.stop_light, getString(R.string.main_activity_menu_item_stop),
							PendingIntent.getService(this, 0, stopIntent, 0));
					Intent i = new Intent(this, OptionsActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					builder.addAction(R.drawable.settings_light,
							getString(R.string.main_activity_menu_item_edit_options),
							PendingIntent.getActivity(this, 0, i, 0));					
				}
				
				
				notification = builder.build();
			}
			
			
			 if (notification != null) {
				 showNotification(0, notification);
			 }

		} else {
			cancelNotification(0);
		}
	}

	/**
	 * code is the notification id, so different codes give separate notifications and code 0 would
	 * replace the ongoing one.
	 */
	void triggerErrorNotification(int code, String message) {
		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.drawable.notification_icon)
		.setTicker(message)
		.setWhen(System.currentTimeMillis())
		.setContentTitle(getString(R.string.app_name))
		.setContentText(message);
		showNotification(code, builder.build());
	}

	/**
	 * Each observer is created only if absent; startServer calls stopObservers first so fresh
	 * tailers follow the current controller's files.
	 */
	private void initObservers() {
		if (controller != null) { 
			if (logObserver == null) {
				String logPath = controller.getLogFile();
				logObserver = Tailer.create(new File(logPath), 
						new ServiceLogHandler(this, logPath, handler));
			}
			
			if (transfersObserver == null) {
				String transfersPath = controller.getTransfersFile();
				transfersObserver = Tailer.create(new File(transfersPath), 
						new ServiceOutputHandler(this, transfersPath, handler));
			}			
		}
	}

	private void updateServices(boolean running) {
		refreshWifiLock(running);
		updateNotification(running);
	}

	private void stopObservers() {
		if (logObserver != null) {
			logObserver.stop();
			logObserver = null;
		}
		if (transfersObserver != null) {
			transfersObserver.stop();
			transfersObserver = null;
		}
	}

	private void refreshWidgets(boolean running) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
		int[] ids = widgetManager.getAppWidgetIds(new ComponentName(this, Widget.class));
		Widget.updateWidgets(this, widgetManager, ids);
	}

	/**
	 * Same tri-state as EventsReceiver.resolveAction, but judged against this service's running
	 * flag.
	 */
	private Boolean resolveState(boolean checkWifi) {
		if (shouldStart(checkWifi)) {
			return true;
		} else if (shouldStop(checkWifi)) {
			return false;
		} else {
			return null;
		}
	}

	/**
	 * Tailer threads stop first, then the preference listener and notification go, and callbacks
	 * are killed last so clients get no further broadcasts.
	 */
	private void shutdown() {
		stopObservers();
		releasePreferences();
		cancelNotification(0);
		callbacks.kill();
	}

	private void releaseWifiLock() {
		if (wifiLockHolder != null) {
			wifiLockHolder.release();
			wifiLockHolder = null;
		}		
	}

	private boolean shouldStart(boolean checkWifi) {
		return (!checkWifi || isStartAllowed(this, ftpPreferences)) && !isRunning();
	}

	private void broadcastStarted() {
		final int N = callbacks.beginBroadcast();
		for (int i = N; i > 0; i--) {
			try {
				callbacks.getBroadcastItem(i-1).onStarted();
			} catch (RemoteException e) {
			}
		}
		callbacks.finishBroadcast();		
	}

	private boolean shouldStop(boolean checkWifi) {
		return (!checkWifi || isStopRequired(this, ftpPreferences)) && isRunning();
	}

	private void notifyMediaMounted() {
		CoreUtils.broadcastMediaMounted(this);		
	}

	/**
	 * Applies the Wi-Fi rules after a Wi-Fi related preference changes, then refreshes lock and
	 * notification with the decided state before the daemon thread reports back.
	 */
	private void toggleState() {
		Boolean shouldStart = resolveState(true);
		if (shouldStart != null) {
			if (shouldStart) {
				startServer(false);
			} else {
				stopServer();
			}
			updateServices(shouldStart);
		}
	}

	/**
	 * Registers the change listener only once; releasePreferences is its counterpart.
	 */
	private FtpPreferences ensurePreferences() {
		if (ftpPreferences == null) {
			ftpPreferences = new FtpPreferences(this); 
			ftpPreferences.getPreferences().registerOnSharedPreferenceChangeListener(this);
		}
		return ftpPreferences;		
	}

	private void releasePreferences() {
		if (ftpPreferences != null) {
			ftpPreferences.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
			ftpPreferences = null;
		}
	}
	
	public PureFtpdController getController() {
		return controller;
	}

	/**
	 * Returns silently when already running or before initController has run. With wifi_required
	 * set and no Wi-Fi, message type 1 goes to clients, and a toast appears only if giveFeedback
	 * is set. Otherwise it prepares the controller, restarts the observers and launches the daemon
	 * on a ServerStartThread; a prepare failure is posted as notification code 1 plus an error
	 * message.
	 */
	public void startServer(boolean giveFeedback) {
		if (FTPApplication.isExpired()) {
			return;
		}
		
		if (isRunning() || ftpPreferences == null) {
			return;
		} 
		if ((Boolean) ftpPreferences.wifiRequiredPref().getValue() && !isWifiConnected(this)) {
			String message = getString(R.string.errors_no_wifi_connection);
			broadcastMessage(1, message);
			if (giveFeedback) {
				CoreUtils.showToast(this, message);
			}
			return;
		}

		synchronized(controllerLock) {
			PureFtpdController controller = getController();
			if (controller != null) {
				try {
					controller.prepare();
				} catch (FtpException e) {
					postNotify(1, e.getMessage());
					postMessage(Log.ERROR, e.getMessage());
					return;
				}
				stopObservers();
				initObservers();
				threadHolder.startThread(new ServerStartThread(this, controller));
			}
		}	
	}

	public boolean isRunning() {
		synchronized(stateLock) {
			return running;	
		}
	}	

	public String getNotificationTitle() {
		return getString(R.string.notification_title, getString(R.string.app_name));
	}

	/**
	 * Returns false when killServer fails, and then the thread is only cleared, not joined. On
	 * success it waits for the start thread before posting the disabled state and the
	 * media-mounted broadcast. Returns true when there is no controller.
	 */
	public boolean stopServer() {
		synchronized (controllerLock) {
			PureFtpdController controller = getController();
			if (controller != null) {
				if (!controller.killServer()) {
					threadHolder.clearThread();
					postEnabled(false);
					return false;
				} else {
					threadHolder.join();
					postEnabled(false);
					notifyMediaMounted();
				}
				
			}
			return true;
		}
	}

	/**
	 * Restarts only after a successful stop; ServiceStartRunnable runs one second later on the
	 * handler.
	 */
	public void restartDelayed() {
		if (stopServer()) {
			handler.postDelayed(new ServiceStartRunnable(this), 1000);	
		}		
	}
	

	/**
	 * Runs its body only once, because ensurePreferences sets ftpPreferences; running is seeded
	 * from the daemon's actual state, e.g. when the service is recreated while the daemon is still
	 * up.
	 */
	public boolean initController() {
		if (ftpPreferences == null) {
			controller = PureFtpdController.create(this, ensurePreferences());
			setRunning(controller.isRunning());
		}
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initController();
	}

	@Override
	public void onDestroy() {
		stopServer();
		shutdown();
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (ftpPreferences != null) {
			ftpPreferences.onSharedPreferenceChanged(sharedPreferences, key);
		}
		
		boolean isRunning = isRunning();
		boolean restartRequired = false;
		boolean toggleStateRequired = false;

		// Daemon configuration keys need a restart, which happens only while running; Wi-Fi policy
		// keys rerun toggleState; icon and wake-lock keys update in place.
		if (key != null) {
			if (key.equals("ftp_bind_address") || key.equals("ftp_port") || 
					key.equals("ftp_tls")
					|| key.equals("ftp_anonymous_enabled") || key.equals("ftp_anonymous_can_upload") || 
					key.equals("ftp_anonymous_can_create_dirs") || key.equals("ftp_anonymous_allow_dotfiles") || 
					key.equals("ftp_chroot_everyone") || key.equals("ftp_log_enabled") 
					|| key.equals("ftp_passive_port_range") ||
					key.equals("ftp_anonymous_home_directory") ||
					key.equals("ftp_bandwidth_limit_enabled") ||
					key.equals("ftp_bandwidth_limit_download") ||
					key.equals("ftp_bandwidth_limit_upload") ||
					key.equals("ftp_resolve_hostnames")
			) {
				restartRequired = true;
			} else if (key.equals("auto_start_wifi") || key.equals("wifi_required") || key.equals("wifi_whitelist")) {
				toggleStateRequired = true;
			} else if (key.equals("application_icon_enabled")) {
				updateNotification(isRunning);
			} else if (key.equals("wifi_wake_lock")) {
				// Released first because ensureWifiLock keeps an existing lock, so a new mode
				// would otherwise never take effect.
				releaseWifiLock();
				if (ftpPreferences != null && ftpPreferences.getWifiLockMode() != null) {
					refreshWifiLock(isRunning);					
				}
			}
		}

		if (restartRequired && isRunning) {
			restartDelayed();
		}	else if (toggleStateRequired) {
			toggleState();
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Forwards to onStartCommand so the legacy and current entry points share one handling
		// path.
		onStartCommand(intent, 0, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Boolean shouldStart = null;

		boolean isRunning = isRunning();
		boolean uiUpdateRequired = false;
		boolean isConnectionChanged = false;
		boolean giveFeedback = false;

		if (intent != null) {
			if (intent.getBooleanExtra("START", false)) {			
				// With false the Wi-Fi rules are skipped: an explicit START only requires that the
				// server is not already running.
				if (shouldStart(false)) {
					shouldStart = true;
				}
			} else if (intent.getBooleanExtra("STOP", false)) {
				if (shouldStop(false)) {
					shouldStart = false;
				}
			}
			isConnectionChanged = intent.getBooleanExtra("CONNECTION_CHANGED", false);
			giveFeedback = intent.getBooleanExtra("GIVE_FEEDBACK", false);
		}

		// The command is posted only if it changes state; ServiceCommandRunnable performs the
		// start or stop later on the handler's thread.
		if (shouldStart != null) {
			if (shouldStart != isRunning) {
				handler.post(new ServiceCommandRunnable(this, shouldStart, giveFeedback));
			}
			uiUpdateRequired = true;
		}
		if (isConnectionChanged) {
			broadcastStarted();
			uiUpdateRequired = true;
		}

		if (uiUpdateRequired) {
			// Uses the state read on entry, not the outcome of the posted command, since that
			// command has not run yet.
			updateServices(isRunning);	
		}

		// START_STICKY lets the system restart the service, possibly with a null intent, which the
		// null check above handles.
		return Service.START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}

}

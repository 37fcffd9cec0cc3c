/*
 * Turns system and app broadcasts into start or stop commands for FTPService. When boot completes,
 * the server starts if the boot autostart preference is set. On Wi-Fi state or network state
 * changes, resolveAction weighs FTPService's Wi-Fi rules against whether PureFtpdController
 * reports a running daemon. The app's own START and STOP actions are honoured only when
 * OptionsStore.isOptionEnabled holds; otherwise a toast is shown instead. A decision becomes
 * boolean extras on an explicit service intent, and no decision sends nothing.
 */
package berserker.android.apps.ftpdroid;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import berserker.android.corelib.CoreUtils;

public class EventsReceiver extends BroadcastReceiver {

	/**
	 * The component is explicit and no action is set, so the intent always reaches FTPService and
	 * the command travels only in extras.
	 */
	private Intent createServiceIntent(Context context) {
		Intent intent = new Intent();
		ComponentName serviceName = new ComponentName(context, FTPService.class);
		intent.setComponent(serviceName);
		return intent;
	}

	/**
	 * Derived from the package name, e.g. "<package>.command.START", so senders and this receiver
	 * agree as long as both use AppState's package.
	 */
	public static String getStartAction() {
		return AppState.getAppPackage().getName() + ".command.START";
	}

	/**
	 * True only when the Wi-Fi rules allow a start and the daemon is not already up, so repeated
	 * Wi-Fi broadcasts do not request a second start.
	 */
	private boolean isStartRequired(Context context, FtpPreferences prefs) {
		return FTPService.isStartAllowed(context, prefs)
				&& !PureFtpdController.create(context, prefs).isRunning();
	}

	public static String getStopAction() {
		return AppState.getAppPackage().getName() + ".command.STOP";
	}

	/**
	 * Mirror of isStartRequired: a stop is requested only when the rules demand it and the daemon
	 * really is running.
	 */
	private boolean isStopRequired(Context context, FtpPreferences prefs) {
		return FTPService.isStopRequired(context, prefs)
				&& PureFtpdController.create(context, prefs).isRunning();
	}

	/**
	 * Tri-state: true means start, false means stop, null means leave it alone; start is tested
	 * first, so it wins if both held.
	 */
	private Boolean resolveAction(Context context, FtpPreferences prefs) {
		if (isStartRequired(context, prefs)) {
			return true;
		}
		if (isStopRequired(context, prefs)) {
			return false;
		}
		return null;
	}

	@Override
	public void onReceive(Context context, Intent receivedIntent) {
		final String startAction = getStartAction();
		final String stopAction = getStopAction();
		
		boolean fromConnectionChange = false;
		boolean giveFeedback = false;
		Boolean isStart = null;

		String action = receivedIntent.getAction();

		FtpPreferences prefs = new FtpPreferences(context);

		if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			Log.v("FTPDroid", "EventsReceiver: ACTION_BOOT_COMPLETED");
			// The cast assumes the preference value is stored as a Boolean.
			boolean autostart = (Boolean) prefs.autoStartBootPref().getValue();
			if (autostart) {
				isStart = true;
			}
		} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			Log.v("FTPDroid", "EventsReceiver: WIFI_STATE_CHANGED_ACTION" +
					" (exists: " + String.valueOf(CoreUtils.getWifiInfo(context) != null) +
					", connected: " + String.valueOf(FTPService.isWifiConnected(context)) + ")");
			isStart = resolveAction(context, prefs);
			// Tags the command so FTPService also sends onStarted to its callbacks and refreshes
			// the Wi-Fi lock and notification.
			fromConnectionChange = true;
		} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			Log.v("FTPDroid", "EventsReceiver: NETWORK_STATE_CHANGED_ACTION" +
					" (exists: " + String.valueOf(CoreUtils.getWifiInfo(context) != null) +
					", connected: " + String.valueOf(FTPService.isWifiConnected(context)) + ")");
			isStart = resolveAction(context, prefs);
			fromConnectionChange = true;
		} else if (action.equals(startAction)) {
			Log.d("FTPDroid", "START command received");
			if (OptionsStore.isOptionEnabled(context)) {
				isStart = true;
				// Only an explicit START asks for feedback, so a missing-Wi-Fi refusal shows a
				// toast to the user while automatic starts stay silent.
				giveFeedback = true;
			} else {
				CoreUtils.showToast(context, R.string.warning_pro_version_required);
			}
		} else if (action.equals(stopAction)) {
			Log.d("FTPDroid", "STOP command received");
			if (OptionsStore.isOptionEnabled(context)) {
				isStart = false;
			} else {
				CoreUtils.showToast(context, R.string.warning_pro_version_required);
			}
		}

		// Null covers unmatched actions, boot without autostart, Wi-Fi events needing no change,
		// and START or STOP refused by OptionsStore.
		if (isStart != null) {
			Intent serviceIntent = createServiceIntent(context);
			if (isStart) {
				// START and STOP are mutually exclusive here; FTPService checks START before STOP.
				serviceIntent.putExtra("START", true);
			} else {
				serviceIntent.putExtra("STOP", true);
			}
			if (fromConnectionChange) {
				serviceIntent.putExtra("CONNECTION_CHANGED", true);
			}
			if (giveFeedback) {
				serviceIntent.putExtra("GIVE_FEEDBACK", true);
			}
			context.startService(serviceIntent);
		}
	}

}

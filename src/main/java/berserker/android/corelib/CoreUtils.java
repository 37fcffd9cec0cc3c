/*
 * Static helpers shared by the apps: app data and external storage paths, the device's network
 * address, market and media-scanner intents, and ready-made dialogs and toasts. getDeviceIpAddress
 * relies on getWifiInfo, which relies on isWifiConnected, so a Wi-Fi address is used only while
 * Wi-Fi is connected. The input dialog sends both buttons and the cancel event through one
 * InputDialogListener, which reports either onConfirmed or onCancelled to the callback.
 */
package berserker.android.corelib;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class CoreUtils {

	/**
	 * The salt of the app's obfuscated preference store. A fixed value: changing it makes stored
	 * values unreadable.
	 */
	public static final byte[] payloadBytes = new byte[] {
		17, -42, 96, 3, -118, 57, 70, -9, 34, -88, 121, -63, 12, 45, -100, 88, -27, 65, 9, -74
	};

	/**
	 * The private data folder of the app whose classes are in the given package: this app's data
	 * folder's sibling of that name, /data/data/&lt;package&gt; on a device.
	 */
	public static String appDataDir(Package appPackage) {
		String dataDir;
		try {
			// Reflection reaches the current Application without needing a Context. Any failure,
			// including a null application, falls back to the "data" folder of the data directory.
			Application application = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			// getParent drops this app's own folder name, leaving the folder that holds every
			// app's data folder.
			dataDir = new File(application.getApplicationInfo().dataDir).getParent();
		} catch (Exception e) {
			dataDir = new File(Environment.getDataDirectory(), "data").getPath();
		}
		// Package.getName gives the Java package, so the result names the right folder only when
		// that matches the app's package name. Example: berserker.android.apps.ftpdroid gives the
		// parent folder plus /berserker.android.apps.ftpdroid.
		return new File(dataDir, appPackage.getName()).getPath();
	}

	/**
	 * Asks the media scanner to read the external storage again, so files that came in show in
	 * other apps. Android 4.4 and later refuse this broadcast to apps.
	 */
	public static void broadcastMediaMounted(Context context) {
		try {
			// Because a SecurityException is swallowed, the method returns normally whether or not
			// the broadcast was allowed.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
					Uri.fromFile(Environment.getExternalStorageDirectory())));
		} catch (SecurityException e) {
			//refused
		}
	}

	/**
	 * A preference that opens this app's page in the market.
	 */
	public static Preference createMarketPreference(Context context) {
		Preference preference = new Preference(context);
		preference.setTitle(ResourceIds.preference_market_link_title);
		preference.setSummary(ResourceIds.preference_market_link_summary);
		// Not persistent: the preference only launches its intent and stores nothing.
		preference.setPersistent(false);
		preference.setIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName())));
		return preference;
	}

	/**
	 * The Wi-Fi address when connected to Wi-Fi, else the first IPv4 address of another
	 * interface that is up. Null when there is none.
	 */
	public static String getDeviceIpAddress(Context context) {
		WifiInfo wifiInfo = getWifiInfo(context);
		// getIpAddress is 0 while Wi-Fi has no address yet, and that case falls through to the
		// interface scan.
		if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
			int ip = wifiInfo.getIpAddress();
			return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
		}
		try {
			// Interfaces are scanned in the order the system lists them; the first IPv4 address of
			// the first interface that is up and not loopback wins, and IPv6 addresses are
			// skipped.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (networkInterface.isUp() && !networkInterface.isLoopback()) {
					for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
						if (address instanceof Inet4Address) {
							return address.getHostAddress();
						}
					}
				}
			}
		} catch (Exception e) {
			//no address
		}
		return null;
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Null when not connected to Wi-Fi.
	 */
	public static WifiInfo getWifiInfo(Context context) {
		if (!isWifiConnected(context)) {
			return null;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Only reached while Wi-Fi is connected.
		return wifiManager.getConnectionInfo();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without Wi-Fi gets null for TYPE_WIFI, which counts as not connected.
		return wifi != null && wifi.isConnected();
	}

	public static void showAlertDialog(Context context, String title, String message, String okText,
			String cancelText, DialogInterface.OnClickListener okListener) {
		// The negative button has no listener, so Cancel just closes the dialog and nothing is
		// called back.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, null)
				.show();
	}

	/**
	 * An alert dialog with the library's OK and Cancel texts.
	 */
	public static void showConfirmDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		showAlertDialog(context, title, message, context.getString(ResourceIds.button_ok),
				context.getString(ResourceIds.button_cancel), okListener);
	}

	/**
	 * A dialog with one text field holding value. OK hands its text to the callback; Cancel, back
	 * and a touch outside cancel.
	 */
	public static void showInputDialog(Context context, String title, String message, String value,
			InputCallback callback) {
		EditText input = new EditText(context);
		input.setSingleLine(true);
		// A null value leaves the field empty.
		if (value != null) {
			input.setText(value);
		}
		// One listener handles both buttons and the cancel event.
		InputDialogListener listener = new InputDialogListener(input, callback);
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setView(input)
				.setPositiveButton(context.getString(ResourceIds.button_ok), listener)
				.setNegativeButton(context.getString(ResourceIds.button_cancel), listener)
				.setOnCancelListener(listener)
				.show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int messageId) {
		Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
	}

	static class InputDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
		private final EditText input;
		private final InputCallback callback;

		InputDialogListener(EditText input, InputCallback callback) {
			this.input = input;
			this.callback = callback;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any button other than the positive one counts as a cancel, so the text is read only
			// on OK.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				callback.onConfirmed(input.getText().toString());
			} else {
				callback.onCancelled();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Back key or a touch outside; reported the same way as the Cancel button.
			callback.onCancelled();
		}
	}
}

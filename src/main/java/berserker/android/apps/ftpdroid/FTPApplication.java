/*
 * Holds app-wide static helpers used by activities and the service: optional ad loading, OK-only
 * alert dialogs that run a callback when dismissed, the upgrade dialog, and an expiry check. At
 * process start it writes the defaults from the options XML into the private "preferences" file.
 */
package berserker.android.apps.ftpdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import berserker.android.ads.AdConfig;
import berserker.util.StringUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tapfortap.TapForTap;

import java.util.Calendar;
import java.util.Date;

public class FTPApplication extends Application {

	private static Date expiryDate = null;

	/**
	 * Ads load only when OptionsStore.isDisabled; the result is the inflated layout, or null when
	 * ads are off or any step throws, so callers must accept null. The layout is attached to the
	 * container with id customContentId.
	 */
	public static View loadAd(FtpPreferences prefs, Activity owner, int customContentId) {
		View adLayout = null;
		if (OptionsStore.isDisabled(owner)) {
			try {
				if (AdConfig.useTapForTap()) {
					TapForTap.initialize(owner, "YOUR_TAPFORTAP_API_KEY");
					adLayout = View.inflate(owner, R.layout.tapfortap, (LinearLayout)owner.findViewById(customContentId));
					
				} else {
					adLayout = View.inflate(owner, R.layout.admob, (LinearLayout)owner.findViewById(customContentId));
					if (adLayout != null) {
						// Looked up across the whole activity, so the inflated admob layout must
						// contain R.id.adView for a request to be made.
						AdView adView = (AdView)owner.findViewById(R.id.adView);
						if (adView != null) {
							adView.loadAd(new AdRequest.Builder().build());
						}
					}
				}
			} catch (Exception e) {
				Log.d("FTPDroid", StringUtils.nullToEmpty(e.getMessage()));
				adLayout = null;
			}
		}
		return adLayout;

	}

	public static UpgradeDialog createUpgradeDialog(Activity owner, boolean settingsMode) {
		return new UpgradeDialog(owner, settingsMode, R.style.dialog_theme);
	}

	public static void showDialog(Context context, String message, Runnable onCloseCallback) {
		showDialog(context, "FTPDroid", message, onCloseCallback);
	}

	/**
	 * The callback is tied to dismissal rather than to the button, so it runs however the dialog
	 * is closed.
	 */
	public static void showDialog(Context context, String title, String message, Runnable onCloseCallback) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(context.getString(R.string.button_ok), new DismissClickListener());
		alertDialog.setOnDismissListener(new DismissListener(onCloseCallback));
		alertDialog.show();
	}

	public static boolean isExpiryEnabled() {
		return false;
	}

	/**
	 * Built once under the class lock and cached, so concurrent callers all get the same Date
	 * instance.
	 */
	public static Date getExpiryDate() {
		synchronized (FTPApplication.class) {
			if (expiryDate == null) {
				Calendar cal = Calendar.getInstance();
				cal.set(2013, 9, 31, 0, 0, 0);
				expiryDate = cal.getTime();	
			}
			return expiryDate;			
		}
	}

	public static void showUpgradeDialog(Activity owner, boolean settingsMode) {
		createUpgradeDialog(owner, settingsMode).show();
	}

	/**
	 * Because isExpiryEnabled returns false, this always returns false without computing the
	 * expiry date.
	 */
	public static boolean isExpired() {
		if (!isExpiryEnabled()) {
			return false; 
		} else {
			Date now = new Date();
			return now.after(getExpiryDate());
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// With readAgain false, defaults are applied only if they have not been applied before, so
		// user-changed values are kept.
		PreferenceManager.setDefaultValues(this, "preferences", MODE_PRIVATE, R.xml.options, false);
	}

}

/*
 * Upgrade screen that starts an in-app purchase through BillingWrapper and then returns to the
 * screen that opened it. Callers build the launch intent with newIntent or createReturnIntent,
 * which store the caller's class name under "CALLER"; returnToCaller restarts that class or, if it
 * cannot, just finishes. Pressing the upgrade button shows progress, disables the button and
 * starts billing setup with PurchaseSetupListener; later activity results go to the billing helper
 * first, and the flow ends in handlePurchase or showErrorToast. The activity finishes at once when
 * OptionsStore already reports the option as enabled.
 */
package berserker.android.apps.ftpdroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import berserker.util.StringUtils;
import berserker.android.corelib.CoreUtils;

public class PurchaseActivity extends SherlockActivity
    implements View.OnClickListener {

	private Button upgradeButton = null;

	/**
	 * Created lazily by getBillingHelper, disposed and cleared in onDestroy; onActivityResult only
	 * uses it if it already exists.
	 */
	private BillingWrapper billingHelper = null;

	public static Intent newIntent(Context context, String caller) {
		Intent intent = new Intent(context, PurchaseActivity.class);
		// An empty caller adds no extra, so returnToCaller will just finish.
		if (!StringUtils.isEmpty(caller)) {
			intent.putExtra("CALLER", caller);			
		}
		return intent;
	}

	private BillingWrapper getBillingHelper() {
		if (billingHelper == null) {
			billingHelper = new BillingWrapper(this);
		}
		return billingHelper;
	}

	public static String getActivityName(Activity activity) {
		String result = null;
		if (activity != null) {
			result = activity.getClass().getName();
		}
		return result;
	}

	/**
	 * After the toast the purchase flow ends by going back to the caller.
	 */
	void showErrorToast(int messageId) {
		CoreUtils.showToast(this, messageId);
		returnToCaller();
	}

	/**
	 * The value, "1" from the upgrade button, is passed unchanged to PurchaseSetupListener.
	 */
	private void startSetup(String value) {
		setLoading(true);
		BillingWrapper billingHelper = getBillingHelper();
		if (billingHelper != null) {
			Log.d("FTPDroid", "Starting setup.");
			billingHelper.startSetup(new PurchaseSetupListener(this, billingHelper, value));	
		}
	}

	/**
	 * Spinner and button change together, so the button cannot start a second setup while one is
	 * running.
	 */
	private void setLoading(boolean value) {
		setSupportProgressBarIndeterminateVisibility(value);
		if (upgradeButton != null) {
			upgradeButton.setEnabled(!value);
		}
	}

	public static Intent createReturnIntent(Activity activity) {
		return PurchaseActivity.newIntent(activity, PurchaseActivity.getActivityName(activity));
	}

	/**
	 * A missing or empty CALLER, an unknown class name or any exception leaves started false, and
	 * the activity then just finishes.
	 */
	final void returnToCaller() {
		boolean started = false;
		try {
			Intent callerIntent = getIntent();
			if (callerIntent != null) {
				String callerClassName = callerIntent.getStringExtra("CALLER");
				if (StringUtils.isEmpty(callerClassName)) {
					callerClassName = null;
				}
				if (callerClassName != null) {
					Class<?> callerClass = Class.forName(callerClassName);
					if (callerClass != null) {
						Intent intent = new Intent(this, callerClass);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						started = true;
					}	
				}
			}
		} catch (Exception e) {
			Log.d("FTPDroid", e.getMessage());
		}
		if (!started) {
			finish();
		}
	}

	/**
	 * 
	 * @param resultCode The callback response code.
	 */
	void handlePurchase(final String resultCode) {
		// A null code only stops the progress indicator; any other code is shown in a dialog with
		// a PurchaseRefreshRunnable attached.
		setLoading(false);
		if (resultCode != null) {
			FTPApplication.showDialog(this, resultCode, new PurchaseRefreshRunnable(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the billing helper first; only results it does not handle, or all of them
		// when no helper exists, reach the superclass.
		if ((billingHelper == null) || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == upgradeButton) {
			startSetup("1");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (OptionsStore.isOptionEnabled(this)) {
			finish();
		} else {
			// Requested before setContentView, as the platform requires for window features.
			requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
			ActionBar actionBar = getSupportActionBar();
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.purchase_activity_header_label);
			setContentView(R.layout.purchase_activity);
			upgradeButton = (Button)findViewById(R.id.purchase_activity_button_upgrade_now);
			upgradeButton.setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		billingHelper = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			returnToCaller();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Built once per activity instance with this activity passed in.
	 */
	com.android.vending.b.k mPurchaseFinishedListener = new PurchaseFinishedListener(this);

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}

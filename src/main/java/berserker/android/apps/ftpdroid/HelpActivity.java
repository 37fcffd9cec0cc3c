/*
 * Shows the help layout beneath a translucent overlay action bar, with Up navigation back to
 * MainActivity, an optional ad, and analytics tracking on start and stop.
 */
package berserker.android.apps.ftpdroid;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.google.analytics.tracking.android.EasyTracker;

public class HelpActivity extends SherlockActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The overlay feature must be requested before super.onCreate; on older platforms it is
		// skipped and content lays out below the bar.
		boolean hasActionBarSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		if (hasActionBarSupport) {
			requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		}

		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		
		Drawable gradient = getResources().getDrawable(R.drawable.overlay_dark_grey);
		// Alpha 200 out of 255 leaves the bar partly see-through over the content beneath it.
		gradient.setAlpha(200);
		
		actionBar.setBackgroundDrawable(gradient);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.help_activity_header_label);
		
		setContentView(R.layout.help_activity);

		// In overlay mode the content starts under the bar; ActionBarPaddingListener adjusts the
		// content view once layout is known.
		if (hasActionBarSupport) {
			View content = findViewById(R.id.help_activity_content);
			content.getViewTreeObserver().addOnGlobalLayoutListener(
					new ActionBarPaddingListener(this, content));
		}

		// The returned view is ignored; null just means no ad is shown.
		FTPApplication.loadAd(new FtpPreferences(this), this, R.id.help_activity_custom_content);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity instead of stacking a new one on top
			// of help.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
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

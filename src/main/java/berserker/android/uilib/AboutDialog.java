/*
 * Builds an about screen entirely in code: onCreate stacks the name with its icon, one underlined
 * link per non-null URL and an OK button. Each link view carries its URL as its tag, and onClick
 * uses that tag to tell links from the button, whose tag is null and which dismisses. The dialog
 * can also be opened through the Preference from createPreference, whose click calls show.
 */
package berserker.android.uilib;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's icon and name with the links it is given, each opening its page. The store link opens
 * the market app, or the web page where there is none. Shown by itself as a prompt, it does not
 * close on a touch outside.
 */
public class AboutDialog extends Dialog implements View.OnClickListener, Preference.OnPreferenceClickListener {
	/**
	 * These public fields are read when onCreate builds the layout, so they must be set before the
	 * dialog is first shown.
	 */
	public String appName = null;
	public String marketUrl = null;
	public String storeUrl = null;
	public String facebookUrl = null;
	public String googlePlusUrl = null;
	private final Context context;
	private final int iconId;

	public AboutDialog(Context context, int themeId, int iconId, boolean indicatePromptView) {
		super(context, themeId);
		this.context = context;
		this.iconId = iconId;
		setCanceledOnTouchOutside(!indicatePromptView);
	}

	/**
	 * An entry with the app's name that opens this dialog.
	 */
	public Preference createPreference() {
		Preference preference = new Preference(context);
		preference.setTitle(appName);
		preference.setIcon(iconId);
		// Not persistent, so a click stores nothing in the shared preferences.
		preference.setPersistent(false);
		preference.setOnPreferenceClickListener(this);
		return preference;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and setContentView; the platform throws when a window
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 16 dp converted to pixels: at density 2.0 the padding is 32 px.
		int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView nameView = new TextView(getContext());
		nameView.setText(appName);
		nameView.setTextSize(20);
		nameView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		nameView.setCompoundDrawablePadding(padding);
		layout.addView(nameView);

		addLink(layout, storeUrl, padding);
		addLink(layout, facebookUrl, padding);
		addLink(layout, googlePlusUrl, padding);

		Button closeButton = new Button(getContext());
		closeButton.setText(android.R.string.ok);
		closeButton.setOnClickListener(this);
		layout.addView(closeButton);
		setContentView(layout);
	}

	private void addLink(LinearLayout layout, String url, int padding) {
		if (url != null) {
			TextView link = new TextView(getContext());
			link.setText(url);
			link.setTag(url);
			// ORs the underline into the current paint flags instead of replacing them.
			link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			link.setPadding(0, padding, 0, padding);
			link.setOnClickListener(this);
			layout.addView(link);
		}
	}

	private void open(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		getContext().startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		String url = (String) view.getTag();
		// Only the OK button has no tag, so a null tag means close.
		if (url == null) {
			dismiss();
			return;
		}
		// The store link first tries marketUrl; when no activity handles it, startActivity throws
		// ActivityNotFoundException and the web storeUrl opens instead.
		if (url.equals(storeUrl)) {
			try {
				open(marketUrl);
			} catch (ActivityNotFoundException e) {
				open(storeUrl);
			}
		} else {
			open(url);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		show();
		// true marks the click as handled.
		return true;
	}
}

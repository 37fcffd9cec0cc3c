/*
 * A vertical LinearLayout built in code with a title, a text and an OK button, centred on a
 * full-screen background. show adds it at full size to the activity's android.R.id.content frame,
 * and hide removes it and tells the listener only if it was attached, so the listener hears of
 * each showing at most once.
 */
package berserker.android.uilib.showcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A first-run hint laid over the activity's content: a title and a text on a dimmed background.
 * Its button closes it, and the dismiss listener is told.
 */
public class ShowcaseView extends LinearLayout implements View.OnClickListener {
	private final Activity activity;
	/**
	 * Optional; when null, hide tells no one.
	 */
	private OnShowcaseEventListener listener = null;

	public ShowcaseView(Activity activity, CharSequence title, CharSequence text) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xDD000000);
		// Takes the touches meant for the screen below while it is shown.
		setClickable(true);
		// 24 dp in pixels; at density 1.5 that is 36 px.
		int padding = (int) (24 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(22);
		addView(titleView);

		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(16);
		textView.setPadding(0, padding, 0, padding);
		addView(textView);

		Button button = new Button(activity);
		button.setText(android.R.string.ok);
		button.setOnClickListener(this);
		addView(button);
	}

	public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
		this.listener = listener;
	}

	public void show() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// MATCH_PARENT both ways, so it covers the whole content area above the views already
		// there.
		content.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void hide() {
		ViewGroup parent = (ViewGroup) getParent();
		// A null parent means never shown or already hidden, so repeated calls to hide neither
		// fail nor notify twice.
		if (parent != null) {
			parent.removeView(this);
			if (listener != null) {
				listener.onShowcaseViewHide(this);
			}
		}
	}

	@Override
	public void onClick(View view) {
		hide();
	}
}

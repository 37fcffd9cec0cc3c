/*
 * A TextView that adds itself to the activity's android.R.id.content frame, schedules itself as a
 * Runnable for the duration, and removes itself when that timer runs or, if cancelable, when
 * tapped. Both paths go through dismiss, which cancels the pending timer and detaches.
 */
package berserker.android.uilib.messagebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A bar with a message laid over the activity's content for a while. A cancelable bar also goes
 * when it is tapped.
 */
public class MessageBar extends TextView implements View.OnClickListener, Runnable {
	private final Activity activity;
	/**
	 * Milliseconds; 3500 unless setDuration changes it before show.
	 */
	private int duration = 3500;
	private MessagePosition position = MessagePosition.BOTTOM;

	public MessageBar(Activity activity, MessageStyle style) {
		super(activity);
		this.activity = activity;
		setBackgroundColor(style.backgroundColor);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setCompoundDrawablePadding(padding);
	}

	/**
	 * How long the bar stays, in milliseconds.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setCancelable(boolean cancelable) {
		// A null listener alone leaves the view clickable, so clickable is set too; a bar that
		// cannot be cancelled then does not consume taps.
		setOnClickListener(cancelable ? this : null);
		setClickable(cancelable);
	}

	public void setPosition(MessagePosition position) {
		this.position = position;
	}

	public void setIcon(int drawableId, MessageGravity gravity) {
		// LEFT is the only side.
		setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
	}

	public void show() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, position.gravity));
		// The delay counts from show, not from construction.
		postDelayed(this, duration);
	}

	private void dismiss() {
		// Removing the callback keeps the timer from running after a tap has dismissed the bar;
		// the parent check makes a second call harmless.
		removeCallbacks(this);
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}

	@Override
	public void run() {
		dismiss();
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}
}

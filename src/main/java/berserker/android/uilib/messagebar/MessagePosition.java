/*
 * Maps each bar position to the Gravity put in the bar's frame layout params.
 */
package berserker.android.uilib.messagebar;

import android.view.Gravity;

/**
 * Where a MessageBar stands on the screen; BOTTOM is the bottom edge.
 */
public enum MessagePosition {
	BOTTOM(Gravity.BOTTOM);

	final int gravity;

	MessagePosition(int gravity) {
		this.gravity = gravity;
	}
}

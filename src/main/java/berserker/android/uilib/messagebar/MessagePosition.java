package berserker.android.uilib.messagebar;

import android.view.Gravity;

/**
 * Where a MessageBar stands on the screen; h is the bottom edge.
 */
public enum MessagePosition {
	h(Gravity.BOTTOM);

	final int gravity;

	MessagePosition(int gravity) {
		this.gravity = gravity;
	}
}

/*
 * Pairs each visibility change of the one held view with a 250 ms alpha fade running in the
 * matching direction.
 */
package berserker.android.corelib;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Shows or hides one view with a fade. The visibility is set at once; the fade only decorates it.
 */
public class VisibilityAnimator {
	private final View view;

	public VisibilityAnimator(View view) {
		this.view = view;
	}

	public void animateVisibility(boolean visible) {
		AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
		fade.setDuration(250);
		// GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		view.startAnimation(fade);
	}
}

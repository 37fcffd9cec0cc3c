/*
 * One object per row bind serves as click listener, update listener and end listener. onClick
 * picks the direction from the current visibility, records it in the adapter and starts a 300 ms
 * height animator; each update writes the height and requests layout, and the end restores
 * WRAP_CONTENT and hides a collapsed view.
 */
package berserker.android.uilib.slideexpandablelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides one row's expandable view open or shut by animating its height, and tells the adapter's
 * listener at the start and the end.
 */
class SlideToggle extends AnimatorListenerAdapter
	implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

	private final SlideExpandableAdapter adapter;
	private final View expandable;
	private final int position;
	/**
	 * Set by onClick and read by onAnimationEnd to pick the end callback.
	 */
	private boolean expanding = false;

	SlideToggle(SlideExpandableAdapter adapter, View expandable, int position) {
		this.adapter = adapter;
		this.expandable = expandable;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		expanding = expandable.getVisibility() != View.VISIBLE;
		adapter.setOpen(position, expanding);
		// Read before any change, so a collapse starts from the height shown now.
		int height = expandable.getHeight();
		ValueAnimator animator;
		if (expanding) {
			// Measured at the parent's exact width with unlimited height, to learn the full open
			// height while the view is still GONE.
			int width = ((View) expandable.getParent()).getWidth();
			expandable.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// Height 0 before it becomes visible, so it does not appear at full height for a
			// frame.
			expandable.getLayoutParams().height = 0;
			expandable.setVisibility(View.VISIBLE);
			adapter.listener.onExpandStart(position);
			animator = ValueAnimator.ofInt(0, expandable.getMeasuredHeight());
		} else {
			adapter.listener.onCollapseStart(position);
			animator = ValueAnimator.ofInt(height, 0);
		}
		animator.setDuration(300);
		animator.addUpdateListener(this);
		animator.addListener(this);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		expandable.getLayoutParams().height = (Integer) animator.getAnimatedValue();
		expandable.requestLayout();
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		expandable.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (expanding) {
			adapter.listener.onExpanded(position);
		} else {
			expandable.setVisibility(View.GONE);
			adapter.listener.onCollapsed(position);
		}
		expandable.requestLayout();
	}
}

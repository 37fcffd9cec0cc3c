/*
 * Listens to a list's scroll callbacks and compares each first visible row with the one seen last,
 * animating its own vertical translation to match.
 */
package berserker.android.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

/**
 * A button that floats over a list. It slides away while the list it is attached to scrolls down
 * and comes back when it scrolls up.
 */
public class FloatingActionButton extends ImageButton implements AbsListView.OnScrollListener {
	/**
	 * Starts at 0, matching a list that has not scrolled.
	 */
	private int lastFirstVisibleItem = 0;

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachToListView(ListView listView) {
		listView.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Acts only when the top row changes, not on every pixel of scroll.
		if (firstVisibleItem != lastFirstVisibleItem) {
			// Below its parent's bottom edge while hidden.
			int hiddenOffset = ((View) getParent()).getHeight() - getTop();
			// A higher first row means scrolling down, so it moves down by hiddenOffset, else back
			// to 0; parent 800 px high and top 700 give 100, putting its top at the bottom edge.
			animate().translationY(firstVisibleItem > lastFirstVisibleItem ? hiddenOffset : 0);
			lastFirstVisibleItem = firstVisibleItem;
		}
	}
}

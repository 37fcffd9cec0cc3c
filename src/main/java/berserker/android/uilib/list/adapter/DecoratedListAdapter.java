/*
 * Delegates data, ids and observers to the wrapped adapter and only adds an alpha animation in
 * getView. lastAnimatedPosition is a high-water mark: a row fades only when its position is beyond
 * every position faded so far, so rows scrolled back into view show without a fade.
 */
package berserker.android.uilib.list.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Sits between a list and its adapter and fades each row in the first time its position is shown
 * in that list; reset lets every row fade in again. Changes are told through the wrapped
 * adapter, which holds the list's observers.
 */
public class DecoratedListAdapter extends BaseAdapter {
	private final BaseAdapter wrapped;
	private ListView listView = null;
	/**
	 * -1 means nothing has faded yet, so position 0 qualifies.
	 */
	private int lastAnimatedPosition = -1;

	public DecoratedListAdapter(BaseAdapter wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * The list this adapter is bound to; rows fade in only once it is set.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void reset() {
		lastAnimatedPosition = -1;
	}

	/**
	 * The wrapped rows come back, as when a drawer opens: they fade in again.
	 */
	public void refresh() {
		reset();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = wrapped.getView(position, convertView, parent);
		// Example: after rows 0 to 5 have faded, row 3 coming back into view skips the fade, while
		// row 6 fades and raises the mark to 6.
		if ((listView != null) && (position > lastAnimatedPosition)) {
			lastAnimatedPosition = position;
			// Alpha goes to 0 before the animation starts, so the row never shows fully opaque
			// first.
			view.setAlpha(0);
			view.animate().alpha(1).setDuration(300);
		}
		return view;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		wrapped.notifyDataSetChanged();
	}
}

package berserker.android.uilib.slideexpandablelistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.BitSet;

/**
 * Wraps a row adapter. Each row's toggle view slides its expandable view open or shut; the rows
 * stay open until collapseAll, also when they are built again.
 */
public class SlideExpandableAdapter extends BaseAdapter {
	private final BaseAdapter wrapped;
	private final int toggleButtonId;
	private final int expandableViewId;
	private final BitSet openItems = new BitSet();
	ExpandCollapseListener listener = null;

	public SlideExpandableAdapter(BaseAdapter wrapped, int toggleButtonId, int expandableViewId) {
		this.wrapped = wrapped;
		this.toggleButtonId = toggleButtonId;
		this.expandableViewId = expandableViewId;
	}

	public void setExpandCollapseListener(ExpandCollapseListener listener) {
		this.listener = listener;
	}

	public void collapseAll() {
		openItems.clear();
		wrapped.notifyDataSetChanged();
	}

	void setOpen(int position, boolean open) {
		openItems.set(position, open);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = wrapped.getView(position, convertView, parent);
		View expandable = view.findViewById(expandableViewId);
		boolean open = openItems.get(position);
		expandable.setVisibility(open ? View.VISIBLE : View.GONE);
		// A recycled row may keep a height from a slide.
		expandable.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.findViewById(toggleButtonId).setOnClickListener(new SlideToggle(this, expandable, position));
		if (open) {
			listener.onExpanded(position);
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

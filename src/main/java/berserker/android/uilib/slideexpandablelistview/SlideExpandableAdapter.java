/*
 * Extends the fading adapter with a per-row open state kept in a BitSet by position. getView
 * applies that state to each row it builds and gives the row's toggle a fresh SlideToggle, which
 * records changes back through setOpen.
 */
package berserker.android.uilib.slideexpandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import berserker.android.uilib.list.adapter.DecoratedListAdapter;

import java.util.BitSet;

/**
 * Wraps a row adapter. Each row's toggle view slides its expandable view open or shut; the rows
 * stay open until collapseAll, also when they are built again. Bound to no list view itself, so
 * its rows don't fade in.
 */
public class SlideExpandableAdapter extends DecoratedListAdapter {
	private final int toggleButtonId;
	private final int expandableViewId;
	/**
	 * Keyed by row position, not by item.
	 */
	private final BitSet openItems = new BitSet();
	/**
	 * Package-visible so SlideToggle can call it directly.
	 */
	ExpandCollapseListener listener = null;

	public SlideExpandableAdapter(BaseAdapter wrapped, int toggleButtonId, int expandableViewId) {
		super(wrapped);
		this.toggleButtonId = toggleButtonId;
		this.expandableViewId = expandableViewId;
	}

	public void setExpandCollapseListener(ExpandCollapseListener listener) {
		this.listener = listener;
	}

	public void collapseAll() {
		openItems.clear();
		// Rebuilds the visible rows so their expandable views close at once.
		notifyDataSetChanged();
	}

	void setOpen(int position, boolean open) {
		openItems.set(position, open);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View expandable = view.findViewById(expandableViewId);
		boolean open = openItems.get(position);
		expandable.setVisibility(open ? View.VISIBLE : View.GONE);
		// A recycled row may keep a height from a slide.
		expandable.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// A new toggle on every bind, so a recycled row's button acts on the position it shows
		// now.
		view.findViewById(toggleButtonId).setOnClickListener(new SlideToggle(this, expandable, position));
		if (open) {
			listener.onExpanded(position);
		}
		return view;
	}
}

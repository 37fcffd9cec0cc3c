/*
 * Four callbacks that SlideToggle and SlideExpandableAdapter call, a start pair and an end pair,
 * each keyed by row position.
 */
package berserker.android.uilib.slideexpandablelistview;

/**
 * Told when a row of a SlideExpandableAdapter starts and ends sliding open or shut.
 */
public interface ExpandCollapseListener {
	void onExpandStart(int position);

	void onCollapseStart(int position);

	void onExpanded(int position);

	void onCollapsed(int position);
}

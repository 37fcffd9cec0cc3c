/*
 * Callback set through ShowcaseView.setOnShowcaseEventListener; it receives the view that was
 * removed.
 */
package berserker.android.uilib.showcaseview;

/**
 * Told when a ShowcaseView is dismissed.
 */
public interface OnShowcaseEventListener {
	void onShowcaseViewHide(ShowcaseView showcase);
}

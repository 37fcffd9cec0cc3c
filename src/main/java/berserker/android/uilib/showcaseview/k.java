package berserker.android.uilib.showcaseview;

/**
 * Told when a ShowcaseView is dismissed.
 */
public interface k {
	void a(ShowcaseView showcase);
}

/*
 * When the showcase view is hidden, sets the main-activity showcase preference to false, then
 * calls checkSetup.
 */
package berserker.android.apps.ftpdroid;

import berserker.android.uilib.showcaseview.OnShowcaseEventListener;
import berserker.android.uilib.showcaseview.ShowcaseView;

class ShowcaseDismissListener implements OnShowcaseEventListener {
	
	final MainActivity activity;
	private final FtpPreferences settings;
	
	ShowcaseDismissListener(
			MainActivity activity,
			FtpPreferences settings) {
		this.activity = activity;
		this.settings = settings;
	}

	@Override
	public void onShowcaseViewHide(ShowcaseView showcase) {
		// Done before checkSetup, so that check already sees the showcase turned off.
		settings.showcaseMainActivityPref().setAndCommit(false);
		activity.checkSetup();
	}
}

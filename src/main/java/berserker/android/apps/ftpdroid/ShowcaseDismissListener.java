package berserker.android.apps.ftpdroid;

import berserker.android.uilib.showcaseview.ShowcaseView;

class ShowcaseDismissListener implements berserker.android.uilib.showcaseview.k {
	
	final MainActivity activity;
	private final FtpPreferences settings;
	
	ShowcaseDismissListener(
			MainActivity activity,
			FtpPreferences settings) {
		this.activity = activity;
		this.settings = settings;
	}

	@Override
	public void a(ShowcaseView showcase) {
		settings.showcaseMainActivityPref().setAndCommit(Boolean.valueOf(false));
		activity.checkSetup();
	}
}

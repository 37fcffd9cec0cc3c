/*
 * Records the selected pager position on the activity. Landing on the log or transfers page clears
 * that page's dirty flag, using the same page order as MainPagerAdapter.
 */
package berserker.android.apps.ftpdroid;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	
	final MainActivity activity;

	PageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		activity.selectedTab = position;
		// Example: selecting position 1 with logDirty true calls setLogDirty(false). Position 0
		// only updates selectedTab.
		if (position == 1 && activity.logDirty) {
			activity.setLogDirty(false);
		} else if (position == 2 && activity.transfersDirty) {
			activity.setTransfersDirty(false);
		}
	}
}

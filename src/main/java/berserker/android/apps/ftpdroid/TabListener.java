/*
 * Puts one tab's fragment into the main fragments container when the tab is selected and removes
 * it when the tab is deselected. Both use the fragment transaction the action bar passes in.
 * Selecting the log or transfers tab also clears that tab's dirty flag on the activity, and
 * reselecting a tab does nothing.
 */
package berserker.android.apps.ftpdroid;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;

class TabListener implements ActionBar.TabListener {
	
	final MainActivity activity;
	private final Activity hostActivity;
	
	private final String tag;
	
	/**
	 * The same fragment object is reused on every selection, so it lives as long as this listener.
	 */
	private Fragment fragment;

	/**
	 * Создаёт объект, реализующий слушатель переключения фрагментов вкладок.
	 * @param hostActivity Активность владельца.
	 * @param tag Тэг вкладки.
	 * @param fragment Фрагмент вкладки, который необходимо выводить.
	 */
	public TabListener(
			MainActivity activity,
			Activity hostActivity, 
			String tag, 
			Fragment fragment) {
		this.activity = activity;
		this.hostActivity = hostActivity;
		this.tag = tag;
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.ActionBar.TabListener#onTabReselected(com.actionbarsherlock.app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.ActionBar.TabListener#onTabSelected(com.actionbarsherlock.app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// replace drops whatever fragment the container holds and adds this one under tag. The
		// transaction is only queued here, not committed.
		ft.replace(
				R.id.main_activity_fragments_content, 
				fragment, 
				tag);
		// Checked by fragment type, so at most one flag is cleared per selection, and only when it
		// is set. A status fragment clears nothing.
		if (fragment instanceof LogFragment 
				&& activity.logDirty) {
			activity.setLogDirty(false);
		} else if (fragment instanceof TransferFragment
				&& activity.transfersDirty) {
			activity.setTransfersDirty(false);
		}
	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.ActionBar.TabListener#onTabUnselected(com.actionbarsherlock.app.ActionBar.Tab, android.support.v4.app.FragmentTransaction)
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Remove the fragment, because another one is being attached
		ft.remove(fragment);
	}
}

/*
 * Supplies the main pager's pages: service status, then log, then transfers only when the option
 * is enabled. The log and transfers titles switch to their "dirty" strings while the matching
 * activity flag is set.
 */
package berserker.android.apps.ftpdroid;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;

public class MainPagerAdapter 
	extends FragmentPagerAdapter {
	
	final MainActivity activity;
	
	public MainPagerAdapter(
			MainActivity activity,
			FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

    @Override
    public int getCount() { 
    	// Re-checked on every call. Without the option the count is 2, so position 2 (transfers)
    	// is only reachable when OptionsStore.isOptionEnabled returns true.
    	return OptionsStore.isOptionEnabled(activity) ? 3 : 2; 
    }

    @Override
    public Fragment getItem(int position) {
    	SherlockFragment result = null;
        switch (position) {
        case 0:
			result = new MainActivityStatus();
			break;
        case 1: 
        	result = new LogFragment();
        	break;
        case 2:
        	result = new TransferFragment();
        	break;
        }
        // Positions outside 0 to 2 return null.
        return result;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
    	String result = "";
        switch (position) {
        case 0:
			result = activity.getString(R.string.main_service);
			break;
        case 1:
			// Example: with logDirty true, page 1 is titled main_log_dirty instead of main_log.
			// Unknown positions keep the empty title.
			result = activity
				.getString(
			activity.logDirty 
				? R.string.main_log_dirty 
				: R.string.main_log);
			break;
        case 2:
		    	result = activity
				.getString(
			activity.transfersDirty 
				? R.string.main_transfers_dirty 
				: R.string.main_transfers);
			break;
        }
    	return result;
    }
}

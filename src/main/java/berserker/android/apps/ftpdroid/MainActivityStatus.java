/*
 * Status panel that shows the current WiFi network name, whether the server is running, the server
 * address and a hint text. onViewCreated builds a StatusViewHolder over the inflated layout and
 * registers this fragment with its hosting MainActivity through setStatusFragment, so that
 * activity can push preferences and the started flag into updateStatus. Before the view exists, or
 * while the fragment has no activity, updateStatus returns without touching any view.
 */
package berserker.android.apps.ftpdroid;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import berserker.android.corelib.CoreUtils;

public class MainActivityStatus extends SherlockFragment {
	
	/**
	 * Stays null until onViewCreated; updateStatus treats null as "view not built yet" and does
	 * nothing.
	 */
	private StatusViewHolder statusViews = null;

	public MainActivityStatus() {
		Log.d("FTPDroid", "MainActivityStatus()");
	}

	public void updateStatus(FtpPreferences preferences, boolean started) {
		if (statusViews == null) {
			return;
		}
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		// Get current WiFi name
		String ssidName = null;
		// When no WifiInfo is returned, ssidName stays null and the WiFi row is hidden below.
		WifiInfo wifiInfo = CoreUtils.getWifiInfo(activity);
		if (wifiInfo != null) {
			ssidName = wifiInfo.getSSID();
		}

		// The value is still set to a red dash while the row is hidden, so the row never keeps an
		// old network name.
		statusViews.wifiRow.setVisibility((ssidName != null) ? View.VISIBLE : View.GONE );
		if (ssidName != null) {
			statusViews.wifiValue.setTextColor(activity.getResources().getColor(R.color.emphasis));
			statusViews.wifiValue.setText(ssidName);
		} else {
			statusViews.wifiValue.setTextColor(activity.getResources().getColor(R.color.red));
			statusViews.wifiValue.setText("-");
		}
		statusViews.statusLabel.setText(MainActivity.getServiceStatusText(started));
		statusViews.statusLabel.setTextColor(getResources().getColor(started ? R.color.emphasis : R.color.red));
		// A null address is shown as a red dash, matching the WiFi fallback above.
		String urlString = MainActivity.getServerAddress(getActivity(), preferences, started);
		if (urlString != null) {
			statusViews.addressValue.setTextColor(getResources().getColor(R.color.emphasis));
			statusViews.addressValue.setText(urlString);
		} else {
			statusViews.addressValue.setTextColor(getResources().getColor(R.color.red));
			statusViews.addressValue.setText("-");
		}
		statusViews.statusHint.setText(MainActivity.getServiceHintText(started));
	}
	
	// E V E N T S

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("FTPDroid", "MainActivityStatus.createView");
		return inflater.inflate(R.layout.main_status_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		statusViews = new StatusViewHolder(this, view);	
		// The cast requires MainActivity as host; any other activity makes this throw
		// ClassCastException.
		MainActivity mainActivity = (MainActivity)getActivity();
		mainActivity.setStatusFragment(this);
	}

}

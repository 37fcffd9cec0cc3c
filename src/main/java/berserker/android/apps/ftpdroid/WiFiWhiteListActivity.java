/*
 * Lets the user choose which Wi-Fi access points, keyed by BSSID, are whitelisted. loadWhiteList
 * reads a WifiConfigStore from the preferences. refreshEndpoints then merges the current
 * connection, scan results, configured networks and stored entries into endpoints, one
 * WhiteListItem per normalized BSSID, sorted for WhiteListAdapter. Taps and the toggle-all action
 * only change checked flags in memory; saveWhiteList rewrites the store from the checked items
 * when the user leaves by the back key or the home button. In the free edition the activity closes
 * at once.
 */
package berserker.android.apps.ftpdroid;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import berserker.android.corelib.CoreUtils;
import berserker.android.corelib.WifiConfig;
import berserker.android.corelib.WifiConfigStore;
import berserker.util.StringUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class WiFiWhiteListActivity extends SherlockActivity implements AdapterView.OnItemClickListener 
{
	private FtpPreferences settings=null;

	private WifiConfigStore whiteList=null;
	
	private WhiteListAdapter adapter=null;
	/**
	 * Backing list for the adapter. onItemClick indexes it by list position, and refreshEndpoints
	 * rebuilds it.
	 */
	List<WhiteListItem> endpoints=new ArrayList<WhiteListItem>();
	
	
	private void toggleEndpoint(WhiteListItem item)
	{
		if(item!=null)
			setEndpointChecked(item,!item.checked);
	}
	
	
	/**
	 * Changes only the in-memory flag and redraws the list. Nothing is stored until saveWhiteList
	 * runs.
	 */
	final void setEndpointChecked(WhiteListItem item,boolean check)
	{
		if(item!=null)
		{
			item.checked=check;
			if(adapter!=null)
				adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Merges by normalized BSSID, so an access point reported by several sources yields one item.
	 * On a match the SSID is filled only when empty, and checked and selected can go from false to
	 * true but never back. Because of this, later calls in refreshEndpoints cannot undo an earlier
	 * true. A null bssid, or one equal to invalidBssid after normalizing, is ignored.
	 */
	private void addOrUpdateEndpoint(String bssid,String ssid,boolean checked,boolean selected)
	{
		if(bssid!=null)
		{
		final String invalidBssid="00:00:00:00:00:00";
		String normalizedBssid=WifiConfigStore.normalizeBssid(bssid);
		
			//Invalid BSSID
			if(normalizedBssid.equals(invalidBssid)) 
				return;
			
			//Does the bssid already exist?
			for(WhiteListItem item: endpoints)
			{
				if(item.address.equals(normalizedBssid))
				{
					//Only fill in an empty SSID
					if(StringUtils.isEmpty(item.ssid))
						item.ssid=StringUtils.nullToEmpty(ssid);
					
					//We keep the value true if it's checked already
					if(item.checked==false)
						item.checked=checked;
					
					//We keep the value true if it's selected already
					if(item.selected==false)
						item.selected=selected;
					
					return; //We found it!
				}
			}
			
			//It's not here, create a new one and fill with info
			WhiteListItem newItem=new WhiteListItem(this,normalizedBssid,ssid,checked,selected);
			
			endpoints.add(newItem);
		}
	}
	
	
	private void refreshEndpoints()
	{
		// The list starts empty. It stays empty when no whitelist was loaded; an empty whitelist
		// still lists the visible networks.
		endpoints.clear();
		
		if(whiteList==null)
			return;
		
		LinkedHashMap<String,WifiConfig> networks=whiteList.getNetworks();
		
		if(networks==null)
			return; 
		
		WifiManager wifiManager=(WifiManager)getSystemService(Context.WIFI_SERVICE);
		
		if(wifiManager!=null)
		{
			//Add current connection info
			WifiInfo connection=wifiManager.getConnectionInfo();
			
			if(connection!=null)
			{
				// The current connection is the only source that can mark an item selected, and
				// only when it reports a nonzero IP address.
				addOrUpdateEndpoint(connection.getBSSID(),connection.getSSID(),networks.containsKey(connection.getBSSID()),connection.getIpAddress()!=0);
			}
			
			//Add scanned networks (none while Wi-Fi is off)
			List<ScanResult> scanned=wifiManager.getScanResults();
			if(scanned!=null)
			for(ScanResult result: scanned)
			{
				if(result!=null)
					addOrUpdateEndpoint(result.BSSID,result.SSID,networks.containsKey(result.BSSID),false);
			}
			
			//Add configured networks
			List<WifiConfiguration> configured=wifiManager.getConfiguredNetworks();
			if(configured!=null)
			{
				for(WifiConfiguration config: configured)
				{
					if(config!=null)
						addOrUpdateEndpoint(config.BSSID,config.SSID,networks.containsKey(config.BSSID),false);
				}
			}
		}
		
		//Add the rest, in case any network is not present
		for(Map.Entry<String,WifiConfig> network: networks.entrySet())
		{
			// Stored entries come last and pass checked as true, so whitelisted networks that are
			// out of range or unknown to the system still appear, checked.
			addOrUpdateEndpoint(network.getKey(),network.getValue().getSsid(),true,false);
		}
		
		Collections.sort(endpoints,new WhiteListComparator(this));
	}
	
	
	/**
	 * whiteList stays null if loading throws. refreshEndpoints still runs but then leaves
	 * endpoints empty, and saveWhiteList stores nothing. Each stage reports its error as a toast
	 * instead of stopping the activity.
	 */
	private void loadWhiteList()
	{
		try
		{
			whiteList=null;
			
			//Try to load, it may not be available
			WifiConfigStore whiteListLoader=new WifiConfigStore(getSettings().wifiWhitelistPref());
			
			whiteListLoader.load();
			
			whiteList=whiteListLoader; //Now this is set, only on success
		}
		catch(Exception ex)
		{
			CoreUtils.showToast(this,ex.getMessage());
		}
		
		//Now load available endpoint list
		try
		{	
			refreshEndpoints();
		}
		catch(Exception ex)
		{
			CoreUtils.showToast(this,ex.getMessage());
		}
	}
	
	
	protected FtpPreferences getSettings()
	{
		if(settings==null)
			settings=new FtpPreferences(this);
		
		return(settings);
	}
	
	
	/**
	 * Replaces the stored networks with the checked items that have an address, keeping only their
	 * SSID. Unchecked items drop out of the store. Does nothing when no whitelist was loaded.
	 */
	private void saveWhiteList() throws JSONException
	{
		if(whiteList==null)
			return;
				
		whiteList.clearNetworks();
		
		for(WhiteListItem item: endpoints)
		{
			if(item.checked && StringUtils.isEmpty(item.address)==false)
			{
			WifiConfig network=new WifiConfig();
			
				network.setSsid(StringUtils.nullToEmpty(item.ssid));
				
				whiteList.putNetwork(item.address,network);
			}
		}
		
		whiteList.save();
	}
	
	
	/**
	 * A failure while saving is shown as a toast, and the activity finishes either way.
	 */
	private void saveAndExit()
	{
		try
		{
			saveWhiteList();
		}
		catch(Exception ex)
		{
			CoreUtils.showToast(this,ex.getMessage());
		}
		finish();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	ActionBar actionBar;
	ListView listView;
	
		super.onCreate(savedInstanceState);
		
		// Free edition: the screen closes before anything is loaded.
		if(OptionsStore.isFree(this))
		{
			finish();
			return;
		}
		
		//Load
		loadWhiteList();
		
		//View
		initView();
		
		actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.wifi_whitelist_activity_header_label);
		
		listView=(ListView)findViewById(R.id.wifi_whitelist_activity_endpoints);
		listView.setOnItemClickListener(this);
		
		adapter=new WhiteListAdapter(this);
		listView.setAdapter(adapter);
	}
	
	
	/**
	 * If every item shares one state, all are inverted; with mixed states or an empty list, all
	 * are checked. For example, [checked, checked] becomes [unchecked, unchecked], and [checked,
	 * unchecked] becomes all checked.
	 */
	private void toggleAllEndpoints()
	{
	Boolean alreadyChecked=null;
		
		for(WhiteListItem item: endpoints)
		{
			if(alreadyChecked==null)
			{
				alreadyChecked=item.checked;
				continue;
			}
			else if(alreadyChecked!=item.checked)
			{
				alreadyChecked=null;
				break;
			}
		}
		
		for(WhiteListItem item: endpoints)
		{
			item.checked=(alreadyChecked!=null?!alreadyChecked:true);
		}
		
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.wifi_whitelist_activity_menu,menu);
		
		return(super.onCreateOptionsMenu(menu));
	}
	
	
	public void onItemClick(AdapterView<?> parent,View view,int position,long id)
	{
		if(endpoints!=null)
		{
		WhiteListItem item=endpoints.get(position);
		
			if(item!=null)
				toggleEndpoint(item);
		}
	}
	
	
	/**
	 * Saving happens on the key press, and the superclass then handles the back key.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		//Press back button, save on memory
		if(keyCode==KeyEvent.KEYCODE_BACK)
			saveAndExit();
		
		return(super.onKeyDown(keyCode,event));
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	boolean ret=true;
		
		switch(item.getItemId())
		{
			case android.R.id.home:
				saveAndExit();
				break;
			
			case R.id.wifi_whitelist_activity_menu_toggle_selection:
				toggleAllEndpoints();
				break;
				
			default:
				ret=super.onOptionsItemSelected(item);
				break;
		}
		
		return(ret);
	}
	
	
	private void initView()
	{
		setContentView(R.layout.wifi_whitelist_activity);
		FTPApplication.loadAd(this.getSettings(),this,R.id.wifi_whitelist_activity_custom_content);
	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		EasyTracker.getInstance().activityStart(this);
	}
	
	
	@Override
	public void onStop()
	{
		super.onStop();

		EasyTracker.getInstance().activityStop(this);
	}
}

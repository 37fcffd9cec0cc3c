/*
 * Drives the main screen of the FTP server app. It reaches the server service through the daemon
 * binder from IDaemonActivity, shows status, log and transfer pages in a ViewPager or as action
 * bar tabs, and offers a navigation drawer. Log lines from Logger and transfer lines from
 * LogBuffer can arrive on other threads, so they are posted to handler; the page then refreshes on
 * the main thread, or is marked dirty if it is not shown. Server events come back through
 * MainServerCallback and end in onServiceStateChanged, which updates the status page, the screen
 * wake lock and the start/stop menu item. Startup either shows the first-run showcase or goes
 * straight to billing setup, then applyFreeVersion loads the ad and may start a licence check.
 */
package berserker.android.apps.ftpdroid;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import berserker.android.corelib.Logger;
import berserker.android.corelib.WakeLockHolder;
import berserker.android.uilib.list.adapter.DecoratedListAdapter;
import berserker.android.uilib.messagebar.MessageBar;
import berserker.android.uilib.messagebar.MessageGravity;
import berserker.android.uilib.messagebar.MessagePosition;
import berserker.android.uilib.messagebar.MessageStyle;
import berserker.android.uilib.showcaseview.ShowcaseView;

/**
 * The launcher: server status, log and transfer pages, and a drawer with the other screens.
 */
public class MainActivity extends IDaemonActivity implements Logger.Listener, LogListener {

	/**
	 * Created with the activity on the main thread, so runnables posted here from listener and
	 * binder threads run where views may be touched.
	 */
	final Handler handler = new Handler();

	NavItem[] menuItems = null;
	DrawerLayout drawerLayout = null;
	ListView leftMenuList = null;
	ActionBarDrawerToggle drawerToggle = null;
	ActionBarHelper menuController = null;
	NavAdapter menuItemsProvider = null;
	DecoratedListAdapter menuAdapter = null;

	/**
	 * Set when a line arrives while its page is not shown, and changed only through setLogDirty
	 * and setTransfersDirty, which also redraw the titles.
	 */
	boolean logDirty = false;
	boolean transfersDirty = false;
	/**
	 * In pager mode this is the page restored by initContent and reported by getCurrentTab; index
	 * 1 is the log page and 2 the transfers page.
	 */
	int selectedTab = 0;

	PurchaseCallback billingObserver = new PurchaseCallback(this);

	private BillingWrapper billing = null;
	private com.android.vending.licensing.LicenseChecker licenseChecker = null;

	private ViewPager pager = null;
	private MainPagerAdapter pagerAdapter = null;

	private MainActivityStatus statusFragment = null;
	private LogFragment logFragment = null;
	private TransferFragment transferFragment = null;

	/**
	 * Held only while the server runs and the wake-lock preference is on; onPause always drops it.
	 */
	private WakeLockHolder screenLock = new WakeLockHolder("FTPDroid");

	static int getServiceStatusText(boolean started) {
		return started ? R.string.main_service_started : R.string.main_service_stopped;
	}

	static int getServiceHintText(boolean started) {
		return started ? R.string.main_service_hint_started : R.string.main_service_hint_stopped;
	}

	/**
	 * Null while stopped or when the device has no address.
	 */
	static String getServerAddress(Context context, FtpPreferences preferences, boolean started) {
		String address = started ? FtpPreferences.getDeviceIpAddress(context) : null;
		if (address == null) {
			return null;
		}
		return "ftp://" + address + ":" + preferences.portPref().getValue();
	}

	static String getServiceDescription(Context context, FtpPreferences preferences, boolean started) {
		// Returns the same value as getServerAddress, null included.
		return getServerAddress(context, preferences, started);
	}

	/**
	 * Codes are android.util.Log priorities; anything but info is shown as an error.
	 */
	static void showMessage(MainActivity activity, int code, String text) {
		// Example: code Log.WARN with some text becomes an error-styled bar with the error icon
		// and is shown at once.
		createMessage(
				activity,
				code == Log.INFO ? MessageStyle.STANDARD : MessageStyle.ERROR,
				text)
			.show();
	}

	static MessageBar createMessage(MainActivity activity, MessageStyle style, String text) {
		// The icon follows the style: error_light for ERROR and info_light for every other style.
		return createMessage(
				activity,
				style,
				text,
				style == MessageStyle.ERROR ? R.drawable.error_light : R.drawable.info_light);
	}

	static MessageBar createMessage(MainActivity activity, MessageStyle style, int messageId, int iconId) {
		return createMessage(activity, style, activity.getString(messageId), iconId);
	}

	private static MessageBar createMessage(MainActivity activity, MessageStyle style, String text, int iconId) {
		// Builds the bar but does not show it, so callers must call show(). Each bar can be
		// cancelled, sits at the bottom with its icon on the left, and has a duration of 2750.
		MessageBar bar = new MessageBar(activity, style);
		bar.setText(text);
		bar.setTextSize(14);
		bar.setDuration(2750);
		bar.setCancelable(true);
		bar.setPosition(MessagePosition.BOTTOM);
		bar.setIcon(iconId, MessageGravity.LEFT);
		return bar;
	}

	/**
	 * Consumes the upgrade purchase, so it can be bought again, only in debug mode.
	 */
	static void applyInventory(MainActivity activity, com.android.vending.b.o inventory) {
		// A null inventory, or no matching purchase, leaves everything as it was.
		if (AppState.debugMode && inventory != null) {
			com.android.vending.b.p purchase = inventory.a("1");
			if (purchase != null) {
				activity.billing.getBillingHelper().a(purchase, new ResetDebugListener(activity));
			}
		}
	}

	@Override
	public ServerCallback createCallback() {
		// Each call makes a new MainServerCallback bound to this activity; its events reach the UI
		// through handler.
		return new MainServerCallback(this);
	}

	String getAppTitle() {
		return getString(R.string.app_name);
	}

	/**
	 * Called by MainContentFragment once its view exists: a pager where the layout has one,
	 * action bar tabs otherwise.
	 */
	void initContent() {
		// A new adapter is made on every call and is used by both modes; refreshTitles and
		// applyFreeVersion later read titles and the page count from it.
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		View content = findViewById(R.id.main_activity_fragments_content);
		if (content instanceof ViewPager) {
			pager = (ViewPager) content;
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new PageChangeListener(this));
			// Reopens the page last recorded in selectedTab.
			pager.setCurrentItem(selectedTab);
		} else {
			pager = null;
			initTabs();
		}
	}

	private void initTabs() {
		ActionBar actionBar = getSupportActionBar();
		// Old tabs are removed first, so a rebuild triggered by applyFreeVersion does not add them
		// twice.
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			actionBar.addTab(
				actionBar.newTab()
					.setText(pagerAdapter.getPageTitle(i))
					.setTabListener(new TabListener(this, this, String.valueOf(i), pagerAdapter.getItem(i))));
		}
	}

	private void initDrawer() {
		// Drawer entries in display order, each pairing an icon and a title with an activity
		// class.
		menuItems = new NavItem[] {
			new NavItem(this, R.drawable.settings_light, R.string.main_activity_menu_item_edit_options, OptionsActivity.class),
			new NavItem(this, R.drawable.users_light, R.string.main_activity_menu_item_users, UsersActivity.class),
			new NavItem(this, R.drawable.help_light, R.string.main_activity_menu_item_help, HelpActivity.class)
		};
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		leftMenuList = (ListView) findViewById(R.id.left_drawer);
		menuItemsProvider = new NavAdapter(this);
		menuAdapter = new DecoratedListAdapter(menuItemsProvider);
		menuAdapter.setListView(leftMenuList);
		leftMenuList.setAdapter(menuAdapter);
		leftMenuList.setOnItemClickListener(new DrawerItemClickListener(this));
		// drawerToggle must exist before onPostCreate and onConfigurationChanged, because both
		// call it without a null check.
		drawerToggle = new ActionBarDrawerToggle(
				this,
				drawerLayout,
				R.drawable.drawer_light,
				R.string.main_activity_drawer_open,
				R.string.main_activity_drawer_close);
		drawerLayout.setDrawerListener(new DrawerToggleListener(this));
		menuController = new ActionBarHelper(this);
		menuController.setupActionBar();
	}

	void setStatusFragment(MainActivityStatus fragment) {
		statusFragment = fragment;
		// Refreshes at once, so a newly attached status page shows the current server state
		// without waiting for the next event.
		refreshUi();
	}

	void setLogFragment(LogFragment fragment) {
		logFragment = fragment;
	}

	void setTransferFragment(TransferFragment fragment) {
		transferFragment = fragment;
	}

	void setLogDirty(boolean dirty) {
		logDirty = dirty;
		refreshTitles();
	}

	void setTransfersDirty(boolean dirty) {
		transfersDirty = dirty;
		refreshTitles();
	}

	private void refreshTitles() {
		// In pager mode notifyDataSetChanged makes the pager read the titles again; in tab mode
		// each tab's text is set again from the adapter. Before initContent, pagerAdapter is null
		// and nothing happens.
		if (pager != null) {
			pagerAdapter.notifyDataSetChanged();
		} else if (pagerAdapter != null) {
			ActionBar actionBar = getSupportActionBar();
			for (int i = 0; i < actionBar.getTabCount(); i++) {
				actionBar.getTabAt(i).setText(pagerAdapter.getPageTitle(i));
			}
		}
	}

	private int getCurrentTab() {
		// Pager mode tracks the page in selectedTab; tab mode asks the action bar instead.
		return pager != null ? selectedTab : getSupportActionBar().getSelectedNavigationIndex();
	}

	void refresh() {
		// Full refresh: status and wake lock first, then both list pages, each skipped while its
		// fragment is not attached.
		refreshUi();
		if (logFragment != null) {
			logFragment.refresh();
		}
		if (transferFragment != null) {
			transferFragment.refresh();
		}
	}

	void refreshUi() {
		onServiceStateChanged(isDaemonRunning());
	}

	/**
	 * A page that is not shown is marked until it is selected.
	 */
	void refreshLogTab() {
		if (logFragment != null) {
			logFragment.refresh();
		}
		// Example: a log line arrives while page 0 is shown and logDirty is false, so the flag is
		// set and the titles are redrawn; later lines skip setLogDirty until the flag is cleared.
		if (!logDirty && getCurrentTab() != 1) {
			setLogDirty(true);
		}
	}

	void refreshTransfersTab() {
		if (transferFragment != null) {
			transferFragment.refresh();
		}
		// Same rule as the log page, using index 2.
		if (!transfersDirty && getCurrentTab() != 2) {
			setTransfersDirty(true);
		}
	}

	void onServiceStateChanged(boolean running) {
		if (statusFragment != null) {
			statusFragment.updateStatus(getSettings(), running);
		}
		// The preference value is cast to Boolean. A stopped server or a disabled preference
		// releases the lock, so switching the preference off takes effect at the next refresh.
		if (running && (Boolean) getSettings().screenWakeLockPref().getValue()) {
			screenLock.acquire(this);
		} else {
			screenLock.release();
		}
		// Rebuilds the menu, so onPrepareOptionsMenu switches the start/stop item to match the new
		// state.
		supportInvalidateOptionsMenu();
	}

	/**
	 * Runs after the first-run showcase is closed, or at once when it is not shown.
	 */
	void checkSetup() {
		// Each call creates a new BillingWrapper; onDestroy disposes only the one currently held
		// in billing.
		billing = new BillingWrapper(this);
		billing.startSetup(new SetupFinishedListener(this, billing));
	}

	void applyProState(boolean billingReady) {
		// The billing outcome is only logged; both outcomes continue into applyFreeVersion.
		Log.d("FTPDroid", "Billing " + (billingReady ? "ready" : "unavailable"));
		applyFreeVersion();
	}

	/**
	 * Without the option the licence is checked once; its answer comes back here through
	 * LicenseCallback. Pages and the ad follow the option.
	 */
	void applyFreeVersion() {
		// licenseChecker stays non-null after the first check, so each activity instance starts at
		// most one licence check.
		if (!OptionsStore.isOptionEnabled(this) && licenseChecker == null) {
			checkLicense();
		}
		((LinearLayout) findViewById(R.id.main_activity_custom_content)).removeAllViews();
		FTPApplication.loadAd(getSettings(), this, R.id.main_activity_custom_content);
		if (pager != null) {
			pagerAdapter.notifyDataSetChanged();
		} else if (pagerAdapter != null && getSupportActionBar().getTabCount() != pagerAdapter.getCount()) {
			initTabs();
		}
	}

	private void checkLicense() {
		com.android.vending.licensing.u policy = new com.android.vending.licensing.u();
		// Keeping the checker in this field is what stops applyFreeVersion from checking again.
		licenseChecker = new com.android.vending.licensing.LicenseChecker();
		licenseChecker.checkAccess(new LicenseCallback(this, policy));
	}

	private void showShowcase() {
		ShowcaseView showcase = new ShowcaseView(
				this,
				getString(R.string.main_first_run_title),
				getString(R.string.main_first_run_text));
		showcase.setOnShowcaseEventListener(new ShowcaseDismissListener(this, getSettings()));
		showcase.show();
	}

	private void toggleServer() {
		try {
			// Before the service is bound, daemon is null and the press does nothing; the new
			// state comes back through the server callback, not from this method.
			if (daemon != null) {
				if (daemon.isRunning()) {
					daemon.stop();
				} else {
					daemon.start();
				}
			}
		} catch (RemoteException e) {
			// A failing service call is only logged, and the UI keeps showing its last state.
			Log.d("FTPDroid", "Server control failed: " + e.getMessage());
		}
	}

	private void toggleDrawer() {
		if (drawerLayout.isDrawerOpen(leftMenuList)) {
			drawerLayout.closeDrawer(leftMenuList);
		} else {
			drawerLayout.openDrawer(leftMenuList);
		}
	}

	// Logger: a log line; LogBuffer: a transfer line.

	@Override
	public void onEntryAdded(berserker.android.corelib.LogEntry entry) {
		// Logger calls this on the logging thread, so the refresh is posted to the main thread.
		handler.post(new UpdateLogRunnable(this));
	}

	@Override
	public void onEntryAdded(LogEntry entry) {
		// Every LogBuffer event, including clearing, refreshes the transfers page on the main
		// thread.
		handler.post(new UpdateTransfersRunnable(this));
	}

	@Override
	public void onCleared() {
		handler.post(new UpdateTransfersRunnable(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		initDrawer();
		// On recreation the fragment manager restores MainContentFragment by itself; adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, new MainContentFragment())
				.commit();
		}
		// Registered here and removed in onDestroy; until then both singletons keep this activity
		// in their listener lists.
		Logger.getInstance().addListener(this);
		LogBuffer.getInstance().addListener(this);
		// The cast requires the showcase preference to hold a Boolean.
		if ((Boolean) getSettings().showcaseMainActivityPref().getValue()) {
			showShowcase();
		} else {
			checkSetup();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the drawer indicator in line with the drawer state once the activity has been
		// restored.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the service state again, which re-acquires the wake lock that onPause released.
		refreshUi();
	}

	@Override
	protected void onPause() {
		screenLock.release();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logger.getInstance().removeListener(this);
		LogBuffer.getInstance().removeListener(this);
		// billing is null when checkSetup never ran, for example when the activity closes while
		// the first-run showcase is still open.
		if (billing != null) {
			billing.dispose();
		}
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		super.onServiceConnected(className, service);
		// The state shown before binding may be out of date, so it is read again once daemon
		// exists.
		refreshUi();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_activity_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// isDaemonRunning decides both the title and the icon; supportInvalidateOptionsMenu in
		// onServiceStateChanged makes this run again.
		boolean running = isDaemonRunning();
		MenuItem item = menu.findItem(R.id.main_activity_menu_start_stop);
		item.setTitle(running ? R.string.main_activity_menu_item_stop : R.string.main_activity_menu_item_start);
		item.setIcon(running ? R.drawable.stop_light : R.drawable.start_light);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			toggleDrawer();
		} else if (itemId == R.id.main_activity_menu_start_stop) {
			toggleServer();
		} else if (itemId == R.id.main_activity_menu_options) {
			// The options and refresh items reuse the click listeners' logic, passing a null view.
			new OptionsClickListener(this).onClick(null);
		} else if (itemId == R.id.main_activity_menu_refresh) {
			new RefreshClickListener(this).onClick(null);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}

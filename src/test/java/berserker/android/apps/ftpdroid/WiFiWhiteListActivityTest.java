package berserker.android.apps.ftpdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WiFiWhiteListActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final FtpPreferences prefs = new FtpPreferences(app);

	@After
	public void tearDown() {
		OptionsStore.saveOption(app, false);
	}

	private void connectTo(String bssid, String ssid) throws Exception {
		FTPServiceTest.connectWifi(app);
		WifiInfo info = app.getSystemService(WifiManager.class).getConnectionInfo();
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setSSID(ssid);
	}

	private static String row(ListView list, int i) {
		return ((TextView) list.getChildAt(i).findViewById(R.id.wifi_whitelist_activity_item_ssid)).getText() + " "
				+ ((CheckBox) list.getChildAt(i).findViewById(R.id.wifi_whitelist_activity_item_selection)).isChecked();
	}

	@Test
	public void paidVersionListsTogglesAndSavesTheWhitelist() throws Exception {
		OptionsStore.saveOption(app, true);
		prefs.wifiWhitelistPref().setAndCommit("{\"00:11:22:33:44:55\":{\"ssid\":\"\\\"office\\\"\"}}");
		connectTo("aa:bb:cc:dd:ee:ff", "home");
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<ScanResult>());
		WiFiWhiteListActivity activity = Robolectric.buildActivity(WiFiWhiteListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.wifi_whitelist_activity_endpoints);
		assertEquals("home false", row(list, 0));
		assertEquals("office true", row(list, 1));

		list.getChildAt(0).performClick();
		list.getChildAt(1).performClick();
		assertEquals("home true", row(list, 0));
		assertEquals("office false", row(list, 1));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals("{\"aa:bb:cc:dd:ee:ff\":{\"ssid\":\"\\\"home\\\"\"}}", prefs.wifiWhitelistPref().getValue());

		prefs.autoStartWifiPref().setAndCommit(true);
		assertTrue(FTPService.isStartAllowed(app, prefs));
		connectTo("00:11:22:33:44:55", "office");
		assertFalse(FTPService.isStartAllowed(app, prefs));
		prefs.wifiWhitelistPref().setAndCommit("{}");
		assertTrue(FTPService.isStartAllowed(app, prefs));
	}

	/** With Wi-Fi off there are no scan results: leaving the screen keeps the stored networks. */
	@Test
	public void storedNetworksSurviveMissingScanResults() {
		OptionsStore.saveOption(app, true);
		String stored = "{\"00:11:22:33:44:55\":{\"ssid\":\"\\\"office\\\"\"}}";
		prefs.wifiWhitelistPref().setAndCommit(stored);
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(null);
		WiFiWhiteListActivity activity = Robolectric.buildActivity(WiFiWhiteListActivity.class).setup().get();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(stored, prefs.wifiWhitelistPref().getValue());
	}

	/** A row scrolled away is reused for another network: its tick must not pass to that one. */
	@Test
	public void ticksSurviveScrolling() {
		OptionsStore.saveOption(app, true);
		prefs.wifiWhitelistPref().setAndCommit("{\"02:00:00:00:01:00\":{\"ssid\":\"net00\"}}");
		ArrayList<ScanResult> scans = new ArrayList<ScanResult>();
		for (int i = 0; i < 30; i++) {
			ScanResult scan = new ScanResult();
			scan.BSSID = String.format("02:00:00:00:01:%02x", i);
			scan.SSID = String.format("net%02d", i);
			scans.add(scan);
		}
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(scans);
		WiFiWhiteListActivity activity = Robolectric.buildActivity(WiFiWhiteListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.wifi_whitelist_activity_endpoints);
		for (int position : new int[] { 5, 29, 0 }) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("net00 true", row(list, 0));
	}

	@Test
	public void freeVersionClosesAtOnce() {
		assertTrue(Robolectric.buildActivity(WiFiWhiteListActivity.class).setup().get().isFinishing());
	}
}

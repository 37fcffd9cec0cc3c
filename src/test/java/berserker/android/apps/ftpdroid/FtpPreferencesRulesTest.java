package berserker.android.apps.ftpdroid;

import static org.junit.Assert.*;

import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FtpPreferencesRulesTest {
	private final FtpPreferences prefs = new FtpPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void limitsArePositiveIntegersOnly() {
		assertNull(prefs.getDownloadLimit());
		for (String bad : new String[] { "0", "abc" }) {
			prefs.bandwidthLimitDownloadPref().setAndCommit(bad);
			assertNull(bad, prefs.getDownloadLimit());
		}
		prefs.bandwidthLimitDownloadPref().setAndCommit("512");
		assertEquals(Integer.valueOf(512), prefs.getDownloadLimit());
		assertNull(prefs.getUploadLimit());

		prefs.bandwidthLimitUploadPref().setAndCommit("64");
		assertEquals(Integer.valueOf(64), prefs.getUploadLimit());
	}

	@Test
	public void portsBelow1024ArePrivileged() {
		prefs.enableRootPref().setAndCommit(false);
		assertEquals("2121", prefs.portPref().getValue());
		assertFalse(prefs.isPrivilegedPort());
		prefs.portPref().setAndCommit("1023");
		assertTrue(prefs.isPrivilegedPort());
		prefs.portPref().setAndCommit("1024");
		assertFalse(prefs.isPrivilegedPort());
		prefs.portPref().setAndCommit("");
		assertFalse(prefs.isPrivilegedPort());
	}

	@Test
	public void tlsIsOnForAnyModeButZero() {
		assertFalse(prefs.isTlsEnabled());
		prefs.tlsModePref().setAndCommit("2");
		assertTrue(prefs.isTlsEnabled());
	}

	@Test
	public void wifiLockModeFollowsTheWakeLockSetting() {
		assertEquals(Integer.valueOf(WifiManager.WIFI_MODE_FULL_HIGH_PERF), prefs.getWifiLockMode());
		prefs.wifiWakeLockPref().setAndCommit(false);
		assertNull(prefs.getWifiLockMode());
	}
}

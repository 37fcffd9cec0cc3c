/*
 * A mutable bean holding one network's SSID, which starts as an empty string until setSsid is
 * called.
 */
package berserker.android.corelib;

/**
 * What the whitelist keeps of one network, beside its BSSID.
 */
public class WifiConfig {
	private String ssid = "";

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}

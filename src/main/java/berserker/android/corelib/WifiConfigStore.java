/*
 * Keeps an insertion-ordered map from normalized BSSID to WifiConfig in memory and moves it to and
 * from one preference setting as a JSON object. load rebuilds the map from the setting, callers
 * change it through putNetwork, clearNetworks or the live map from getNetworks, and save writes
 * the whole map back. Changes stay in memory until save is called.
 */
package berserker.android.corelib;

import berserker.util.StringUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Networks by normalized BSSID, kept in a string setting as JSON:
 * {"00:11:22:33:44:55":{"ssid":"\"home\""}}. Nothing is read or written until load and save.
 */
public class WifiConfigStore {
	private final PreferenceSetting setting;
	/**
	 * LinkedHashMap keeps the order in which networks were first put, and save writes them out in
	 * that order.
	 */
	private final LinkedHashMap<String, WifiConfig> networks = new LinkedHashMap<String, WifiConfig>();

	public WifiConfigStore(PreferenceSetting setting) {
		this.setting = setting;
	}

	/**
	 * Trimmed and lower case, so BSSIDs match however the platform spells them. Null gives "".
	 */
	public static String normalizeBssid(String bssid) {
		return StringUtils.normalize(bssid).toLowerCase(Locale.US);
	}

	/**
	 * Replaces the networks held with the stored ones. An empty setting holds none.
	 */
	public void load() throws JSONException {
		// Cleared before parsing, so networks added since the last load are dropped even when the
		// stored JSON then fails to parse.
		networks.clear();
		String json = (String) setting.getValue();
		if (!StringUtils.isEmpty(json)) {
			JSONObject stored = new JSONObject(json);
			for (Iterator<String> keys = stored.keys(); keys.hasNext();) {
				String bssid = keys.next();
				WifiConfig network = new WifiConfig();
				// optString gives an empty string for an entry without "ssid"; an entry that is
				// not a JSON object makes getJSONObject throw.
				network.setSsid(stored.getJSONObject(bssid).optString("ssid"));
				putNetwork(bssid, network);
			}
		}
	}

	/**
	 * Stores and commits, so preference listeners see the change.
	 */
	public void save() throws JSONException {
		JSONObject stored = new JSONObject();
		for (Map.Entry<String, WifiConfig> network : networks.entrySet()) {
			stored.put(network.getKey(), new JSONObject().put("ssid", network.getValue().getSsid()));
		}
		setting.setAndCommit(stored.toString());
	}

	public LinkedHashMap<String, WifiConfig> getNetworks() {
		return networks;
	}

	public int getNetworkCount() {
		return networks.size();
	}

	public boolean containsNetwork(String bssid) {
		return networks.containsKey(normalizeBssid(bssid));
	}

	public void putNetwork(String bssid, WifiConfig network) {
		networks.put(normalizeBssid(bssid), network);
	}

	public void clearNetworks() {
		networks.clear();
	}
}

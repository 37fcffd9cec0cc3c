/*
 * Holds one Wi-Fi endpoint for the white list: its BSSID as the address, its SSID as stored
 * (decoded only for display and sorting), and two state flags.
 */
package berserker.android.apps.ftpdroid;

class WhiteListItem {
    final WiFiWhiteListActivity activity;

    public String address;
    public boolean checked;
    public String ssid;

    public boolean selected;

    /**
     * checked drives the checkbox; selected drives the state icon.
     */
    public WhiteListItem(WiFiWhiteListActivity parent, String bssid, String ssidText, boolean isChecked, boolean isSelected) {
        activity = parent;
        address = bssid;
        ssid = ssidText;
        checked = isChecked;
        selected = isSelected;
    }
}

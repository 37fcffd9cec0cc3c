package berserker.android.apps.ftpdroid;

class WhiteListItem {
    final WiFiWhiteListActivity activity;

    public String address;
    public boolean checked;
    public String ssid;

    public boolean selected;

    /**
     * selectedValue sets checked, which drives the checkbox. bssidState sets selected, which
     * drives the state icon.
     */
    public WhiteListItem(WiFiWhiteListActivity parent, String bssid, String ssidText, boolean selectedValue, boolean bssidState) {
        activity = parent;
        address = bssid;
        ssid = ssidText;
        checked = selectedValue;
        selected = bssidState;
    }
}

/*
 * Orders white-list items alphabetically by decoded SSID, ignoring case. Items with the same name
 * compare as equal, whatever their address.
 */
package berserker.android.apps.ftpdroid;

import berserker.util.StringUtils;

import java.util.Comparator;

class WhiteListComparator implements Comparator<WhiteListItem> {
    final WiFiWhiteListActivity activity;

    WhiteListComparator(WiFiWhiteListActivity parent) {
        activity = parent;
    }

    @Override
    public int compare(WhiteListItem first, WhiteListItem second) {
        return StringUtils.decodeSsid(first.ssid).compareToIgnoreCase(StringUtils.decodeSsid(second.ssid));
    }
}

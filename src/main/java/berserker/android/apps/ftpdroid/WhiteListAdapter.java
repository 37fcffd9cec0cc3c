/*
 * Binds the activity's endpoints list to list rows and reads it live, so the count and the items
 * follow the list's current content. Each row shows the decoded SSID, the address, an icon for
 * selected and a checkbox for checked. Checkbox changes go to the activity, and tapping a row
 * toggles its checkbox.
 */
package berserker.android.apps.ftpdroid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import berserker.util.StringUtils;

class WhiteListAdapter extends BaseAdapter {
    final WiFiWhiteListActivity activity;
    
    private LayoutInflater inflater = null;
    
    public WhiteListAdapter(WiFiWhiteListActivity parent) {
        super();
        
        activity = parent;
        inflater = LayoutInflater.from(activity);
    }
    
    private WhiteListItem getItemAt(int position) {
        // There is no bounds check here, so a position outside endpoints throws.
        return activity.endpoints.get(position);
    }
    
    @Override
    public int getCount() {
        return activity.endpoints.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions rather than stable per-item values, so they shift whenever endpoints
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //get item at position
        WhiteListItem item = (WhiteListItem) getItem(position);
        if (item == null) {
            return null;
        }
        
        View itemLayout = convertView;
        //inflate new view layout
        if (convertView == null) {          
            // Rows are inflated without a parent and reused through convertView, which is why
            // every field below is reset on each bind.
            itemLayout = inflater.inflate(R.layout.wifi_whitelist_activity_item, null);
        }

        itemLayout.setVisibility(View.VISIBLE);
        
        ImageView stateIcon;
        CheckBox selectionButton;
        TextView ssidText;
        TextView bssidText;
        stateIcon = (ImageView) itemLayout.findViewById(R.id.wifi_whitelist_activity_item_icon);
        selectionButton = (CheckBox) itemLayout.findViewById(R.id.wifi_whitelist_activity_item_selection);
        ssidText = (TextView) itemLayout.findViewById(R.id.wifi_whitelist_activity_item_ssid);
        bssidText = (TextView) itemLayout.findViewById(R.id.wifi_whitelist_activity_item_bssid);
        stateIcon.setImageResource(item.selected ? R.drawable.wifi_selected : R.drawable.wifi_dark);
        // Binds the listener to this row's current item, replacing the one from the row's previous
        // use, before the box is set, so that setting it does not reach the previous item.
        selectionButton.setOnCheckedChangeListener(new ItemCheckedListener(this, item));
        selectionButton.setChecked(item.checked);
        ssidText.setText(StringUtils.decodeSsid(item.ssid));
        bssidText.setText(item.address);

        // A fresh click listener on each bind points at this row's own checkbox.
        itemLayout.setOnClickListener(new ItemClickListener(this, selectionButton));

        return itemLayout;
    }
}

/*
 * Passes a row checkbox change to the white-list activity, together with the item that was bound
 * when the listener was made.
 */
package berserker.android.apps.ftpdroid;

import android.widget.CompoundButton;

class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final WhiteListAdapter adapter;

    private final WhiteListItem item;

    ItemCheckedListener(WhiteListAdapter parent, WhiteListItem aItem) {
        adapter = parent;
        item = aItem;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        adapter.activity.setEndpointChecked(item, checked);
    }
}

/*
 * Makes a tap anywhere on a row toggle that row's checkbox, which then fires the checkbox's
 * checked-change listener.
 */
package berserker.android.apps.ftpdroid;

import android.view.View;
import android.widget.CheckBox;

class ItemClickListener implements View.OnClickListener{
    final WhiteListAdapter adapter;

    private final CheckBox checkBox;

    ItemClickListener(WhiteListAdapter parent, CheckBox aBox) {
        adapter = parent;
        checkBox = aBox;
    }

    @Override
    public void onClick(View view) {
        checkBox.toggle();
    }
}

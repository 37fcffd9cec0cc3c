/*
 * Drives the users screen's selection action mode. It inflates the selection menu, stores the edit
 * item on the activity, sends clicks to the activity's menu handler and hides the add button while
 * preparing. On destroy, it clears the selection only if this mode is still the activity's current
 * one, so an outdated mode cannot clear a newer selection.
 */
package berserker.android.apps.ftpdroid;

import android.view.View;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

final class UsersActionModeCallback implements ActionMode.Callback {
    final UsersActivity activity;

    UsersActionModeCallback(UsersActivity parent) {
        activity = parent;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return activity.handleMenuItem(item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        activity.getSupportMenuInflater().inflate(R.menu.users_activity_menu_selection, menu);
        activity.editMenuItem = menu.findItem(R.id.users_activity_menu_edit);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if(activity.actionMode == mode) {
            activity.deselectAll();
            activity.onSelectionEnded();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if(activity.addButton != null) {
            activity.addButton.setVisibility(View.GONE);
        }
        return false;
    }
}

/*
 * Keeps a view's top padding equal to the activity's support action bar height, reapplied on every
 * global layout pass so the content starts below the bar.
 */
package berserker.android.apps.ftpdroid;

import android.view.View;
import android.view.ViewTreeObserver;

class ActionBarPaddingListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HelpActivity activity;
    private final View view;

    ActionBarPaddingListener(HelpActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        this.view.setPadding(0, this.activity.getSupportActionBar().getHeight(), 0, 0);
    }
}

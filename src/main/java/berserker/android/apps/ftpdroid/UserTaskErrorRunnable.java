package berserker.android.apps.ftpdroid;

import android.app.ProgressDialog;

import berserker.android.corelib.CoreUtils;

class UserTaskErrorRunnable implements Runnable {
    final UserTaskThread task;
    private final String message;

    UserTaskErrorRunnable(UserTaskThread parent, String error) {
        task = parent;
        message = error;
    }

    /**
     * Shows the message, then ends the selection with false instead of refreshing. The editor stays
     * open for a correction; the wait dialog closes.
     */
    @Override
    public void run() {
        CoreUtils.showToast(task.activity, message);
        task.activity.endSelection(false);
        if(task.activity.dialog instanceof ProgressDialog) {
            task.activity.dismissDialog();
        } else {
            task.activity.setDialogBusy(false);
        }
    }
}

package berserker.android.apps.ftpdroid;

class UserTaskSuccessRunnable implements Runnable {
    final UserTaskThread task;

    UserTaskSuccessRunnable(UserTaskThread parent) {
        task = parent;
    }

    /**
     * Ends the selection, whose positions no longer match the list, and refreshes before
     * dismissing, so the list is current when the dialog closes.
     */
    @Override
    public void run() {
        task.activity.endSelection(false);
        task.activity.refreshAll();
        task.activity.dismissDialog();
    }
}

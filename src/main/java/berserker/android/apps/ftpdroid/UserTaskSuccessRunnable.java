package berserker.android.apps.ftpdroid;

class UserTaskSuccessRunnable implements Runnable {
    final UserTaskThread task;

    UserTaskSuccessRunnable(UserTaskThread parent) {
        task = parent;
    }

    /**
     * Refreshes before dismissing, so the list is current when the dialog closes.
     */
    @Override
    public void run() {
        task.activity.refreshAll();
        task.activity.dismissDialog();
    }
}

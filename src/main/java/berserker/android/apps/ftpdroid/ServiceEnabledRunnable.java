package berserker.android.apps.ftpdroid;

/**
 * Wraps FTPService.setEnabled so the call can be posted to a handler.
 */
class ServiceEnabledRunnable implements Runnable {
    final FTPService service;

    final private boolean enabled;

    ServiceEnabledRunnable(FTPService parent, boolean aEnabled) {
        service = parent;
        enabled = aEnabled;
    }

    @Override
    public void run() {
        service.setEnabled(enabled);
    }
}

package berserker.android.apps.ftpdroid;

/**
 * Wraps FTPService.setRunning so the call can be posted to a handler.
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
        service.setRunning(enabled);
    }
}

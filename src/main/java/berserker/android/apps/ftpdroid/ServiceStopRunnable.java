package berserker.android.apps.ftpdroid;

/**
 * Deferred service call that passes false as the asRoot flag of startServer.
 */
class ServiceStopRunnable implements Runnable {
    final FTPService service;

    ServiceStopRunnable(FTPService parent) {
        service = parent;
    }

    @Override
    public void run() {
        service.startServer(false);
    }
}

/*
 * Defers a server start: running it calls the service's startServer on whatever thread runs it.
 */
package berserker.android.apps.ftpdroid;

/**
 * Deferred service call that passes false as the giveFeedback flag of startServer.
 */
class ServiceStartRunnable implements Runnable {
    final FTPService service;

    ServiceStartRunnable(FTPService parent) {
        service = parent;
    }

    @Override
    public void run() {
        service.startServer(false);
    }
}

/*
 * Runnable that lets a start or stop request be posted and run later. The start flag and the
 * feedback choice are fixed at construction and passed on to FTPService.
 */
package berserker.android.apps.ftpdroid;

class ServiceCommandRunnable implements Runnable {
    final FTPService service;

    final private boolean start;
    final private boolean giveFeedback;

    ServiceCommandRunnable(FTPService parent, boolean aStart, boolean feedback) {
        service = parent;
        start = aStart;
        giveFeedback = feedback;
    }

    /**
     * When not starting, stopServer is called and giveFeedback is ignored.
     */
    @Override
    public void run() {
        if(start) {
            service.startServer(giveFeedback);
        } else {
            service.stopServer();
        }
    }
}

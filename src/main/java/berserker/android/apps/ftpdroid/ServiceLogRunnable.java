/*
 * Carries one text line into FTPService.logMessage when run, so the logging call can be posted to
 * a handler.
 */
package berserker.android.apps.ftpdroid;

class ServiceLogRunnable implements Runnable {
    final FTPService service;

    final private String message;

    ServiceLogRunnable(FTPService parent, String text) {
        service = parent;
        message = text;
    }

    @Override
    public void run() {
        service.logMessage(message);
    }
}

/*
 * Defers an error notification: when run, it passes the stored code and message to
 * FTPService.triggerErrorNotification, for example after being posted to a handler.
 */
package berserker.android.apps.ftpdroid;

class ServiceNotifyRunnable implements Runnable {
    final FTPService service;

    final private int code;
    final private String message;

    ServiceNotifyRunnable(FTPService parent, int errorCode, String errorMessage) {
        service = parent;
        code = errorCode;
        message = errorMessage;
    }

    @Override
    public void run() {
        service.triggerErrorNotification(code, message);
    }
}

/*
 * Delivers a code and a message to FTPService.broadcastMessage when run, so the broadcast can be
 * posted to a handler instead of being called directly.
 */
package berserker.android.apps.ftpdroid;

class ServiceMessageRunnable implements Runnable {
    final FTPService service;

    final private int code;
    final private String message;

    ServiceMessageRunnable(FTPService parent, int msgCode, String msgText) {
        service = parent;
        code = msgCode;
        message = msgText;
    }

    @Override
    public void run() {
        service.broadcastMessage(code, message);
    }
}

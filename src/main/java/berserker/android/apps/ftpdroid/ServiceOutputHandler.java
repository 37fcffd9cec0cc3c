package berserker.android.apps.ftpdroid;

import android.os.Handler;

import berserker.android.servicelib.LogTailer;

class ServiceOutputHandler extends LogTailer {
    final FTPService service;

    public ServiceOutputHandler(FTPService parent, String filePath, Handler handler) {
        super(filePath, handler);

        service = parent;
    }

    /**
     * Each tailed line goes to logMessage, unlike the log handler, which logs it directly.
     */
    @Override
    public void onLine(String line) {
        service.logMessage(line);
    }
}

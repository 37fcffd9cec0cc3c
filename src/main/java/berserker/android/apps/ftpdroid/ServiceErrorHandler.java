package berserker.android.apps.ftpdroid;

import android.os.Handler;

import berserker.android.servicelib.LogTailer;

class ServiceErrorHandler extends LogTailer {
    final FTPService service;

    public ServiceErrorHandler(FTPService parent, String filePath, Handler handler) {
        super(filePath, handler);

        service = parent;
    }

    /**
     * Each line tailed from the error file is logged with code 4, unparsed.
     */
    @Override
    public void onLine(String line) {
        service.logEntry(4, line);
    }
}

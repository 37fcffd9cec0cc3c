/*
 * Feeds lines from a tailed log file into the FTP service's log.
 */
package berserker.android.apps.ftpdroid;

import android.os.Handler;
import android.util.Log;

import berserker.android.servicelib.LogTailer;

class ServiceLogHandler extends LogTailer {
    final FTPService service;

    public ServiceLogHandler(FTPService parent, String filePath, Handler handler) {
        super(filePath, handler);

        service = parent;
    }

    /**
     * Each line tailed from the log file is logged at Log.INFO, unparsed.
     */
    @Override
    public void onLine(String line) {
        // The level is fixed, so readers of the log cannot tell these lines apart by level.
        service.logEntry(Log.INFO, line);
    }
}

/*
 * Background thread that installs the binaries, marks the service enabled and then runs the server
 * command. When runServer returns or any step throws, it posts enabled false. A failure's message
 * is also posted and logged. A null controller does nothing.
 */
package berserker.android.apps.ftpdroid;

import android.util.Log;

class ServerStartThread extends Thread {
    final FTPService service;

    private PureFtpdController controller = null;

    public ServerStartThread(FTPService parent, PureFtpdController newController) {
        super();

        service = parent;
        controller = newController;
    }

    @Override
    public void run() {
        super.run();

        if(controller != null) {
            try {
                //extract package
                controller.installPackage();
                //trigger starting
                service.postEnabled(true);
                //build command-line to start ftpserver
                controller.runServer();
            } catch (Exception e) {
                service.postMessage(0, e.getMessage());
                service.logEntry(Log.ERROR, e.getMessage());
            }
            service.postEnabled(false);
        }
    }
}

package berserker.android.apps.ftpdroid;

class ServiceCommandRunnable implements Runnable {
    final FTPService service;

    final private boolean start;
    final private boolean asRoot;

    ServiceCommandRunnable(FTPService parent, boolean aStart, boolean root) {
        service = parent;
        start = aStart;
        asRoot = root;
    }

    /**
     * When not starting, stopServer is called and asRoot is ignored.
     */
    @Override
    public void run() {
        if(start) {
            service.startServer(asRoot);
        } else {
            service.stopServer();
        }
    }
}

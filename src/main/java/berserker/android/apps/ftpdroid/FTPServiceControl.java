package berserker.android.apps.ftpdroid;

/**
 * Exposes start, stop, the running state and callback registration for the service. start() always
 * passes false as giveFeedback.
 */
class FTPServiceControl extends ServerControlStub {
    final FTPService service;

    FTPServiceControl(FTPService parent) {
        super();

        service = parent;
    }

    @Override
    public void start() {
        service.startServer(false);
    }

    @Override
    public void registerCallback(ServerCallback callback) {
        // Null callbacks are ignored on both register and unregister.
        if(callback != null) {
            service.callbacks.register(callback);
        }
    }

    @Override
    public void stop() {
        service.stopServer();
    }

    @Override
    public void unregisterCallback(ServerCallback callback) {
        if(callback != null) {
            service.callbacks.unregister(callback);
        }
    }

    @Override
    public boolean isRunning() {
        return service.isRunning();
    }
}

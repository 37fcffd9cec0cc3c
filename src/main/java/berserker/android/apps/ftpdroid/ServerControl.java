/*
 * Declares the Binder interface a client uses to register or remove callbacks, start and stop the
 * server, and ask whether it is running.
 */
package berserker.android.apps.ftpdroid;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServerControl extends IInterface {

    void registerCallback(ServerCallback callback) throws RemoteException;

    void unregisterCallback(ServerCallback callback) throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    boolean isRunning() throws RemoteException;

}

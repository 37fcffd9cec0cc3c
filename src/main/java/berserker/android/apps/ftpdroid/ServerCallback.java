/*
 * Declares the Binder interface through which the server reports state changes, startup and
 * leveled messages to a client.
 */
package berserker.android.apps.ftpdroid;

import android.os.IInterface;
import android.os.RemoteException;

public interface ServerCallback extends IInterface {

    void onStateChanged(boolean started) throws RemoteException;

    void onStarted() throws RemoteException;

    void onMessage(int level, String message) throws RemoteException;
}

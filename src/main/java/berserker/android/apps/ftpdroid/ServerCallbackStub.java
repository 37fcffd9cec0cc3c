/*
 * Receives ServerCallback calls from another process: onTransact unpacks each Parcel by
 * transaction code and calls the matching abstract method on this object. asInterface gives
 * callers the local object when the binder lives in this process, otherwise a ServerCallbackProxy
 * around it. Subclasses supply the three callback bodies.
 */
package berserker.android.apps.ftpdroid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import berserker.util.StringUtils;

public abstract class ServerCallbackStub extends Binder implements ServerCallback {
    static final String DESCRIPTOR = StringUtils.getClassName(ServerCallback.class);

    /**
     * These codes and the descriptor must match what the proxy writes, or calls land on the wrong
     * method or fail the interface check.
     */
    static final int TRANSACTION_onStateChanged = 1;
    static final int TRANSACTION_onStarted = 2;
    static final int TRANSACTION_onMessage = 3;

    public ServerCallbackStub() {
        // Registering under DESCRIPTOR lets queryLocalInterface hand this object straight to
        // callers in the same process.
        this.attachInterface(this, DESCRIPTOR);
    }

    public static ServerCallback asInterface(IBinder obj) {
        if (obj != null) {
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof ServerCallback) {
                return (ServerCallback) iin;
            }
        }

        return new ServerCallbackProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case IBinder.INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_onStarted: {
                // enforceInterface rejects a Parcel whose interface token differs from DESCRIPTOR
                // before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                this.onStarted();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_onStateChanged: {
                data.enforceInterface(DESCRIPTOR);
                // The boolean arrives as an int; any non-zero value means started.
                this.onStateChanged(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_onMessage: {
                data.enforceInterface(DESCRIPTOR);
                // The level int is read before the message string, so the sender has to write them
                // in that order.
                this.onMessage(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
        }

        // Unknown codes fall back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}

/*
 * Receives ServerControl calls from another process, decoding each transaction code in onTransact,
 * calling the matching abstract method, then writing a no-exception header and any result into the
 * reply. asInterface returns the local object when the binder lives in this process and otherwise
 * wraps it in a ServerControlProxy. Callback registration carries a binder that becomes a
 * ServerCallback through ServerCallbackStub.asInterface.
 */
package berserker.android.apps.ftpdroid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import berserker.util.StringUtils;

public abstract class ServerControlStub extends Binder implements ServerControl {
    static final String DESCRIPTOR = StringUtils.getClassName(ServerControl.class);

    /**
     * These values must equal the codes the proxy sends; renumbering one side alone routes calls
     * to the wrong method.
     */
    static final int TRANSACTION_registerCallback = 1;
    static final int TRANSACTION_unregisterCallback = 2;
    static final int TRANSACTION_start = 3;
    static final int TRANSACTION_stop = 4;
    static final int TRANSACTION_isRunning = 5;

    public ServerControlStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static ServerControl asInterface(IBinder obj) {
        if (obj != null) {
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof ServerControl) {
                return (ServerControl) iin;
            }
        }

        return new ServerControlProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Answers a descriptor query without invoking any server method.
            case IBinder.INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_registerCallback: {
                // enforceInterface rejects a Parcel whose interface token differs from DESCRIPTOR
                // before the binder is read.
                data.enforceInterface(DESCRIPTOR);

                // A callback from this process arrives as its own local object; one from another
                // process becomes a proxy, so the registered object may not be the caller's
                // instance.
                ServerCallback callback = ServerCallbackStub.asInterface(data.readStrongBinder());

                this.registerCallback(callback);

                reply.writeNoException();
                return true;
            }

            case TRANSACTION_unregisterCallback: {
                data.enforceInterface(DESCRIPTOR);

                ServerCallback callback = ServerCallbackStub.asInterface(data.readStrongBinder());

                this.unregisterCallback(callback);

                reply.writeNoException();
                return true;
            }

            case TRANSACTION_start: {
                data.enforceInterface(DESCRIPTOR);

                this.start();

                reply.writeNoException();
                return true;
            }

            case TRANSACTION_stop: {
                data.enforceInterface(DESCRIPTOR);

                this.stop();

                reply.writeNoException();
                return true;
            }

            case TRANSACTION_isRunning: {
                data.enforceInterface(DESCRIPTOR);

                boolean res = this.isRunning();

                reply.writeNoException();
                // The result follows the no-exception header as one byte, 1 for running and 0
                // otherwise; the reading side must consume them in that order.
                reply.writeByte((byte) (res ? 1 : 0));
                return true;
            }
        }

        return super.onTransact(code, data, reply, flags);
    }
}

/*
 * Service-side proxy for the activity's callback. Each event is packed into a Parcel under
 * ServerCallbackStub.DESCRIPTOR, sent to the activity's binder with its transaction code, and the
 * call waits for the reply.
 */
package berserker.android.apps.ftpdroid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy that calls the activity's ServerCallback from the service.
 */
class ServerCallbackProxy implements ServerCallback {
	
	IBinder remote;
	
	ServerCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onStateChanged(boolean started) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(ServerCallbackStub.DESCRIPTOR);
			// The boolean travels as an int: 1 for started, 0 for stopped.
			_data.writeInt(started ? 1 : 0);
			// Flag 0 makes this call block until the activity side has handled it.
			remote.transact(ServerCallbackStub.TRANSACTION_onStateChanged, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onStarted() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(ServerCallbackStub.DESCRIPTOR);
			remote.transact(ServerCallbackStub.TRANSACTION_onStarted, _data, _reply, 0);
			// Rethrows any exception the activity side reported in the reply.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onMessage(int level, String message) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(ServerCallbackStub.DESCRIPTOR);
			_data.writeInt(level);
			// The level is written before the message; the stub must read them in the same order.
			_data.writeString(message);
			remote.transact(ServerCallbackStub.TRANSACTION_onMessage, _data, _reply, 0);
			_reply.readException();
		} finally {
			// Recycled in finally, so the parcels go back to the pool even when transact throws.
			_reply.recycle();
			_data.recycle();
		}
	}

}

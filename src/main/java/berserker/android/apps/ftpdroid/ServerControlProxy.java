/*
 * Client side of the binder link to the server service. Each method packs its arguments into a
 * Parcel, sends it with the matching ServerControlStub transaction code and waits for the reply.
 * Every request starts with ServerControlStub.DESCRIPTOR, and the order of the arguments must
 * match the order the stub reads them in. Callbacks travel as binders, which is how the service
 * can later call back into the activity.
 */
package berserker.android.apps.ftpdroid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Прокси для вызова методов сервиса сервера из активности.
 */
class ServerControlProxy implements ServerControl {
	
	/**
	 * Binder of the bound service; every call goes through it.
	 */
	IBinder remote;
	
	ServerControlProxy(IBinder remote) {
		this.remote = remote;
	}

	/* (non-Javadoc)
	 * @see berserker.android.apps.ftpdroid.ServerControl#asBinder()
	 */
	@Override
	public IBinder asBinder() {
		return remote;
	}

	/* (non-Javadoc)
	 * @see berserker.android.apps.ftpdroid.ServerControl#registerCallback(berserker.android.apps.ftpdroid.ServerCallback)
	 */
	@Override
	public void registerCallback(ServerCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// A null callback sends nothing and returns without error.
			if (cb != null) {
				_data.writeInterfaceToken(ServerControlStub.DESCRIPTOR);
				// Only the callback's binder crosses to the service, so unregistering has to pass
				// a callback with that same binder.
				_data.writeStrongBinder(cb.asBinder());
				// Flag 0 makes the call synchronous: transact returns only after the service has
				// replied.
				remote.transact(ServerControlStub.TRANSACTION_registerCallback, _data, _reply, 0);
				// Rethrows an exception that the service reported in the reply.
				_reply.readException();
			}
		} finally {
			// Both parcels are recycled on every path, including a failed transact.
			_reply.recycle();
			_data.recycle();
		}
	}

	/* (non-Javadoc)
	 * @see berserker.android.apps.ftpdroid.ServerControl#unregisterCallback(berserker.android.apps.ftpdroid.ServerCallback)
	 */
	@Override
	public void unregisterCallback(ServerCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// Same null rule and binder identity as registerCallback.
			if (cb != null) {
				_data.writeInterfaceToken(ServerControlStub.DESCRIPTOR);
				_data.writeStrongBinder(cb.asBinder());
				remote.transact(ServerControlStub.TRANSACTION_unregisterCallback, _data, _reply, 0);
				_reply.readException();
			}
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	/* (non-Javadoc)
	 * @see berserker.android.apps.ftpdroid.ServerControl#start()
	 */
	@Override
	public void start() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(ServerControlStub.DESCRIPTOR);
			// Returns once the service has handled the request; the new state itself arrives later
			// through the callback.
			remote.transact(ServerControlStub.TRANSACTION_start, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	/* (non-Javadoc)
	 * @see berserker.android.apps.ftpdroid.ServerControl#stop()
	 */
	@Override
	public void stop() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(ServerControlStub.DESCRIPTOR);
			remote.transact(ServerControlStub.TRANSACTION_stop, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	/* (non-Javadoc)
	 * @see berserker.android.apps.ftpdroid.ServerControl#isRunning()
	 */
	@Override
	public boolean isRunning() throws RemoteException {
		boolean _result;
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(ServerControlStub.DESCRIPTOR);
			remote.transact(ServerControlStub.TRANSACTION_isRunning, _data, _reply, 0);
			_reply.readException();
			// One byte is read after the exception header; only the value 1 means running, and any
			// other value gives false.
			_result = _reply.readByte() == 1;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

}

/*
 * Defines a Binder IPC contract for controlling one network connection: starting and stopping it,
 * sending text, reading its ip, port and type, and setting the async flag and heartbeat interval.
 * Stub runs in the service: onTransact maps each transaction code to the matching abstract method
 * and writes the result back. Proxy runs in the client: each method writes the interface token and
 * its arguments into a Parcel, makes a blocking transact call, then reads back the exception
 * status and the result. Proxy writes and Stub reads the arguments in the same order and with the
 * same types, so a signature change must be made on both sides.
 */
package com.jallatro.conn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method can throw RemoteException when the Binder transaction fails, for example when the
 * service process has died.
 */
public abstract interface IConnectionService extends IInterface {

	public abstract int startConn(String ip, int port, int type)
			throws RemoteException;

	public abstract void stopConn() throws RemoteException;

	public abstract boolean isConn(String connname) throws RemoteException;

	public abstract void sendMsg(String message) throws RemoteException;

	public abstract int getConnPort() throws RemoteException;

	public abstract String getConnIP() throws RemoteException;

	public abstract int getConnType() throws RemoteException;

	public abstract boolean isAsyn() throws RemoteException;

	public abstract void setAsyn(boolean asyn) throws RemoteException;

	public abstract void setHeartSleep(long heartSleep) throws RemoteException;

	/**
	 * A service subclasses Stub and implements the methods; the constructor registers the object
	 * under DESCRIPTOR so queryLocalInterface can find it in the same process.
	 */
	public static abstract class Stub extends Binder implements
			IConnectionService {
		/**
		 * Proxy writes this token and Stub checks it with enforceInterface; Proxy repeats the
		 * literal instead of using this constant, so both must be edited together.
		 */
		private static final String DESCRIPTOR = "com.jallatro.conn.IConnectionService";
		/**
		 * Codes are numbered by position from FIRST_CALL_TRANSACTION, so a client and a service
		 * only work together if both use the same numbering; inserting a method in the middle
		 * renumbers every code after it.
		 */
		static final int TRANSACTION_startConn = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_stopConn = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_isConn = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_sendMsg = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getConnPort = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getConnIP = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getConnType = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_isAsyn = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_setAsyn = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_setHeartSleep = IBinder.FIRST_CALL_TRANSACTION + 9;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder. In the same process it returns the local Stub, so calls
		 * run directly without parceling; a remote binder is wrapped in a new Proxy.
		 */
		public static IConnectionService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IConnectionService)
				return (IConnectionService) iin;
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Each case checks the token, reads the arguments in the order Proxy wrote them, calls the
		 * implementation, and writes writeNoException before any result, because Proxy calls
		 * readException before reading the value.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Descriptor query answered without a token check, since no arguments follow.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_startConn: {
				// enforceInterface throws SecurityException when the caller's token differs from
				// DESCRIPTOR, so the method is never reached.
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				int _arg1;
				_arg1 = data.readInt();
				int _arg2;
				_arg2 = data.readInt();
				int _result = startConn(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_stopConn: {
				data.enforceInterface(DESCRIPTOR);
				stopConn();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isConn: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				boolean _result = isConn(_arg0);
				reply.writeNoException();
				// Booleans travel as an int, 1 or 0; the reader takes any non-zero value as true.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_sendMsg: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				sendMsg(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getConnPort: {
				data.enforceInterface(DESCRIPTOR);
				int _result = getConnPort();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getConnIP: {
				data.enforceInterface(DESCRIPTOR);
				String _result = getConnIP();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getConnType: {
				data.enforceInterface(DESCRIPTOR);
				int _result = getConnType();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_isAsyn: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = isAsyn();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_setAsyn: {
				data.enforceInterface(DESCRIPTOR);
				boolean _arg0;
				// Any non-zero int becomes true, matching Proxy.setAsyn, which writes 1 or 0.
				_arg0 = 0 != data.readInt();
				setAsyn(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setHeartSleep: {
				data.enforceInterface(DESCRIPTOR);
				long _arg0;
				_arg0 = data.readLong();
				setHeartSleep(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Codes that no case handles fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		static class Proxy implements IConnectionService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.jallatro.conn.IConnectionService";
			}

			/**
			 * Writes ip, port and type in that order; flag 0 makes a two-way call that blocks
			 * until the service replies.
			 */
			public int startConn(String ip, int port, int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken("com.jallatro.conn.IConnectionService");
					_data.writeString(ip);
					_data.writeInt(port);
					_data.writeInt(type);
					mRemote.transact(Stub.TRANSACTION_startConn, _data,
							_reply, 0);

					// Rethrows any exception reported by the service before the result is read, so
					// an error never comes back as a wrong value.
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void stopConn() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.jallatro.conn.IConnectionService");
					mRemote.transact(Stub.TRANSACTION_stopConn, _data, _reply,
							0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public boolean isConn(String connname) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken("com.jallatro.conn.IConnectionService");
					_data.writeString(connname);
					mRemote.transact(Stub.TRANSACTION_isConn, _data, _reply,
							0);
					_reply.readException();
					// Reply holds 1 or 0; any non-zero value is read as true.
					_result = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void sendMsg(String message) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.jallatro.conn.IConnectionService");
					_data.writeString(message);
					mRemote.transact(Stub.TRANSACTION_sendMsg, _data, _reply,
							0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public int getConnPort() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken("com.jallatro.conn.IConnectionService");
					mRemote.transact(Stub.TRANSACTION_getConnPort, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String getConnIP() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try {
					_data.writeInterfaceToken("com.jallatro.conn.IConnectionService");
					mRemote.transact(Stub.TRANSACTION_getConnIP, _data, _reply,
							0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public int getConnType() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken("com.jallatro.conn.IConnectionService");
					mRemote.transact(Stub.TRANSACTION_getConnType, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean isAsyn() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken("com.jallatro.conn.IConnectionService");
					mRemote.transact(Stub.TRANSACTION_isAsyn, _data, _reply, 0);
					_reply.readException();
					_result = 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void setAsyn(boolean asyn) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.jallatro.conn.IConnectionService");
					// true is sent as 1 and false as 0, the form Stub decodes.
					_data.writeInt(asyn ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_setAsyn, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void setHeartSleep(long heartSleep) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.jallatro.conn.IConnectionService");
					// Written as a long so it matches Stub's readLong; an int here would misalign
					// the Parcel.
					_data.writeLong(heartSleep);
					mRemote.transact(Stub.TRANSACTION_setHeartSleep, _data, _reply,
							0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}

/*
 * Defines a two-call interprocess contract, updateState and refresh, along with the Binder code
 * that carries the calls between processes. A service implements Stub. A client passes the IBinder
 * it receives to asInterface and gets back either the Stub itself, when both sides share a
 * process, or a Proxy. The Proxy writes the interface token and the arguments into a Parcel in a
 * fixed order and calls transact with a transaction code. Stub.onTransact checks the token, reads
 * the arguments back in that same order and calls the implementation, so both sides must agree on
 * DESCRIPTOR, the codes and the field order.
 */
package com.caltetor.stock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDamon extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IDamon {
        /**
         * The Proxy writes this descriptor as the interface token, and enforceInterface in
         * onTransact checks it, so changing it on only one side makes every call fail.
         */
        private static final java.lang.String DESCRIPTOR = "com.caltetor.stock.IDamon";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it in the
            // same process, so asInterface can return it directly instead of building a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.caltetor.stock.IDamon interface,
         * generating a proxy if needed.
         */
        public static IDamon asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process, calls go straight to the local Stub's methods with no
            // parcelling.
            if (((iin != null) && (iin instanceof IDamon))) {
                return ((IDamon) iin);
            }
            return new IDamon.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the platform's descriptor query; answering with
                // DESCRIPTOR tells the caller which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_updateState: {
                    // Rejects a parcel whose interface token is not DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // The reads must mirror the writes in Proxy.updateState exactly: int, long,
                    // int-as-boolean, float, double, String. One mismatch shifts every later
                    // field.
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    // A boolean travels as an int, and any nonzero value reads as true, which
                    // matches the 1 or 0 the Proxy writes.
                    _arg2 = (0 != data.readInt());
                    float _arg3;
                    _arg3 = data.readFloat();
                    double _arg4;
                    _arg4 = data.readDouble();
                    java.lang.String _arg5;
                    _arg5 = data.readString();
                    this.updateState(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    // Marking the reply as having no exception lets the caller's readException
                    // return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refresh: {
                    data.enforceInterface(DESCRIPTOR);
                    this.refresh();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, so reordering or renumbering them breaks
         * any peer built with the old numbering.
         */
        static final int TRANSACTION_updateState = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_refresh = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Proxy implementation of IDamon.
         */
        private static class Proxy implements IDamon {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void updateState(int pid, long P_pid, boolean isAlive, float per, double usdPerh, java.lang.String extraInfo) throws RemoteException {
                // Both parcels come from a pool, and the finally block returns them even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pid);
                    _data.writeLong(P_pid);
                    _data.writeInt(((isAlive) ? (1) : (0)));
                    _data.writeFloat(per);
                    _data.writeDouble(usdPerh);
                    _data.writeString(extraInfo);
                    // Flags of 0 make the call synchronous, so this blocks until the remote
                    // updateState has run.
                    remote.transact(Stub.TRANSACTION_updateState, _data, _reply, 0);
                    // Rethrows on this side any exception that the Stub recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refresh() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_refresh, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void updateState(int pid, long P_pid, boolean isAlive, float per, double usdPerh, java.lang.String extraInfo) throws RemoteException;

    public void refresh() throws RemoteException;
}

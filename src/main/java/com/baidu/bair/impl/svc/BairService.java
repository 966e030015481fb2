/*
 * Defines a two-method Binder interface by hand in the AIDL pattern, with a stub and a proxy keyed
 * by the descriptor string com.baidu.bair.impl.svc.IBairService. A client wraps a received IBinder
 * with BairServiceStub.asInterface. Calls on the proxy write their arguments into a Parcel and
 * send it with a transaction code. On the service side, the stub's onTransact reads the arguments
 * back in the same order and calls the concrete implementation. Both sides must agree on the
 * codes, the descriptor and the argument order.
 */
package com.baidu.bair.impl.svc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 基础服务的binder接口
 */
public interface BairService extends IInterface {

    abstract static class BairServiceStub extends Binder implements BairService {

        public BairServiceStub() {
            this.attachInterface(this, "com.baidu.bair.impl.svc.IBairService");
        }

        /**
         * Returns null for a null binder. When the binder lives in this process it returns the
         * stub itself, so calls skip marshalling; otherwise it wraps the binder in a proxy.
         */
        public static BairService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.baidu.bair.impl.svc.IBairService");
            if (((iin != null) && (iin instanceof BairService))) {
                return ((BairService) iin);
            }
            return new BairService.BairServiceStub.BairServiceProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
            // Answers the framework's descriptor query, so callers can check which interface this
            // binder implements.
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.baidu.bair.impl.svc.IBairService");
                return true;
            }
            case TRANSACTION_updateSettings: {
                // Throws SecurityException when the caller's interface token does not match the
                // descriptor, which rejects parcels meant for another interface.
                data.enforceInterface("com.baidu.bair.impl.svc.IBairService");
                int _arg0;
                _arg0 = data.readInt();
                long _arg1;
                _arg1 = data.readLong();
                boolean _arg2;
                // Booleans travel as ints: the proxy writes 1 or 0, and any nonzero value reads
                // back as true.
                _arg2 = (0 != data.readInt());
                float _arg3;
                _arg3 = data.readFloat();
                double _arg4;
                _arg4 = data.readDouble();
                String _arg5;
                _arg5 = data.readString();
                this.updateSettings(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                // Writes the empty-exception header that the proxy's readException expects before
                // any result.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getBinder: {
                data.enforceInterface("com.baidu.bair.impl.svc.IBairService");
                IBinder _result = this.getBinder();
                reply.writeNoException();
                reply.writeStrongBinder(_result);
                return true;
            }
            default: {
                // Codes not handled here fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
            }
        }

        private static class BairServiceProxy implements BairService {
            private IBinder remote;

            BairServiceProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void updateSettings(int minprpd, long tiv, boolean locstat, float lat, double lng, String node) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.bair.impl.svc.IBairService");
                    _data.writeInt(minprpd);
                    _data.writeLong(tiv);
                    _data.writeInt(((locstat) ? (1) : (0)));
                    _data.writeFloat(lat);
                    _data.writeDouble(lng);
                    _data.writeString(node);
                    remote.transact(TRANSACTION_updateSettings, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.baidu.bair.impl.svc.IBairService");
                    remote.transact(TRANSACTION_getBinder, _data, _reply, 0);
                    _reply.readException();
                    // Reads the binder that the stub wrote with writeStrongBinder; it may be null.
                    return _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION, the first value free for user calls. Stub and
         * proxy both use these constants, so renumbering one changes both sides of a call.
         */
        static final int TRANSACTION_updateSettings = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getBinder = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void updateSettings(int minprpd, long tiv, boolean locstat, float lat, double lng, String node) throws RemoteException;

    IBinder getBinder() throws RemoteException;
}

/*
 * Carries one call, onResult with an optional BpcRequest, across a Binder boundary. A caller in
 * another process gets a Proxy from asInterface, and the Proxy parcels the request and transacts.
 * The receiving side subclasses Stub, whose onTransact unparcels the request and calls its own
 * onResult. Both sides must agree on DESCRIPTOR, the transaction code and the presence-flag layout
 * that writeNullable writes.
 */
package com.baidu.bair.impl.svc.request;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the service hands results back to a client.
 */
public interface IAidlChannelCallback extends IInterface {

    /**
     * AIDL-style stub. The descriptor, the transaction code and the argument order must match
     * between onTransact and the proxy.
     */
    abstract class Stub extends Binder implements IAidlChannelCallback {
        private static final String DESCRIPTOR = "com.baidu.bair.impl.svc.request.IAidlChannelCallback";
        /**
         * Binder reserves the codes below FIRST_CALL_TRANSACTION, so onResult takes the first free
         * one.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it in the
            // same process, so asInterface skips the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAidlChannelCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the Stub itself is returned and calls run directly; otherwise a
            // Proxy forwards them through transact.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAidlChannelCallback) {
                return (IAidlChannelCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onResult: {
                // A parcel whose interface token does not match is rejected, so data written for
                // another interface is never read as a request.
                data.enforceInterface(DESCRIPTOR);
                // The presence flag comes from writeNullable: 0 means the caller passed null, and
                // any other value is followed by the request fields.
                BpcRequest request = (0 != data.readInt()) ? BpcRequest.CREATOR.createFromParcel(data) : null;
                this.onResult(request);
                // Marks success, so readException on the calling side returns normally.
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAidlChannelCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(BpcRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeNullable(data, request);
                    // Flags 0 make the call synchronous: it blocks until the stub has run onResult
                    // and written the reply.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    // Rethrows on this side an exception that the stub reported in the reply.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and go back to it whether or not the
                    // transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * A Parcelable goes as a 0/1 presence flag followed by its fields.
         */
        static void writeNullable(Parcel data, android.os.Parcelable value) {
            if (value != null) {
                data.writeInt(1);
                value.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }
    }

    void onResult(BpcRequest request) throws RemoteException;
}

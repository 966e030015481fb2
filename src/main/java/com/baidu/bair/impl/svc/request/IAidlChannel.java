/*
 * Binder plumbing for the request channel. The Stub unpacks incoming transactions and calls the
 * three abstract methods the service implements; Proxy packs the same arguments for a remote
 * caller and unpacks the reply. A Parcelable argument is written through writeNullable and read
 * back as an int flag followed, when non-zero, by the object from its CREATOR. Every call is
 * synchronous: the proxy's transact blocks until onTransact returns, then rethrows any exception
 * the reply carries.
 */
package com.baidu.bair.impl.svc.request;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.bair.impl.svc.AppSoftInfoParcelable;
import com.baidu.bair.impl.svc.RuntimeParcelable;

/**
 * Binder interface of the service's request channel: a client registers its callback once, then
 * queues requests (enqueue) or asks and waits (fetch).
 */
public interface IAidlChannel extends IInterface {

    /**
     * AIDL-style stub. The descriptor, the transaction codes and the argument order must match
     * between onTransact and the proxy.
     */
    abstract class Stub extends Binder implements IAidlChannel {
        /**
         * Both sides write and check this token; a mismatch makes enforceInterface throw.
         */
        private static final String DESCRIPTOR = "com.baidu.bair.impl.svc.request.IAidlChannel";
        /**
         * The stub and the proxy both switch on these values, so they must stay equal on both
         * ends.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_enqueue = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_fetch = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registers this object under the descriptor, which lets queryLocalInterface in
            // asInterface find it in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder living in this process is returned as is; a remote one gets a proxy.
         */
        public static IAidlChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder in the same process returns the object itself, so its calls skip parceling
            // entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAidlChannel) {
                return (IAidlChannel) iin;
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
            // Answers the framework's descriptor query without checking the interface token.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_registerCallback: {
                // Each case enforces the token, then reads the arguments in exactly the order the
                // proxy wrote them.
                data.enforceInterface(DESCRIPTOR);
                String clientId = data.readString();
                // The callback arrives as a raw binder and is wrapped, so a remote client gets a
                // proxy the service can call back through.
                IAidlChannelCallback callback = IAidlChannelCallback.Stub.asInterface(data.readStrongBinder());
                // A zero int marks a null argument; otherwise the object's fields follow.
                AppSoftInfoParcelable appInfo = (0 != data.readInt()) ? AppSoftInfoParcelable.CREATOR.createFromParcel(data) : null;
                RuntimeParcelable runtime = (0 != data.readInt()) ? RuntimeParcelable.CREATOR.createFromParcel(data) : null;
                this.registerCallback(clientId, callback, appInfo, runtime);
                // writeNoException comes first, so the proxy's readException finds a clean status
                // before the return value.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_enqueue: {
                data.enforceInterface(DESCRIPTOR);
                // A null request is passed on to enqueue as null.
                BpcRequest request = (0 != data.readInt()) ? BpcRequest.CREATOR.createFromParcel(data) : null;
                String result = this.enqueue(request);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case TRANSACTION_fetch: {
                data.enforceInterface(DESCRIPTOR);
                BpcRequest request = (0 != data.readInt()) ? BpcRequest.CREATOR.createFromParcel(data) : null;
                BpcRequest result = this.fetch(request);
                reply.writeNoException();
                // The result goes back in the same flag-then-object form that the proxy reads.
                IAidlChannelCallback.Stub.writeNullable(reply, result);
                return true;
            }
            default:
                // Unknown codes fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAidlChannel {
            /**
             * The remote binder that every call transacts on.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(String clientId, IAidlChannelCallback callback, AppSoftInfoParcelable appInfo,
                                         RuntimeParcelable runtime) throws RemoteException {
                // Parcels come from the pool and are recycled in finally, on success or on a
                // RemoteException.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientId);
                    // A null callback is sent as a null binder, which the stub's asInterface turns
                    // back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    IAidlChannelCallback.Stub.writeNullable(data, appInfo);
                    IAidlChannelCallback.Stub.writeNullable(data, runtime);
                    // Flag 0 makes this a two-way call: transact blocks until the service has
                    // replied.
                    remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // Rethrows an exception written on the service side; this must come before any
                    // return value is read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String enqueue(BpcRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IAidlChannelCallback.Stub.writeNullable(data, request);
                    remote.transact(TRANSACTION_enqueue, data, reply, 0);
                    reply.readException();
                    // The id the service returned, or null if it returned none.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public BpcRequest fetch(BpcRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IAidlChannelCallback.Stub.writeNullable(data, request);
                    remote.transact(TRANSACTION_fetch, data, reply, 0);
                    reply.readException();
                    // Mirrors the stub's write: a zero int means the service returned null.
                    return (0 != reply.readInt()) ? BpcRequest.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implemented by the service; appInfo and runtime arrive as null when the caller sent none.
     */
    void registerCallback(String clientId, IAidlChannelCallback callback, AppSoftInfoParcelable appInfo,
                          RuntimeParcelable runtime) throws RemoteException;

    String enqueue(BpcRequest request) throws RemoteException;

    BpcRequest fetch(BpcRequest request) throws RemoteException;
}

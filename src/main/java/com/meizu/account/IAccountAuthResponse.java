/*
 * Defines a three-method callback and its Binder plumbing. Stub is the receiving side: it turns
 * each transaction code into a call on the local implementation. Proxy is the sending side: it
 * packs the arguments into a Parcel and transacts on the remote binder. A Bundle travels as an int
 * flag followed by its contents, written by Proxy.request and read by Stub.readBundle, so both
 * must keep that order. When a remote leaves a code unhandled, Proxy falls back to a process-wide
 * default set once through setDefaultImpl.
 */
package com.meizu.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback the account service answers a request on: a result Bundle, an error, or an
 * intent for the caller to start. Every method is a blocking two-way call.
 */
public abstract interface IAccountAuthResponse
        extends IInterface
{
    public abstract void onResult(Bundle bundle)
            throws RemoteException;

    public abstract void onError(int code, String message)
            throws RemoteException;

    public abstract void onStartIntent(Bundle bundle)
            throws RemoteException;

    /**
     * Caller side of the answer (the game). The transaction codes must match those Proxy sends.
     */
    public static abstract class Stub
            extends Binder
            implements IAccountAuthResponse
    {
        /**
         * Written as the interface token by every proxy call and checked by enforceInterface on
         * receipt, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.meizu.account.IAccountAuthResponse";
        /**
         * Codes start at 1 (FIRST_CALL_TRANSACTION) and follow method order; sender and receiver
         * must use the same values.
         */
        static final int TRANSACTION_onResult = 1;
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onStartIntent = 3;

        public Stub()
        {
            // Registers this object under DESCRIPTOR so queryLocalInterface can find it in the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountAuthResponse asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the Stub itself and is returned without a Proxy,
            // so calls are direct; otherwise a Proxy wraps it.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof IAccountAuthResponse)))
            {
                return (IAccountAuthResponse)iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                // Answers the framework's interface query with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    onResult(readBundle(data));
                    // Writing no exception lets the sender's readException return normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // The int is read before the string, matching the order Proxy.onError writes
                    // them.
                    int _arg0 = data.readInt();
                    onError(_arg0, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onStartIntent:
                    data.enforceInterface(DESCRIPTOR);
                    onStartIntent(readBundle(data));
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder's default handling, which reports them as unhandled.
            return super.onTransact(code, data, reply, flags);
        }

        /** Null flag first: 0 means the caller passed a null Bundle. */
        private static Bundle readBundle(Parcel data)
        {
            return 0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        private static class Proxy
                implements IAccountAuthResponse
        {
            /**
             * Process-wide fallback, set at most once through Stub.setDefaultImpl and used only
             * when the remote leaves a code unhandled.
             */
            public static IAccountAuthResponse sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            private static Parcel request()
            {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                return _data;
            }

            private static Parcel request(Bundle bundle)
            {
                // Writes flag 1 and then the Bundle, or 0 alone for null, so readBundle on the
                // other side rebuilds null as null.
                Parcel _data = request();
                if (bundle != null)
                {
                    _data.writeInt(1);
                    bundle.writeToParcel(_data, 0);
                }
                else
                {
                    _data.writeInt(0);
                }
                return _data;
            }

            /**
             * Sends one call and recycles both parcels. Returns false only when the remote did
             * not handle the code and a default implementation is set; the caller then runs that
             * one instead.
             */
            private boolean send(int code, Parcel _data)
                    throws RemoteException
            {
                Parcel _reply = Parcel.obtain();
                try
                {
                    // Flags 0 make this a two-way call that blocks until the other side replies.
                    // If transact returns false but no default is set, the reply is still read and
                    // the call counts as done.
                    if ((this.mRemote.transact(code, _data, _reply, 0)) || (Stub.getDefaultImpl() == null))
                    {
                        // Rethrows an exception the remote side wrote into the reply.
                        _reply.readException();
                        return true;
                    }
                    return false;
                }
                finally
                {
                    // Both parcels are recycled here, so callers must not touch _data after send.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onResult(Bundle bundle)
                    throws RemoteException
            {
                if (!send(TRANSACTION_onResult, request(bundle))) {
                    Stub.getDefaultImpl().onResult(bundle);
                }
            }

            public void onError(int code, String message)
                    throws RemoteException
            {
                Parcel _data = request();
                _data.writeInt(code);
                _data.writeString(message);
                if (!send(TRANSACTION_onError, _data)) {
                    Stub.getDefaultImpl().onError(code, message);
                }
            }

            public void onStartIntent(Bundle bundle)
                    throws RemoteException
            {
                if (!send(TRANSACTION_onStartIntent, request(bundle))) {
                    Stub.getDefaultImpl().onStartIntent(bundle);
                }
            }
        }

        public static boolean setDefaultImpl(IAccountAuthResponse impl)
        {
            // Once a default is set, any further call throws, even one passing null. Passing null
            // first returns false and leaves the slot empty.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null)
            {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IAccountAuthResponse getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation of every method. asBinder returns null, so it has no binder to hand
     * across processes.
     */
    public static class Default
            implements IAccountAuthResponse
    {
        public IBinder asBinder()
        {
            return null;
        }

        public void onResult(Bundle bundle)
                throws RemoteException
        {
        }

        public void onError(int code, String message)
                throws RemoteException
        {
        }

        public void onStartIntent(Bundle bundle)
                throws RemoteException
        {
        }
    }
}

/*
 * Carries two callbacks from the game bar service into the game over binder: onStartIntent with a
 * nullable Bundle, and onTakeSnapshot with no arguments. Stub.asInterface returns the local Stub
 * for a binder in this process and a Proxy for a remote one. The Proxy writes each call into a
 * Parcel, and the Stub reads it back in the same order before dispatching. Each Proxy method
 * builds its own data parcel and passes it to a shared send routine, which takes ownership of it.
 * A process-wide default implementation, which can be set once, runs in place of the remote side
 * when that side does not handle a code.
 */
package com.meizu.gamebar;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback the game bar service calls back on: an intent for the game to start (or a
 * request to leave the game), and a request for a snapshot of the screen. Every method is a
 * blocking two-way call.
 */
public abstract interface IMzGameBarResponse
        extends IInterface
{
    public abstract void onStartIntent(Bundle bundle)
            throws RemoteException;

    public abstract void onTakeSnapshot()
            throws RemoteException;

    /**
     * Game side. The transaction codes must match those Proxy sends.
     */
    public static abstract class Stub
            extends Binder
            implements IMzGameBarResponse
    {
        /**
         * Must equal the token the sender writes. enforceInterface rejects a parcel with a
         * different token, and queryLocalInterface finds the local Stub by this string.
         */
        private static final String DESCRIPTOR = "com.meizu.gamebar.IMzGameBarResponse";
        /**
         * Codes 1 and 2 select the two methods in onTransact; any other code falls through to
         * Binder's own handling.
         */
        static final int TRANSACTION_onStartIntent = 1;
        static final int TRANSACTION_onTakeSnapshot = 2;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMzGameBarResponse asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof IMzGameBarResponse)))
            {
                return (IMzGameBarResponse)iin;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStartIntent:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = null;
                    // A nonzero flag means a Bundle follows; 0 means the caller passed null, and
                    // onStartIntent receives null.
                    if (0 != data.readInt()) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    onStartIntent(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onTakeSnapshot:
                    data.enforceInterface(DESCRIPTOR);
                    onTakeSnapshot();
                    reply.writeNoException();
                    return true;
            }
            // For unknown codes, the result is Binder's own, which is false for a code it does not
            // handle; that false lets the calling Proxy fall back to its default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy
                implements IMzGameBarResponse
        {
            /**
             * Shared by every Proxy in the process; null until setDefaultImpl stores a value.
             */
            public static IMzGameBarResponse sDefaultImpl;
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

            /**
             * Sends one call and recycles both parcels. Returns false only when the remote did
             * not handle the code and a default implementation is set; the caller then runs that
             * one instead.
             */
            private boolean send(int code, Parcel _data)
                    throws RemoteException
            {
                // send recycles _data in the finally block, so a caller must not use the parcel
                // after passing it in.
                Parcel _reply = Parcel.obtain();
                try
                {
                    // With no default set, an unhandled code still goes on to readException; send
                    // returns false only when a default exists.
                    if ((this.mRemote.transact(code, _data, _reply, 0)) || (Stub.getDefaultImpl() == null))
                    {
                        _reply.readException();
                        return true;
                    }
                    return false;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onStartIntent(Bundle bundle)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                // The null flag goes before the Bundle so onTransact can read it first and skip
                // the Bundle when it is 0.
                if (bundle != null)
                {
                    _data.writeInt(1);
                    bundle.writeToParcel(_data, 0);
                }
                else
                {
                    _data.writeInt(0);
                }
                if (!send(TRANSACTION_onStartIntent, _data)) {
                    Stub.getDefaultImpl().onStartIntent(bundle);
                }
            }

            public void onTakeSnapshot()
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                // Only the token is sent, because onTakeSnapshot has no arguments.
                _data.writeInterfaceToken(DESCRIPTOR);
                if (!send(TRANSACTION_onTakeSnapshot, _data)) {
                    Stub.getDefaultImpl().onTakeSnapshot();
                }
            }
        }

        /**
         * Any call after a non-null implementation is stored throws IllegalStateException; a call
         * with null stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IMzGameBarResponse impl)
        {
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

        public static IMzGameBarResponse getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation of every method. asBinder returns null, so it has no binder to hand
     * across processes.
     */
    public static class Default
            implements IMzGameBarResponse
    {
        public IBinder asBinder()
        {
            return null;
        }

        /**
         * Ignores the Bundle; Default does nothing in either callback.
         */
        public void onStartIntent(Bundle bundle)
                throws RemoteException
        {
        }

        public void onTakeSnapshot()
                throws RemoteException
        {
        }
    }
}

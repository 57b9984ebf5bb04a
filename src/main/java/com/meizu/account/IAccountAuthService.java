/*
 * Defines the account service's binder contract and the two sides that carry it across processes:
 * a Proxy packs each call into a Parcel, and a Stub unpacks it and dispatches to its subclass.
 * Stub.asInterface returns the local object when the binder lives in this process and wraps it in
 * a Proxy otherwise. All seven calls carry the same payload, a nullable Bundle and a nullable
 * callback binder, so Proxy shares one send routine and Stub one unpacking step. A process-wide
 * default implementation, set once through setDefaultImpl, runs in place of the remote side when
 * that side does not handle a transaction code.
 */
package com.meizu.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface to the game-center account service. Every method takes an optional Bundle and
 * an optional response callback, and is a blocking two-way call, so an exception the service
 * writes into the reply is rethrown to the caller.
 */
public abstract interface IAccountAuthService
        extends IInterface
{
    /**
     * Each method below maps to one transaction code in Stub. The Bundle and the callback may each
     * be null, and a null Bundle reaches the service as null, not as an empty Bundle.
     */
    public abstract void init(Bundle bundle, IAccountAuthResponse response)
            throws RemoteException;

    public abstract void requestLogin(Bundle bundle, IAccountAuthResponse response)
            throws RemoteException;

    public abstract void requestPay(Bundle bundle, IAccountAuthResponse response)
            throws RemoteException;

    public abstract void requestExit(Bundle bundle, IAccountAuthResponse response)
            throws RemoteException;

    public abstract void requestAuthenticateID(Bundle bundle, IAccountAuthResponse response)
            throws RemoteException;

    public abstract void onEventTrack(Bundle bundle, IAccountAuthResponse response)
            throws RemoteException;

    public abstract void requestLogout(Bundle bundle, IAccountAuthResponse response)
            throws RemoteException;

    /**
     * Server side. Subclass and implement the methods. The transaction codes below are the only
     * link between a call made through Proxy and the method run here, so both sides must use the
     * same numbers.
     */
    public static abstract class Stub
            extends Binder
            implements IAccountAuthService
    {
        /**
         * Proxy writes this as the interface token, and onTransact checks it with
         * enforceInterface; queryLocalInterface also finds the local Stub by this string, so both
         * sides must use exactly the same text.
         */
        private static final String DESCRIPTOR = "com.meizu.account.IAccountAuthService";
        /**
         * The codes run from 1 to 7 with no gaps, and onTransact's range check relies on init
         * being the lowest and requestLogout the highest, so a new method needs a code above 7 and
         * a matching change to that check.
         */
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_requestLogin = 2;
        static final int TRANSACTION_requestPay = 3;
        static final int TRANSACTION_requestExit = 4;
        static final int TRANSACTION_requestAuthenticateID = 5;
        static final int TRANSACTION_onEventTrack = 6;
        static final int TRANSACTION_requestLogout = 7;

        public Stub()
        {
            // Registers this object under DESCRIPTOR, so asInterface on its own binder returns it
            // directly instead of wrapping it in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountAuthService asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            // A binder from this process yields the Stub itself, so its calls skip parceling; a
            // remote binder yields null here and gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof IAccountAuthService)))
            {
                return (IAccountAuthService)iin;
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
            // INTERFACE_TRANSACTION is the system's descriptor query. It is answered before the
            // range check because its code is not in 1..7.
            if (code == INTERFACE_TRANSACTION)
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1..7 go to Binder's own handling, which returns false for a code it
            // does not know; that false lets a Proxy fall back to its default implementation.
            if ((code < TRANSACTION_init) || (code > TRANSACTION_requestLogout)) {
                return super.onTransact(code, data, reply, flags);
            }
            // Every method reads the same arguments in the order Proxy writes them: the interface
            // token, a null flag with the Bundle, then the callback binder.
            data.enforceInterface(DESCRIPTOR);
            // A leading int of 0 marks a null Bundle, and any other value means a Bundle follows.
            // For example, Proxy writes 1 and then the Bundle for a non-null argument, but only 0
            // for null.
            Bundle _arg0 = null;
            if (0 != data.readInt()) {
                _arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            // A null binder gives a null callback, and a binder from another process becomes a
            // response Proxy, so the implementation can reply across processes.
            IAccountAuthResponse _arg1 = IAccountAuthResponse.Stub.asInterface(data.readStrongBinder());
            switch (code)
            {
                case TRANSACTION_init:
                    init(_arg0, _arg1);
                    break;
                case TRANSACTION_requestLogin:
                    requestLogin(_arg0, _arg1);
                    break;
                case TRANSACTION_requestPay:
                    requestPay(_arg0, _arg1);
                    break;
                case TRANSACTION_requestExit:
                    requestExit(_arg0, _arg1);
                    break;
                case TRANSACTION_requestAuthenticateID:
                    requestAuthenticateID(_arg0, _arg1);
                    break;
                case TRANSACTION_onEventTrack:
                    onEventTrack(_arg0, _arg1);
                    break;
                // Only code 7 reaches this branch, because the range check above has already
                // limited code to 1..7.
                default:
                    requestLogout(_arg0, _arg1);
                    break;
            }
            // Reached only when the method returns normally; Proxy's readException consumes this
            // marker.
            reply.writeNoException();
            return true;
        }

        private static class Proxy
                implements IAccountAuthService
        {
            /**
             * Shared by every Proxy in the process and read through Stub.getDefaultImpl. It stays
             * null until setDefaultImpl stores a non-null value, and after that it cannot be
             * replaced.
             */
            public static IAccountAuthService sDefaultImpl;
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
             * Sends one call. Returns false only when the remote did not handle the code and a
             * default implementation is set; the caller then runs that one instead.
             */
            private boolean send(int code, Bundle bundle, IAccountAuthResponse response)
                    throws RemoteException
            {
                // Both parcels come from the system pool and go back to it in the finally block,
                // whether the call succeeds or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null)
                    {
                        // The flag must come before the Bundle, matching the order onTransact
                        // reads in; a mismatch would shift every later field.
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // transact returns false when the remote did not handle the code. Flags 0 make
                    // the call blocking and two-way. With no default set, even that false case
                    // goes on to read the reply; send returns false only when a default exists.
                    if ((this.mRemote.transact(code, _data, _reply, 0)) || (Stub.getDefaultImpl() == null))
                    {
                        // Rethrows an exception the remote wrote into the reply, or consumes the
                        // no-exception marker after a normal return.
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

            public void init(Bundle bundle, IAccountAuthResponse response)
                    throws RemoteException
            {
                // When send returns false, the default implementation runs here with the same
                // arguments; the other six methods follow this pattern with their own codes.
                if (!send(TRANSACTION_init, bundle, response)) {
                    Stub.getDefaultImpl().init(bundle, response);
                }
            }

            public void requestLogin(Bundle bundle, IAccountAuthResponse response)
                    throws RemoteException
            {
                if (!send(TRANSACTION_requestLogin, bundle, response)) {
                    Stub.getDefaultImpl().requestLogin(bundle, response);
                }
            }

            public void requestPay(Bundle bundle, IAccountAuthResponse response)
                    throws RemoteException
            {
                if (!send(TRANSACTION_requestPay, bundle, response)) {
                    Stub.getDefaultImpl().requestPay(bundle, response);
                }
            }

            public void requestExit(Bundle bundle, IAccountAuthResponse response)
                    throws RemoteException
            {
                if (!send(TRANSACTION_requestExit, bundle, response)) {
                    Stub.getDefaultImpl().requestExit(bundle, response);
                }
            }

            public void requestAuthenticateID(Bundle bundle, IAccountAuthResponse response)
                    throws RemoteException
            {
                if (!send(TRANSACTION_requestAuthenticateID, bundle, response)) {
                    Stub.getDefaultImpl().requestAuthenticateID(bundle, response);
                }
            }

            public void onEventTrack(Bundle bundle, IAccountAuthResponse response)
                    throws RemoteException
            {
                if (!send(TRANSACTION_onEventTrack, bundle, response)) {
                    Stub.getDefaultImpl().onEventTrack(bundle, response);
                }
            }

            public void requestLogout(Bundle bundle, IAccountAuthResponse response)
                    throws RemoteException
            {
                if (!send(TRANSACTION_requestLogout, bundle, response)) {
                    Stub.getDefaultImpl().requestLogout(bundle, response);
                }
            }
        }

        /**
         * Once a non-null implementation is stored, any further call throws IllegalStateException.
         * Passing null stores nothing and returns false, so a later call can still succeed.
         */
        public static boolean setDefaultImpl(IAccountAuthService impl)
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

        public static IAccountAuthService getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation of every method. asBinder returns null, so it has no binder to hand
     * across processes.
     */
    public static class Default
            implements IAccountAuthService
    {
        public IBinder asBinder()
        {
            return null;
        }

        /**
         * Returns without touching the callback, so a caller waiting on the response gets nothing
         * from this class.
         */
        public void init(Bundle bundle, IAccountAuthResponse response)
                throws RemoteException
        {
        }

        public void requestLogin(Bundle bundle, IAccountAuthResponse response)
                throws RemoteException
        {
        }

        public void requestPay(Bundle bundle, IAccountAuthResponse response)
                throws RemoteException
        {
        }

        public void requestExit(Bundle bundle, IAccountAuthResponse response)
                throws RemoteException
        {
        }

        public void requestAuthenticateID(Bundle bundle, IAccountAuthResponse response)
                throws RemoteException
        {
        }

        public void onEventTrack(Bundle bundle, IAccountAuthResponse response)
                throws RemoteException
        {
        }

        public void requestLogout(Bundle bundle, IAccountAuthResponse response)
                throws RemoteException
        {
        }
    }
}

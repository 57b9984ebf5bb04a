/*
 * Six calls, each taking an optional Bundle and one also taking a response callback, are defined
 * here and carried between processes over Android Binder. A caller gets an implementation through
 * Stub.asInterface: it returns the object itself when it lives in the same process, or otherwise a
 * Proxy that writes the arguments into a Parcel and sends a numbered transaction. On the receiving
 * side Stub.onTransact reads the same layout back and calls the abstract methods a subclass
 * implements. When the remote side reports a transaction as unhandled, the Proxy hands the call to
 * a process-wide default implementation registered once through setDefaultImpl, and Default is a
 * do-nothing implementation usable for that role.
 */
package com.meizu.gamebar;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IMzGameBarService
        extends IInterface
{
    public abstract void init(Bundle bundle)
            throws RemoteException;

    public abstract void showGameBar(Bundle bundle)
            throws RemoteException;

    public abstract void hideGameBar(Bundle bundle)
            throws RemoteException;

    /**
     * The callback travels as a strong binder so the receiving process can call back into the
     * caller; a null callback is written as a null binder and arrives as null.
     */
    public abstract void onResume(Bundle bundle, IMzGameBarResponse callback)
            throws RemoteException;

    public abstract void onPause(Bundle bundle)
            throws RemoteException;

    public abstract void reBinder(Bundle bundle)
            throws RemoteException;

    /**
     * Server-side base that a service subclasses to implement the six methods; because the
     * constructor attaches the object under DESCRIPTOR, asInterface on this same binder within the
     * process returns it directly and no Parcel is built.
     */
    public static abstract class Stub
            extends Binder
            implements IMzGameBarService
    {
        /**
         * Each Proxy call writes this token first and each Stub case checks it with
         * enforceInterface, so both ends must use exactly this string or incoming calls are
         * rejected.
         */
        private static final String DESCRIPTOR = "com.meizu.gamebar.IMzGameBarService";
        /**
         * These codes are the wire protocol shared by Proxy and Stub; changing or reordering them
         * breaks calls between builds that number them differently, and they start at 1 while
         * INTERFACE_TRANSACTION is a separate Binder code.
         */
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_showGameBar = 2;
        static final int TRANSACTION_hideGameBar = 3;
        static final int TRANSACTION_onResume = 4;
        static final int TRANSACTION_onPause = 5;
        static final int TRANSACTION_reBinder = 6;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the descriptor matches in this
         * process, and otherwise a new Proxy on every call; Proxies are not cached.
         */
        public static IMzGameBarService asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test ensures a local object registered under the same descriptor but
            // of another type is wrapped in a Proxy rather than cast.
            if ((iin != null) && ((iin instanceof IMzGameBarService)))
            {
                return (IMzGameBarService)iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Every call expects the interface token, an int flag, the Bundle only when the flag is
         * nonzero, and for onResume a binder after that; codes this switch does not handle are
         * passed to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            Bundle _arg0;

            switch (code)
            {
                // Answers a descriptor query by writing the descriptor string, and this case does
                // not check the interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_init:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    // A zero flag means the caller passed a null Bundle, so the implementation
                    // receives null; this read must stay in step with the flag the Proxy writes.
                    if (0 != data.readInt()) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    init(_arg0);
                    // The no-exception marker is written only after the implementation returns, so
                    // an exception thrown by init leaves this method before the marker is written.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_showGameBar:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if (0 != data.readInt()) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    showGameBar(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_hideGameBar:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if (0 != data.readInt()) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    hideGameBar(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onResume:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if (0 != data.readInt()) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    // The callback binder is read after the Bundle, matching the order the Proxy
                    // writes them; a null binder gives a null callback.
                    onResume(_arg0, IMzGameBarResponse.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPause:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if (0 != data.readInt()) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    onPause(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reBinder:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    if (0 != data.readInt()) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    reBinder(_arg0);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side of the interface: each method builds a request Parcel, runs a blocking
         * transaction with flags 0, reads the reply for a remote exception, and recycles both
         * Parcels.
         */
        private static class Proxy
                implements IMzGameBarService
        {
            /**
             * Static, so one fallback is shared by every Proxy of this interface in the process;
             * it is set only through Stub.setDefaultImpl.
             */
            public static IMzGameBarService sDefaultImpl;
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

            public void init(Bundle bundle)
                    throws RemoteException
            {
                // Parcels come from a shared pool and must be returned; the finally block recycles
                // them even when transact throws RemoteException.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes flag 1 followed by the Bundle, or flag 0 alone for null, which is the
                    // layout Stub.onTransact reads back.
                    if (bundle != null)
                    {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    // The fallback is taken only when transact returns false, meaning the remote
                    // side did not handle the code, and a default is registered; in every other
                    // case readException rethrows any exception the remote side wrote into the
                    // reply.
                    if ((this.mRemote.transact(TRANSACTION_init, _data, _reply, 0)) || (Stub.getDefaultImpl() == null))
                    {
                        _reply.readException();
                    }
                    else
                    {
                        Stub.getDefaultImpl().init(bundle);
                        // Returning inside the try still runs the finally block, so the Parcels
                        // are recycled on the fallback path as well.
                        return;
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void showGameBar(Bundle bundle)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null)
                    {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    if ((this.mRemote.transact(TRANSACTION_showGameBar, _data, _reply, 0)) || (Stub.getDefaultImpl() == null))
                    {
                        _reply.readException();
                    }
                    else
                    {
                        Stub.getDefaultImpl().showGameBar(bundle);
                        return;
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void hideGameBar(Bundle bundle)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null)
                    {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    if ((this.mRemote.transact(TRANSACTION_hideGameBar, _data, _reply, 0)) || (Stub.getDefaultImpl() == null))
                    {
                        _reply.readException();
                    }
                    else
                    {
                        Stub.getDefaultImpl().hideGameBar(bundle);
                        return;
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onResume(Bundle bundle, IMzGameBarResponse callback)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null)
                    {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    // The callback binder is written after the Bundle, the order the onResume case
                    // of onTransact reads them in.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if ((this.mRemote.transact(TRANSACTION_onResume, _data, _reply, 0)) || (Stub.getDefaultImpl() == null))
                    {
                        _reply.readException();
                    }
                    else
                    {
                        Stub.getDefaultImpl().onResume(bundle, callback);
                        return;
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onPause(Bundle bundle)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null)
                    {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    if ((this.mRemote.transact(TRANSACTION_onPause, _data, _reply, 0)) || (Stub.getDefaultImpl() == null))
                    {
                        _reply.readException();
                    }
                    else
                    {
                        Stub.getDefaultImpl().onPause(bundle);
                        return;
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void reBinder(Bundle bundle)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null)
                    {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    if ((this.mRemote.transact(TRANSACTION_reBinder, _data, _reply, 0)) || (Stub.getDefaultImpl() == null))
                    {
                        _reply.readException();
                    }
                    else
                    {
                        Stub.getDefaultImpl().reBinder(bundle);
                        return;
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Registration is allowed once: any call made after a default is set throws
         * IllegalStateException, even one passing null, while a null argument on the first call
         * returns false and leaves a later registration possible.
         */
        public static boolean setDefaultImpl(IMzGameBarService impl)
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

        public static IMzGameBarService getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation in which every method does nothing and asBinder returns null, usable as the
     * fallback passed to setDefaultImpl.
     */
    public static class Default
            implements IMzGameBarService
    {
        public IBinder asBinder()
        {
            return null;
        }

        public void hideGameBar(Bundle bundle)
                throws RemoteException
        {
        }

        public void init(Bundle bundle)
                throws RemoteException
        {
        }

        public void onPause(Bundle bundle)
                throws RemoteException
        {
        }

        public void onResume(Bundle bundle, IMzGameBarResponse callback)
                throws RemoteException
        {
        }

        public void reBinder(Bundle bundle)
                throws RemoteException
        {
        }

        public void showGameBar(Bundle bundle)
                throws RemoteException
        {
        }
    }
}

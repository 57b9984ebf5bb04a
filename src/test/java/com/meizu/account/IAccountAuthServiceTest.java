/*
 * Checks that the IAccountAuthService and IAccountAuthResponse Stub and Proxy classes carry every
 * call and every answer through Parcel marshalling. remote() wraps a local Stub so that
 * asInterface returns a Proxy; each call is written to a Parcel, handed to the Stub's onTransact
 * and read back. The service logs each call with its bundle's k value and answers through the
 * response proxy with a result, an error and an intent. All of these land in one shared log, in
 * call order.
 */
package com.meizu.account;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAccountAuthServiceTest {

    /** A binder with no local interface that hands each transaction to the target, as a remote one would. */
    public static IBinder remote(final Binder target) {
        // This Binder never calls attachInterface, so queryLocalInterface returns null and
        // asInterface must build a Proxy rather than return the Stub itself.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // A local Binder's transact runs onTransact on the calling thread, so the log is
                // complete when each proxy call returns.
                return target.transact(code, data, reply, flags);
            }
        };
    }

    private final List<String> log = new ArrayList<String>();

    private final IAccountAuthService.Stub service = new IAccountAuthService.Stub() {
        private void answer(String call, Bundle bundle, IAccountAuthResponse response) throws RemoteException {
            // A null bundle is logged as null, giving init:null for the last call.
            log.add(call + ":" + (bundle == null ? null : bundle.getString("k")));
            // With a null response, only the call itself is logged.
            if (response != null) {
                Bundle result = new Bundle();
                result.putString("r", call);
                response.onResult(result);
                // The error code is the call name's length; for example, login gives error 5
                // login.
                response.onError(call.length(), call);
                response.onStartIntent(result);
            }
        }

        public void init(Bundle b, IAccountAuthResponse r) throws RemoteException { answer("init", b, r); }

        public void requestLogin(Bundle b, IAccountAuthResponse r) throws RemoteException { answer("login", b, r); }

        public void requestPay(Bundle b, IAccountAuthResponse r) throws RemoteException { answer("pay", b, r); }

        public void requestExit(Bundle b, IAccountAuthResponse r) throws RemoteException { answer("exit", b, r); }

        public void requestAuthenticateID(Bundle b, IAccountAuthResponse r) throws RemoteException { answer("auth", b, r); }

        public void onEventTrack(Bundle b, IAccountAuthResponse r) throws RemoteException { answer("event", b, r); }

        public void requestLogout(Bundle b, IAccountAuthResponse r) throws RemoteException { answer("logout", b, r); }
    };

    private final IAccountAuthResponse.Stub response = new IAccountAuthResponse.Stub() {
        public void onResult(Bundle bundle) { log.add("result " + bundle.getString("r")); }

        public void onError(int code, String message) { log.add("error " + code + " " + message); }

        public void onStartIntent(Bundle bundle) { log.add("intent " + bundle.getString("r")); }
    };

    @Test
    public void everyCallAndAnswerCrossesProxyAndStub() throws RemoteException {
        IAccountAuthService proxy = IAccountAuthService.Stub.asInterface(remote(service));
        IAccountAuthResponse remoteResponse = IAccountAuthResponse.Stub.asInterface(remote(response));
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");

        proxy.init(bundle, remoteResponse);
        proxy.requestLogin(bundle, remoteResponse);
        proxy.requestPay(bundle, remoteResponse);
        proxy.requestExit(bundle, remoteResponse);
        proxy.requestAuthenticateID(bundle, remoteResponse);
        proxy.onEventTrack(bundle, remoteResponse);
        proxy.requestLogout(bundle, remoteResponse);
        // InitController and LogoutController send no response; a null bundle stays null too.
        proxy.init(null, null);

        List<String> expected = new ArrayList<String>();
        // Four entries per call, in the order answer writes them; for pay: pay:v, result pay,
        // error 3 pay, intent pay.
        for (String call : Arrays.asList("init", "login", "pay", "exit", "auth", "event", "logout")) {
            expected.addAll(Arrays.asList(call + ":v", "result " + call, "error " + call.length() + " " + call,
                    "intent " + call));
        }
        // The final proxy.init(null, null) adds only its call entry.
        expected.add("init:null");
        assertEquals(expected, log);
    }
}

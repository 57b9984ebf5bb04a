// Stand-in for the account service of the game-center service app (package
// com.meizu.gamecenter.service, bound with action com.meizu.account.auth.service), which cannot
// be had. It keeps the app's signed-in account and whether its cashier pays, records init, role
// events and logout, and hands login, pay, exit and real-name to its TransferActivity, the page
// that answers them.
package com.meizu.gamecenter.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamecenter.server.GameCenterServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountAuthService extends Service {
    public static final String PACKAGE_NAME = "com.meizu.gamecenter.service";

    private static AccountAuthService sRunning;

    public final List<Bundle> inits = new CopyOnWriteArrayList<>();
    public final List<Bundle> events = new CopyOnWriteArrayList<>();
    public final List<Bundle> logouts = new CopyOnWriteArrayList<>();

    private GameCenterServer.Account mAccount;
    private boolean mPay;

    private final IAccountAuthService.Stub mBinder = new IAccountAuthService.Stub() {
        @Override
        public void init(Bundle bundle, IAccountAuthResponse response) {
            inits.add(bundle);
        }

        @Override
        public void requestLogin(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
            transfer(10001, bundle, response);
        }

        @Override
        public void requestPay(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
            transfer(10002, bundle, response);
        }

        @Override
        public void requestExit(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
            transfer(10004, bundle, response);
        }

        @Override
        public void requestAuthenticateID(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
            transfer(10003, bundle, response);
        }

        @Override
        public void onEventTrack(Bundle bundle, IAccountAuthResponse response) throws RemoteException {
            events.add(bundle);
            response.onResult(new Bundle());
        }

        @Override
        public void requestLogout(Bundle bundle, IAccountAuthResponse response) {
            logouts.add(bundle);
        }
    };

    /** The running service, for its TransferActivity. */
    public static AccountAuthService running() {
        return sRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void signIn(GameCenterServer.Account account) {
        mAccount = account;
    }

    public GameCenterServer.Account getAccount() {
        return mAccount;
    }

    /** Billing: the cashier answers unpaid until a test's own call sets it to pay. */
    public void setPay(boolean pay) {
        mPay = pay;
    }

    public boolean pays() {
        return mPay;
    }

    /** Asks the game to start the TransferActivity page that answers the request. */
    private void transfer(int transactionType, Bundle bundle, IAccountAuthResponse response) throws RemoteException {
        bundle.putInt("transaction_type", transactionType);
        bundle.putBinder("binder_response", response.asBinder());
        Intent intent = new Intent().setComponent(new ComponentName(PACKAGE_NAME, "com.meizu.account.login.TransferActivity"));
        intent.putExtras(bundle);
        Bundle start = new Bundle();
        start.putParcelable("intent", intent);
        response.onStartIntent(start);
    }
}

/*
 * Asks the auth service to log out the calling app without reporting back to any caller:
 * requestLogout gets a null response binder, and failures are only logged. startRequest records
 * the window's systemUiVisibility when the context is an Activity. A static AsyncTask then fetches
 * the service, sends packageName and key_sdk_version, and unbinds in onPostExecute.
 */
package com.meizu.gamesdk.gamecenter.platform;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.gamecenter.platform.sdk.ServiceBindHelper;
import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.utils.ThreadUtils;

import java.lang.ref.WeakReference;

public class LogoutController {
    private final static String TAG = "LogoutController";
    private Context mContext;
    private ServiceBindHelper<IAccountAuthService> mServiceBinder;
    private GameAppInfo mGameAppInfo;

    public LogoutController(Context context, GameAppInfo info) {
        mContext = context;
        mGameAppInfo = info;
        // Created once in the constructor and shared by every startRequest; each task unbinds it
        // when done.
        mServiceBinder = new ServiceBindHelper<IAccountAuthService>(context, new ServiceBindHelper.ServiceStub<IAccountAuthService>() {

            @Override
            public IAccountAuthService asInterface(IBinder service) {
                return IAccountAuthService.Stub.asInterface(service);
            }
        }, "com.meizu.account.auth.service", "com.meizu.gamecenter.service", mContext.getApplicationContext().getPackageName());
    }

    public void startRequest() {
        Bundle extra = new Bundle();
        // Non-Activity contexts send no systemUiVisibility key.
        if (mContext instanceof Activity) {
            extra.putInt("systemUiVisibility", ((Activity)mContext).getWindow().getDecorView().getSystemUiVisibility());
        }

        executeServiceTask(extra);
    }

    private void executeServiceTask(final Bundle extra) {
        BinderServiceTask binderServiceTask = new BinderServiceTask(mServiceBinder, mContext, extra);
        binderServiceTask.execute();
    }

    /**
     * Only logs; no caller is told that the logout failed.
     */
    private static void onServiceException() {
        Log.e(TAG, "service exception");
    }

    /**
     * Static and holding the context only weakly, so a pending task keeps no strong reference to
     * the controller or its context.
     */
    private static class BinderServiceTask extends AsyncTask<Void, Void, Void> {
        private ServiceBindHelper<IAccountAuthService> serviceBinder;
        private WeakReference<Context> weakReference;
        private Bundle data;

        public BinderServiceTask(ServiceBindHelper<IAccountAuthService> serviceBinder, Context context, Bundle extra) {
            this.serviceBinder = serviceBinder;
            weakReference = new WeakReference<Context>(context);
            this.data = extra;
        }

        @Override
        protected Void doInBackground(Void... params) {
            IAccountAuthService service = serviceBinder.getService();

            if (service != null) {
                try {
                    // The package name is read from the application context of the weakly held
                    // context.
                    String packageName = weakReference.get().getApplicationContext().getPackageName();
                    data.putString("packageName", packageName);
                    // key_sdk_version is always 1 for this request.
                    data.putInt("key_sdk_version", 1);
                    service.requestLogout(data, null);
                } catch (RemoteException e) {
                    Log.w(TAG, e);
                    // Runs the logging on the main thread through ThreadUtils.
                    ThreadUtils.doOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onServiceException();
                        }
                    });
                }
            } else {
                ThreadUtils.doOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onServiceException();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Unbinds after each attempt, whether or not the call reached the service.
            serviceBinder.unbind();
        }
    }
}

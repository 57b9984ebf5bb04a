/*
 * Sends a single init request for the game app to a remote account auth service. startRequest runs
 * the work in an AsyncTask. doInBackground takes the bound service from ServiceBindHelper, fills a
 * Bundle with app id, app key, package name, version code, version name and a fixed SDK version,
 * then calls init without a callback. If the service is null or the call throws RemoteException,
 * onServiceException is called on the main thread. onPostExecute then unbinds, so each instance
 * serves exactly one request.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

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

public class InitController {

	private Context mContext;
	/**
	 * Built in the constructor from the passed context, and released in onPostExecute.
	 */
	private ServiceBindHelper<IAccountAuthService> mServiceBinder;
	private GameAppInfo mGameAppInfo;
	private static final String TAG = "InitController";
	
	public InitController(Context context,GameAppInfo gameAppInfo){
		mContext = context;
		mGameAppInfo = gameAppInfo;
		 ServiceBindHelper.ServiceStub<IAccountAuthService> serviceStub = new ServiceBindHelper.ServiceStub<IAccountAuthService>() {
	            @Override
	            public IAccountAuthService asInterface(IBinder service) {
	                return IAccountAuthService.Stub.asInterface(service);
	            }
	     };
	     mServiceBinder = new ServiceBindHelper<IAccountAuthService>(context,serviceStub,
	                "com.meizu.account.auth.service", "com.meizu.gamecenter.service",
	                context.getApplicationContext().getPackageName());
	}
	
	public void startRequest(){
		executeServiceTask();
	}
	
	private void executeServiceTask() {
        new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {

                // A null result means the service is unavailable. That path only logs on the main
                // thread, and no retry is attempted.
                IAccountAuthService accountService = mServiceBinder.getService();

                if (accountService != null) {
                    try {
                        Bundle bundle = new Bundle();
                        String appID = mGameAppInfo.getAppId();
                        String appKey = mGameAppInfo.getAppKey();

                        // Both lookups use this app's own package. On failure they fall back to 0
                        // and an empty string, so the request is still sent.
                        int vc =  getAppVersionCode(mContext.getPackageName(), mContext);
                        String vn = getAppVersionName(mContext.getPackageName(), mContext);

                        bundle.putString("appid", appID);
                        bundle.putString("appkey", appKey);
                        bundle.putString("packageName", mContext.getPackageName());
                        bundle.putInt("vc", vc);
                        bundle.putString("vn", vn);
                        // Always sends SDK version 1.
                        bundle.putInt("key_sdk_version", 1);

                        // Passing null as the second argument means no result callback is
                        // registered, so success is never observed.
                        accountService.init(bundle, null);
                    } catch (RemoteException e) {
                        Log.w(TAG, e);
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
            protected void onPostExecute(Void nothing){
                // Runs after every doInBackground, whether it succeeded or failed, so the binding
                // is always released.
                mServiceBinder.unbind();
            }
        }.execute();

    }
	
	/**
	 * Returns 0 if the package lookup throws.
	 */
	private int getAppVersionCode(String pkg, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            Log.w(TAG, e);
            return 0;
        }
    }

    /**
     * Returns an empty string if the package lookup throws.
     */
    private String getAppVersionName(String pkg, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
            return "";
        }
    }
    
    /**
     * Only logs and does nothing else.
     */
    private void onServiceException() {
        Log.e(TAG, "service exception");
    }
}

/*
 * Runs an account request (login, pay, exit and others) against an external game service app and
 * delivers its outcome to subclass callbacks on the UI thread. startRequest picks one of two
 * routes. On newer service versions it launches a transfer activity whose extras carry the request
 * bundle and a response binder. Otherwise it binds to the auth service, waits for a run broadcast
 * where needed, and calls onStartRequest from a background task. Both routes wrap the subclass
 * callbacks in an IAccountAuthResponse stub that posts result and error to mUiHandler, and a
 * failed bind can get one more attempt through the inherited retry and retryRequest.
 */
package com.meizu.gamesdk.gamecenter.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.gamecenter.platform.sdk.ServiceBindHelper;
import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.platform.CompatConstants;
import com.meizu.gamesdk.utils.GameHelper;
import com.meizu.gamesdk.utils.Utility;

/**
 * Subclasses supply the request twice: onStartRequest for the bound-service route and
 * getTransactExtraBundle for the transfer route. They also handle the three outcome callbacks.
 */
public abstract class BaseController extends RetryBindService {
    /**
     * Request type codes passed to startRequest; LoginController also forwards the chosen value to
     * the service as login_request_type.
     */
    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_PAY = 2;
    public static final int REQUEST_EXIT = 3;
    public static final int REQUEST_AUTHENTICATE = 4;
    public static final int REQUEST_LOGIN_PAY_GAME = 5;
    public static final int REQUEST_SUBMIT_ROLE_INFO = 6;
    public static final int REQUEST_LOGIN_OFF_GAME = 7;

    private final String TAG = "BaseController";

    protected Activity mActivity;
    protected GameAppInfo mGameInfo;
    /**
     * Set by startRequest before either route starts, because subclasses read it while building
     * their bundles.
     */
    protected int requestType;

    /**
     * Created anew by each startServiceRequest and unbound in executeServiceTask's onPostExecute;
     * retryRequest starts a new task on the last one created.
     */
    private ServiceBindHelper<IAccountAuthService> mServiceBinder;
    private Handler mUiHandler;
    /**
     * One-shot receiver for the run broadcast; cleared after it fires or when launching the
     * transfer activity fails.
     */
    private BroadcastReceiver mReceiver;

    public BaseController(Activity activity, GameAppInfo gameInfo) {
        this.mActivity = activity;
        // Bound to the main looper, so callbacks posted from binder threads or the AsyncTask
        // worker run on the UI thread.
        this.mUiHandler = new Handler(mActivity.getMainLooper());
        this.mGameInfo = gameInfo;

        if (mActivity == null) {
            throw new IllegalArgumentException("activity cant be null!");
        }
    }

    public void startRequest(int _requestType) {
        this.requestType = _requestType;

        // Example: REQUEST_LOGIN on API 18 with a service version code of 4008005 goes to
        // startTransferRequest, while REQUEST_SUBMIT_ROLE_INFO always takes the bound-service
        // route.
        if (_requestType == REQUEST_LOGIN
                || _requestType == REQUEST_PAY
                || _requestType == REQUEST_EXIT
                || _requestType == REQUEST_AUTHENTICATE
                || _requestType == REQUEST_LOGIN_PAY_GAME
                || _requestType == REQUEST_LOGIN_OFF_GAME) {
            // && binds tighter than ||, so a car game takes the transfer route whatever the API
            // level or service version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Utility.getAppVersionCode("com.meizu.gamecenter.service", mActivity) >= 4008005 || GameHelper.isCarGame()) {
                startTransferRequest();
            } else {
                startServiceRequest(_requestType);
            }
        } else {
            startServiceRequest(_requestType);
        }
    }

    /**
     * Sends the request as activity extras instead of a service call; the service replies through
     * the binder placed in those extras.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startTransferRequest() {
        try {
            Intent intent = new Intent();
            // Car games reach the transfer screen by implicit action; otherwise an explicit
            // component in the package given by CompatConstants is used.
            if (GameHelper.isCarGame()) {
                intent.setAction("com.meizu.gamecenter.service.transfer");
            } else {
                ComponentName cn = new ComponentName(CompatConstants.getGameServicePkgName(mActivity), "com.meizu.account.login.TransferActivity");
                intent.setComponent(cn);
            }

            // The subclass bundle supplies the request fields; a null return falls back to an
            // empty bundle so the binder and UI flags can still be added.
            Bundle data = getTransactExtraBundle();
            if (data == null)
                data = new Bundle();

            extraSystemUiVisibility(data);

            // The response stub crosses processes inside the extras; result and error are posted
            // to the UI thread before reaching the subclass.
            data.putBinder("binder_response", new IAccountAuthResponse.Stub() {
                @Override
                public void onResult(final Bundle value) throws RemoteException {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            onServiceResult(value);
                        }
                    });
                }

                @Override
                public void onError(final int errorCode, final String errorMessage) throws RemoteException {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            onServiceError(errorCode, errorMessage);
                        }
                    });
                }

                @Override
                public void onStartIntent(Bundle bundle) throws RemoteException {
                    // Lets the service ask this app to start an activity; a bundle without an
                    // intent key is ignored. Unlike the other two callbacks, this one is not
                    // posted to the UI handler.
                    if (bundle.containsKey("intent")) {
                        startActivityForService((Intent) bundle.getParcelable("intent"));
                    }
                }
            });

            intent.putExtras(data);
            startActivityForService(intent);
        } catch (Exception e) {
            Log.w(TAG, e);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    onServiceError(6, "start Request exception!");
                }
            });
        }
    }

    /**
     * Default extras for the transfer route; LoginController and PayController override it to add
     * transaction_type and their request fields.
     */
    protected Bundle getTransactExtraBundle() {
        return new Bundle();
    }

    private void startServiceRequest(int _requestType) {
        mServiceBinder = new ServiceBindHelper<IAccountAuthService>(mActivity, new ServiceBindHelper.ServiceStub<IAccountAuthService>() {

            @Override
            public IAccountAuthService asInterface(IBinder service) {
                return IAccountAuthService.Stub.asInterface(service);
            }
        }, "com.meizu.account.auth.service", "com.meizu.gamecenter.service", this.mActivity.getApplication().getPackageName());

        requestType = _requestType;

        int ver = Utility.getAppVersionCode("com.meizu.gamecenter.service", mActivity);

        // With a service version code of 43 or more, or a car game, login and pay first launch
        // TransferActivity and defer the service call until the run broadcast arrives. Other
        // requests, and older versions, call the service at once.
        if (ver >= 43 || GameHelper.isCarGame()) {
            if (_requestType == REQUEST_LOGIN || _requestType == REQUEST_PAY) {
                // The receiver is registered before the activity is started, so the run broadcast
                // cannot arrive while no receiver exists.
                registerTransferReceiver();

                this.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ComponentName cn = new ComponentName(CompatConstants.getGameServicePkgName(BaseController.this.mActivity), "com.meizu.account.login.TransferActivity");
                            Intent intent = new Intent();
                            // NEW_TASK flag on this launch.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cn);

                            BaseController.this.mActivity.startActivity(intent);
                        } catch (Exception e) {
                            Log.w(TAG, e);
                            // If the launch fails, the receiver is removed because no run
                            // broadcast will follow.
                            if (BaseController.this.mReceiver != null) {
                                BaseController.this.mActivity.getApplicationContext().unregisterReceiver(BaseController.this.mReceiver);
                                BaseController.this.mReceiver = null;
                            }
                        }
                    }
                });
            } else {
                executeServiceTask();
            }

        } else {
            executeServiceTask();
        }
    }

    /**
     * Registered and unregistered on the application context; the two calls must use the same
     * context. When it fires, it runs the service task once and then removes itself.
     */
    private void registerTransferReceiver() {
        final IntentFilter runFilter = new IntentFilter("com.meizu.gamecenter.service.run");
        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                BaseController.this.executeServiceTask();
                BaseController.this.mActivity.getApplicationContext().unregisterReceiver(BaseController.this.mReceiver);
                BaseController.this.mReceiver = null;
            }
        };
        mActivity.getApplicationContext().registerReceiver(mReceiver, runFilter);
    }

    /**
     * getService runs on the AsyncTask worker. A null service leads either to one retry or to
     * onServiceException, depending on the inherited retry flag.
     */
    private void executeServiceTask() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                IAccountAuthService service = mServiceBinder.getService();


                if (service != null) {
                    try {
                        // onStartRequest runs on the worker thread; the response stub behaves like
                        // the transfer route's.
                        onStartRequest(service, new IAccountAuthResponse.Stub() {
                            @Override
                            public void onResult(final Bundle value) throws RemoteException {
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        onServiceResult(value);
                                    }
                                });
                            }

                            @Override
                            public void onError(final int errorCode, final String errorMessage) throws RemoteException {
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        onServiceError(errorCode, errorMessage);
                                    }
                                });
                            }

                            @Override
                            public void onStartIntent(Bundle bundle) throws RemoteException {
                                if (bundle.containsKey("intent")) {
                                    startActivityForService((Intent) bundle.getParcelable("intent"));
                                }
                            }
                        });
                    } catch (RemoteException e) {
                        Log.w(TAG, e);
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                onServiceException();
                            }
                        });
                    }
                } else {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // The first failed bind calls retry, which clears the flag; any later
                            // failed bind on this controller reports onServiceException.
                            if (retry) {
                                retry(mActivity);
                            } else {
                                onServiceException();
                            }
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Unbinds after every attempt, whatever its outcome.
                mServiceBinder.unbind();
            }
        }.execute();
    }

    private void runOnUi(Runnable runnable) {
        mUiHandler.post(runnable);
    }

    /**
     * Called on a background thread; implementations must pass the given response to the service
     * call so that results reach the callbacks.
     */
    protected abstract void onStartRequest(IAccountAuthService service, IAccountAuthResponse response) throws RemoteException;

    /**
     * Called on the UI thread with the bundle the service returned.
     */
    protected abstract void onServiceResult(Bundle bundle);

    protected abstract void onServiceError(int errorCode, String errorMsg);

    protected abstract void onServiceException();

    /**
     * Failure to start the activity is reported through onServiceException on the UI thread.
     */
    private void startActivityForService(final Intent dstIntent) {
        try {
            mActivity.startActivity(dstIntent);
        } catch (Exception e) {
            Log.w(TAG, e);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    onServiceException();
                }
            });
        }
    }

    /**
     * Invoked by RetryBindService's run receiver after RetryTransferActivity; reruns only the
     * service task, not the route choice.
     */
    @Override
    protected void retryRequest() {
        Log.i(TAG, "retry bind service");
        executeServiceTask();
    }

    /**
     * Records the game window's current system UI visibility flags under systemUiVisibility.
     */
    protected void extraSystemUiVisibility(Bundle data) {
        data.putInt("systemUiVisibility", mActivity.getWindow().getDecorView().getSystemUiVisibility());
    }
}

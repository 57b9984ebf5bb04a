/*
 * Connects a game activity's lifecycle to a remote game bar service. Lifecycle callbacks and
 * show/hide requests are posted to a single background thread. Each task builds a Bundle holding
 * the package name and calls the bound service. The service calls back through mResponse to start
 * an intent from the host activity, to finish the activity and kill the process, or to capture a
 * screen snapshot on the UI thread. Once init gets a service it links a death recipient, and when
 * the binder dies, retryBinderAction loops on the task thread to rebind, re-init the account and
 * relink. The volatile flags mIsInBackground and isDestory are written by lifecycle calls and read
 * by that loop.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.gamecenter.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.meizu.gamebar.IMzGameBarResponse;
import com.meizu.gamebar.IMzGameBarService;
import com.meizu.gamesdk.gamecenter.platform.RetryBindService;
import com.meizu.gamesdk.gamecenter.platform.SdkInstallHelper;
import com.meizu.gamesdk.gamecenter.platform.sdk.ServiceBindHelper;
import com.meizu.gamesdk.model.model.GameAppInfo;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.online.manager.MzGameServiceManager;
import com.meizu.gamesdk.platform.CompatConstants;
import com.meizu.gamesdk.platform.GameSDKData;
import com.meizu.gamesdk.utils.GameHelper;
import com.meizu.gamesdk.utils.ScreenUtils;
import com.meizu.gamesdk.utils.ThreadUtils;

/**
 * Uses the inherited retry flag and retry(...) from RetryBindService to request a new binding
 * whenever the service is not yet available.
 */
public class GameBarPlatformImpl extends RetryBindService {
    private static final String TAG = "GameBarPlatformImpl";
    private Activity mActivity;
    private Handler mUiHandler;
    private ServiceBindHelper<IMzGameBarService> mServiceBinder;
    private HandlerThread mTaskThread;
    private Handler mTaskHandler;
    /**
     * Sent as "gamebar_gravity" when onActivityCreate calls init.
     */
    private int mInitPos = 0;

    /**
     * Checked by runThread. While it is false every request is dropped without a log, and nothing
     * in this class sets it to false.
     */
    private boolean mHasGameBarService = true;

    /**
     * Refreshed by each resume task just before onResume, and sent as key_resume_time in the pause
     * bundle only when both account uid and app id are present.
     */
    private long mResumeTime = System.currentTimeMillis();

    /**
     * Starts true, so the rebind loop only idles until onActivityCreate or onActivityResume clears
     * it.
     */
    private volatile boolean mIsInBackground = true;

    public GameBarPlatformImpl(Activity activity, int gamebarInitPos) {
        mActivity = activity;

        mInitPos = gamebarInitPos;

        mUiHandler = new Handler(Looper.getMainLooper());

        ServiceBindHelper.ServiceStub<IMzGameBarService> serviceStub = new ServiceBindHelper.ServiceStub<IMzGameBarService>() {
            @Override
            public IMzGameBarService asInterface(IBinder service) {
                return IMzGameBarService.Stub.asInterface(service);
            }
        };

        // A single binder built here is shared by every later task, so all calls go through one
        // connection.
        mServiceBinder = new ServiceBindHelper<IMzGameBarService>(activity, serviceStub,
                "com.meizu.gamecenter.gamebar.service", "com.meizu.gamecenter.service",
                activity.getApplication().getPackageName());

        // All service calls run on this one thread in the order they were posted, so a resume
        // posted before a pause reaches the service first.
        mTaskThread = new HandlerThread("GameBarPlatformThread");
        mTaskThread.start();
        mTaskHandler = new Handler(mTaskThread.getLooper());
    }

    public void init(final int gamebarInitPos) {
        CompatConstants.initCarServicePkgName(mActivity.getApplicationContext());
        runThread(new Runnable() {
            @Override
            public void run() {
                try {
                    IMzGameBarService service = mServiceBinder.getService();

                    // If the service is not bound yet, this requests a rebind, blocks the task
                    // thread for one second and reads the service once more. If it is still null,
                    // init and the death link are both skipped.
                    if (service == null) {
                        retry = true;
                        retry(mActivity);
                        Thread.sleep(1000);// wait for the service to reconnect
                        service = mServiceBinder.getService();
                    }

                    if (service != null) {
                        // mActivity becomes null after onActivityDestroy, and constructOptions
                        // dereferences it, so the remote init is skipped then.
                        if (mActivity != null) {
                            Bundle bundle = constructOptions();
                            bundle.putInt("gamebar_gravity", gamebarInitPos);
                            service.init(bundle);
                        }
                        // The death link is registered even when init was skipped, so a later
                        // binder death still starts retryBinderAction.
                        initServiceDeth(service);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds uid, appid and resume time only when both uid and app id are non-empty. For example,
     * with a uid but an empty app id, the pause bundle carries only packageName.
     */
    private Bundle extraBundle(Bundle bundle) {
        MzAccountInfo accountInfo = GameSDKData.getInstance().getMzAccountInfo();
        GameAppInfo gameAppInfo = GameSDKData.getInstance().getGameInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getUid())
                && gameAppInfo != null && !TextUtils.isEmpty(gameAppInfo.getAppId())) {
            bundle.putString("accountUid", accountInfo.getUid());
            bundle.putString("appid", gameAppInfo.getAppId());

            bundle.putLong("key_resume_time", mResumeTime);
        }

        return bundle;
    }

    /**
     * The init task is queued before the flags change, but it runs later on the task thread, after
     * both flags are already cleared.
     */
    public void onActivityCreate() {
        init(mInitPos);

        mIsInBackground = false;
        isDestory = false;
    }

    /**
     * Unbinding first and then nulling mActivity makes tasks that are still queued skip their
     * remote calls. isDestory stops the rebind loop at its next check, after any sleep in progress
     * finishes.
     */
    public void onActivityDestroy() {
        if (mServiceBinder != null) {
            mServiceBinder.unbind();
        }
        mActivity = null;
        isDestory = true;
        MzGameServiceManager.getInstance().stopCheck();
    }

    public void onActivityResume() {
        Log.d(TAG, "onActivityResume");
        mIsInBackground = false;
        runThread(new Runnable() {
            @Override
            public void run() {
                IMzGameBarService service = mServiceBinder.getService();

                if (service != null) {
                    try {
                        if (mActivity != null) {
                            mResumeTime = System.currentTimeMillis();
                            // mResponse lets the service call back into this object while the game
                            // is resumed.
                            service.onResume(constructOptions(), mResponse);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void onActivityPause() {
        Log.d(TAG, "onActivityPause");
        mIsInBackground = true;
        runThread(new Runnable() {
            @Override
            public void run() {
                IMzGameBarService service = mServiceBinder.getService();

                if (service != null) {
                    try {

                        if (mActivity != null) {
                            Bundle bundle = constructOptions();
                            // The pause bundle is packageName plus whatever extraBundle adds.
                            service.onPause(extraBundle(bundle));
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void showGameBar() {
        runThread(new Runnable() {
            @Override
            public void run() {
                IMzGameBarService service = mServiceBinder.getService();

                if (service != null) {
                    try {
                        if (mActivity != null) {
                            service.showGameBar(constructOptions());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void hideGameBar() {

        runThread(new Runnable() {
            @Override
            public void run() {
                IMzGameBarService service = mServiceBinder.getService();

                if (service != null) {
                    try {
                        if (mActivity != null) {
                            service.hideGameBar(constructOptions());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Needs a non-null mActivity, which is why every caller checks it first.
     */
    private Bundle constructOptions() {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", mActivity.getApplication().getPackageName());
        return bundle;
    }

    /**
     * Posting, not running inline, keeps binder calls off the caller's thread. A task posted after
     * destroy still runs but finds mActivity null.
     */
    private void runThread(Runnable worker) {
        if (!mHasGameBarService) return;

        mTaskHandler.post(worker);
    }

    private IMzGameBarResponse mResponse = new IMzGameBarResponse.Stub() {

        @Override
        public void onStartIntent(Bundle bundle) throws RemoteException {

            // getInt returns 0 when the key is absent, so only an explicit 1 exits. The callback
            // arrives on a binder thread, so finishing the activity is moved to the main thread.
            int value = bundle.getInt("key_exit_game");
            if (value == 1) {
                ThreadUtils.doOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.finish();
                        // Killing this process right after finish ends the game at once, without
                        // waiting for further lifecycle steps.
                        Process.killProcess(Process.myPid());
                    }
                });
                return;
            }

            startActivity(bundle);
        }

        @Override
        public void onTakeSnapshot() throws RemoteException {
            takeSnapshot();
        }
    };

    private void startActivity(Bundle bundle) {
        try {
            // The key is read exactly as "intentBackgroud". A missing entry yields null, which
            // isLaunchable rejects.
            Intent intent = bundle.getParcelable("intentBackgroud");
            if (!isLaunchable(intent)) {
                return;
            }
            // Clears URI grant flags, so starting this intent from the game does not pass the
            // game's URI permissions to the target.
            intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            Bundle saveBundle = intent.getExtras();
            if (saveBundle == null) {
                saveBundle = new Bundle();
            }
            // Copies the current system UI visibility and fullscreen state into the extras, so the
            // launched screen can match the game's window.
            saveBundle.putInt("systemUiVisibility", mActivity.getWindow()
                    .getDecorView().getSystemUiVisibility());
            intent.putExtras(saveBundle);
            // FLAG_FULLSCREEN is a single positive bit, so the masked value is either 0 or that
            // bit.
            if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0) {
                intent.putExtra("bFullScreen", true);
            } else {
                intent.putExtra("bFullScreen", false);
            }
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * A null intent returns false, and an intent that resolves to nothing returns true. A resolved
     * activity passes only if it is exported or belongs to another package, so a non-exported
     * activity inside the game itself is refused.
     */
    private boolean isLaunchable(Intent intent) {
        if (intent == null) {
            return false;
        }
        ResolveInfo info = mActivity.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return true;
        }
        ActivityInfo activityInfo = info.activityInfo;
        return activityInfo.exported
                || !mActivity.getPackageName().equals(activityInfo.packageName);
    }

    /**
     * Runs on the binder thread and acts only when the screen is rotated. At ROTATION_0 it returns
     * without saving anything. Holding the lock while posting means the UI runnable cannot notify
     * until wait has released the lock, so the notify cannot be lost.
     */
    private void takeSnapshot() {
        int rotation = ScreenUtils.getRotation(mActivity);
        if (rotation != Surface.ROTATION_0) {
            synchronized (mTakeSnapshotLock) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ScreenUtils.saveScreenSnapShot(mActivity);
                        synchronized (mTakeSnapshotLock) {
                            mTakeSnapshotLock.notify();
                        }
                    }
                });

                try {
                    mTakeSnapshotLock.wait();
                } catch (InterruptedException e) {
                    Log.w(TAG, e);
                }
            }
        }
    }

    /**
     * A monitor that pairs the binder thread's wait with the UI thread's notify in takeSnapshot.
     */
    private Object mTakeSnapshotLock = new Object();

    /**
     * Only logs, with no extra work when a retry happens.
     */
    @Override
    protected void retryRequest() {
        Log.i(TAG, "retry bind service");
    }

    /**
     * If the remote process is already dead, linkToDeath throws RemoteException, which is only
     * logged here.
     */
    private void initServiceDeth(IMzGameBarService service) {
        try {
            Log.d(TAG, "linkToDeath() = " + service.toString());
            service.asBinder().linkToDeath(mDeathRecipient, 0);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Runs on a binder thread. It marks the helper's binding as dead, then queues the rebind loop.
     */
    IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            mServiceBinder.binderDied();
            Log.d(TAG, "binderDied()");
            retryBinderAction();
        }
    };

    private volatile boolean isDestory = false;

    /**
     * On each pass, the loop sleeps 3 s while in the background. It stops if the SDK is missing
     * and this is not a car game. If the service is still unbound after a retry and 3 s wait, it
     * starts another pass. Otherwise it re-inits, rebinds, relinks and exits. Any exception ends
     * the loop, and while it spins, other queued calls wait behind it.
     */
    public void retryBinderAction() {
        runThread(new Runnable() {

            @Override
            public void run() {
                try {
                    while (!isDestory) {
                        if (mIsInBackground) {
                            Thread.sleep(3000);
                            continue;
                        }
                        if (!SdkInstallHelper.isSdkInstalled(mActivity)) {
                            if (!GameHelper.isCarGame()) {
                                break;
                            }
                        }
                        IMzGameBarService service = mServiceBinder.getService();
                        if (service == null) {
                            retry = true;
                            retry(mActivity);
                            Thread.sleep(3000);// wait 3000 ms , wait bind service
                            service = mServiceBinder.getService();
                            if (service == null) {
                                continue;
                            }
                        }

                        // A new InitController is made on each rebind, so the account service
                        // receives the game's init request again.
                        if (GameSDKData.getInstance().getGameInfo() != null) {
                            new InitController(mActivity, GameSDKData.getInstance().getGameInfo()).startRequest();
                        }

                        Bundle bundle = constructOptions();
                        if (service != null && mActivity != null) {
                            service.reBinder(bundle);
                        }
                        initServiceDeth(service);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

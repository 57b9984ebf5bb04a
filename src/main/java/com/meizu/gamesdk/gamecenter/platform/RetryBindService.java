/*
 * Gives a controller one chance to recover from a failed service bind. retry launches
 * RetryTransferActivity in the game service package and waits for the run broadcast, whose
 * receiver calls the subclass's retryRequest once. The retry flag starts true and is cleared at
 * the end of the first retry call, whether or not anything was launched, so later calls return at
 * once.
 */
package com.meizu.gamesdk.gamecenter.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.meizu.gamesdk.platform.CompatConstants;
import com.meizu.gamesdk.utils.GameHelper;
import com.meizu.gamesdk.utils.Utility;

public abstract class RetryBindService { 
    private final String TAG = RetryBindService.class.getSimpleName();

    public final String IS_RE_BINDER = "isReBinder";

    private BroadcastReceiver mReceiver;

    /**
     * Read by BaseController to choose between retrying and reporting onServiceException.
     */
    protected boolean retry = true;

    public RetryBindService() {
    }

    protected void retry(final Activity activity) {
        if (retry == false) {
            return;
        }
        // Below version code 4002000, and not a car game, nothing is launched, but the flag is
        // still cleared below.
        if (Utility.getAppVersionCode("com.meizu.gamecenter.service", activity) >= 4002000 || GameHelper.isCarGame()) {
            // Registered before the activity starts so the run broadcast is not missed.
            registerTransferReceiver(activity);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ComponentName cn = new ComponentName(CompatConstants.getGameServicePkgName(activity), "com.meizu.account.login.RetryTransferActivity");
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
                        intent.setComponent(cn);

                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Log.w(TAG, e);
                        // A failed launch removes the receiver, since no run broadcast will
                        // follow.
                        if (mReceiver != null) {
                            activity.getApplicationContext().unregisterReceiver(mReceiver);
                            mReceiver = null;
                        }
                    }
                }
            });
        }

        retry = false;
    }

    private void registerTransferReceiver(final Activity activity) {
        final IntentFilter runFilter = new IntentFilter("com.meizu.gamecenter.service.run");
        // Any earlier receiver is unregistered first, so at most one is registered at a time.
        if (mReceiver != null) {
            activity.getApplicationContext().unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {
            // One-shot: retries, then unregisters itself from the same application context it was
            // registered on.
            public void onReceive(Context context, Intent intent) {
                retryRequest();
                activity.getApplicationContext().unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        };
        activity.getApplicationContext().registerReceiver(mReceiver, runFilter);
    }

    protected abstract void retryRequest();
}

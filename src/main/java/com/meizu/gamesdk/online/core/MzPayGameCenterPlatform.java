/*
 * Adds a login variant that forwards to the shared proxy's loginPayGame, using the proxy created
 * by MzGameCenterPlatform.init.
 */
package com.meizu.gamesdk.online.core;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.utils.ThreadUtils;

public class MzPayGameCenterPlatform extends MzGameCenterPlatform {

    /**
     * 联网增强版登录
     */
    public static final void loginPayGame(final Activity activity, final MzLoginListener listener) {
        Log.i("MzGameSDK", "call loginInterface");
        // Off the main thread only the toast is posted to the main thread; the code-4 result is
        // delivered at once on the calling thread, unlike the base login.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            ThreadUtils.doOnMainThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(activity, "请在主线程调用登录", Toast.LENGTH_SHORT).show();
                }
            });
            listener.onLoginResult(4, null, "请在主线程调用登录");
            return;
        }
        if (sGameCenterPlatform != null)
            sGameCenterPlatform.loginPayGame(activity, listener);
    }

}

/*
 * Shows short toasts through an application context saved once by init; showShort needs init to
 * have run first, which HC.init does.
 */
package com.ixtano.util.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具，框架启动时由 init 传入应用上下文
 */
public class SOToastUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showShort(String msg) {
        Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
    }
}

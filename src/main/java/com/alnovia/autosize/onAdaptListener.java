package com.alnovia.autosize;

import android.app.Activity;

/**
 * 每次适配前后各回调一次，target 为正在适配的 Activity 或 Fragment。
 */
public interface onAdaptListener {

    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}

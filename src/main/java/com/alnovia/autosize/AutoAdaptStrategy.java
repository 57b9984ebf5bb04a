package com.alnovia.autosize;

import android.app.Activity;

/**
 * 屏幕适配策略：target 为正在创建的 Activity 或 Fragment。
 */
public interface AutoAdaptStrategy {

    void applyAdapt(Object target, Activity activity);
}

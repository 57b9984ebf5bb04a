/*
 * Keeps one shared list of activities that callers register with add and drop with remove, so
 * finishAll can close them together.
 */
package com.ixtano.hc.u;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 框架看到创建且未销毁的Activity
 */
public class ActivityUtils {
    private static ActivityUtils sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized ActivityUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityUtils();
        }
        return sInstance;
    }

    public void add(Activity activity) {
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAll() {
        // Iterates a copy, so the list can change while activities are finishing without breaking
        // the loop; an activity added twice is finished twice.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}

/*
 * Starts a permission request by attaching a fragment with no UI to the activity. That fragment
 * performs the request in its onCreate and reports the outcome through the callback.
 */
package com.meizu.gamesdk.permissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class MzPermissions {

    static final String TAG = "MzPermissions";
    private int requestType;
    private OnRequestPermissionsCallback callback;

    public void request(Activity activity, int requestType, OnRequestPermissionsCallback callback) {
        this.requestType = requestType;
        this.callback = callback;

        addPermissionsFragment(activity.getFragmentManager());
    }


    private void addPermissionsFragment(FragmentManager fragmentManager) {
        MzPermissionsFragment fragment = new MzPermissionsFragment();
        // Type and callback are set before the commit because the fragment reads requestType in
        // onCreate. commitAllowingStateLoss lets the commit go through even after the activity has
        // saved its state.
        fragment.requestPermission(requestType, callback);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(fragment, TAG);
        transaction.commitAllowingStateLoss();
    }

}

/*
 * A fragment with no UI that, for the unknown-sources install type on Android 8.0 or later, opens
 * this app's system settings page for that permission. When the user returns, it reports granted
 * or denied depending on whether package installs are now allowed, then removes itself. For any
 * other type or an older Android version, onCreate starts nothing, so no callback fires.
 */
package com.meizu.gamesdk.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

public class MzPermissionsFragment extends Fragment {

    /**
     * 安装未知来源应用权限
     */
    public static final int VALUE_INPUT_INSTALL = 1;
    private static final int INSTALL_PERMISS_CODE = 10000;

    private OnRequestPermissionsCallback callback;
    private int requestType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance across configuration changes, so callback and requestType survive if
        // the activity is recreated while the settings screen is open.
        setRetainInstance(true);
        if (requestType == VALUE_INPUT_INSTALL) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                toInstallPermissionSettingIntent();
            }
        }
    }

    public void requestPermission(int requestType, OnRequestPermissionsCallback callback) {
        this.requestType = requestType;
        this.callback = callback;

    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void toInstallPermissionSettingIntent() {
        Activity activity = getActivity();
        // If the fragment is detached or the activity is finishing, no request starts, so no
        // callback fires either.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INSTALL_PERMISS_CODE) {
            // canRequestPackageInstalls needs Android 8.0, which holds here because only that path
            // starts this request.
            if (getActivity().getPackageManager().canRequestPackageInstalls()) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        }
        // Removal runs for any request code, not only the install-permission one.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }
}

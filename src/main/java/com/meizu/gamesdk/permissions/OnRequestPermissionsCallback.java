/*
 * Receives a permission request's outcome: granted, denied, or rationale.
 */
package com.meizu.gamesdk.permissions;

/**
 * 权限申请结果回调。
 */
public interface OnRequestPermissionsCallback {
    void onGranted();

    void onDenied();

    void rationale();
}

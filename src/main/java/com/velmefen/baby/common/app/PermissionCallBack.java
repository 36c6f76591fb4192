package com.velmefen.baby.common.app;

/**
 * The answer to a permission request (BabyActivity/BabyFragment.requestPermission).
 */
public interface PermissionCallBack {
    void onPermissionGranted();

    void onPermissionDenied();
}

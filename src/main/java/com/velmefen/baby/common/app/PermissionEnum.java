package com.velmefen.baby.common.app;

import android.Manifest;

/**
 * The permissions the baby screens ask for together, and the hint shown when the user denied them
 * before.
 */
public enum PermissionEnum {
    /** taking a picture and choosing one from the gallery */
    CAMERA_GALLERY(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE}, "请在设置中允许使用相机和存储权限");

    public final String[] permission;
    public final String toast;

    PermissionEnum(String[] permission, String toast) {
        this.permission = permission;
        this.toast = toast;
    }
}

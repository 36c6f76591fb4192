package com.oblatia.framework.share.controller;

import com.oblatia.framework.share.ShareType;

/**
 * Hears how a share went.
 */
public interface ShareResultCallback {
    void onShareStart(ShareType shareType);

    void onShareSuccess(ShareType shareType);

    void onShareFailure(ShareType shareType, int errorCode, String errorMessage);

    /** the user left without sharing */
    void onShareCancel(ShareType shareType);
}

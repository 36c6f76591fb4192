package com.velmefen.baby.ui.main.quickset;

import com.velmefen.baby.common.app.PermissionCallBack;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishActivity;

class QuickSetActivity$10 implements PermissionCallBack {
    final QuickSetActivity activity;

    QuickSetActivity$10(QuickSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        // Runs only when the permission is granted. A denial does nothing.
        TimeAxisPublishActivity.start(activity.context);
    }

    @Override
    public void onPermissionDenied() {

    }
}

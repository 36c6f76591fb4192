/*
 * Sign-up callback that starts a check-in on the activity only when access is granted and no
 * check-in is already running; the other two cases are only logged.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.oblatia.sdk.core.LogUtils;

class CommunityBlockActivity$8 implements CommunityBlockActivity.ISignUpListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$8(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSignUp(boolean accept) {
        if (accept) {
            // checkingIn keeps a second check-in from starting while one is in progress.
            if (!this.activity.checkingIn) {
                LogUtils.log("CommunityBlock Checkin doCheckIn() ");
                this.activity.checkIn();
                return;
            }
            LogUtils.log("CommunityBlock Checkin bIsCheckinProcessing" + this.activity.checkingIn);
            return;
        }
        LogUtils.log("CommunityBlock Checkin 没有签到权限" + accept);
    }
}

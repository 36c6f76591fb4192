/*
 * Shows an update intro screen with a custom title bar, then after 3 seconds opens
 * UserGuideActivity with key_welcome_type 2 as a new task and finishes itself. Back does not leave
 * early, and an UpdateMergeUpdateBabyEvent carrying a baby is saved through LoginController in the
 * meantime.
 */
package com.velmefen.baby.user.ui.login;

import android.content.Intent;
import android.os.Handler;

import com.velmefen.baby.common.event.UpdateMergeUpdateBabyEvent;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.ui.BaseUserActivity;
import com.velmefen.baby.user.ui.guide.UserGuideActivity;

import javax.inject.Inject;

public class UpdateIntroActivity extends BaseUserActivity {

    @Inject
    LoginController mLoginController;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_intro;
    }

    @Override
    protected void styleTitleBar() {
        titleBarCommon.setCustomTitleBar(-1);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // Scheduled from initListeners, so the 3-second countdown starts once listeners are set
        // up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(UpdateIntroActivity.this,
                        UserGuideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_welcome_type", 2);
                UpdateIntroActivity.this.startActivity(intent);
                UpdateIntroActivity.this.finish();
            }
        }, 3000);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // disable back button
    }

    /**
     * Events without babyInfo are ignored; otherwise the baby is saved with the same second
     * argument 0 that SynchroActivity's saveLoginState uses.
     */
    public void onEventMainThread(UpdateMergeUpdateBabyEvent event) {
        if (event.babyInfo != null) {
            mLoginController.saveBabyInfo(event.babyInfo, 0);
        }
    }
}

/*
 * Hosts TimeAxisFragment in a standalone screen, but only when the injected controller reports
 * baby info with nickname, birthday and gender set. Otherwise it routes to quick set through
 * BabyTimeJumpDispatcher and closes itself.
 */
package com.velmefen.baby.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment;

import javax.inject.Inject;

public class TimeAxisActivity extends BabyActivity {
    /**
     * Must match the literal tag used in showTimeAxisFragment, which looks for a fragment already
     * added under this tag.
     */
    private final String fragmentTag = "timeAxis_to_activity";

    @Inject
    TimeAxisToPregnancyController mController;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TimeAxisActivity.class);
        // Intent.FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeaxis);
        initTitleBar();
        showContentOrExit();
    }

    private void showContentOrExit() {
        // getBabyInfo is checked for null before isBabyInfoComplete, because the completeness
        // check dereferences its argument.
        if (this.mController.getBabyInfo() != null && this.mController.isBabyInfoComplete(this.mController.getBabyInfo())) {
            this.titleBarCommon.setCustomTitleBar(-1);
            showTimeAxisFragment();
        } else {
            BabyTimeJumpDispatcher.getInstance().jumpToQuickSetSimple();
            // Finishing right after dispatching leaves only the quick set screen, so going back
            // does not return to an empty time axis.
            finish();
        }
    }

    private void initTitleBar() {
        this.titleBarCommon.setTitle(R.string.baby_time);
    }

    public void showTimeAxisFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // After the activity is recreated, the fragment manager may already hold the fragment
        // under this tag. It is reused so a second copy is not created.
        TimeAxisFragment fragment = (TimeAxisFragment) manager.findFragmentByTag("timeAxis_to_activity");
        if (fragment == null) {
            fragment = TimeAxisFragment.newInstance(true, false);
        }
        transaction.replace(R.id.content, fragment, "timeAxis_to_activity");
        // Allowing state loss lets the transaction go through even when state has already been
        // saved, at the cost of possibly losing it on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly, so a back press never pops the fragment transaction
        // first.
        finish();
    }
}

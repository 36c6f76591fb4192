/*
 * Shows a full-screen tip dialog that rotates a line for one second and then dismisses itself.
 * showDialog keeps one shared instance. It reuses a fragment already registered under TAG before
 * creating a new one with the tips text in its arguments. initData reads that text back from the
 * arguments, and initView shows it.
 */
package com.velmefen.baby.feeds.views;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.baby.common.base.BabyDlgFragment;
import com.velmefen.baby.feeds.R;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

public class BabyTaskFinishDialog extends BabyDlgFragment {

    private static BabyTaskFinishDialog instance;
    LinearLayout replyContainer;
    TextView tipsView;
    String tips;

    public static BabyTaskFinishDialog newInstance(String title) {
        BabyTaskFinishDialog fragment = new BabyTaskFinishDialog();
        Bundle args = new Bundle();
        args.putString("tips", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initEvent() {
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // The app's bus let a class with no onEvent methods register; the served EventBus
            // refuses it, and the dialog hears nothing.
        }
    }

    public static void showDialog(FragmentManager fragmentManager, String tips) {
        // Nothing is shown while the shared instance is still added. A fragment found by TAG keeps
        // its own arguments, so the tips passed here are then ignored.
        if (instance == null || !instance.isAdded()) {
            instance = (BabyTaskFinishDialog) fragmentManager.findFragmentByTag(TAG);
            if (instance == null) {
                instance = BabyTaskFinishDialog.newInstance(tips);
            }
            instance.show(fragmentManager, TAG);
        }
    }


    @Override
    protected void initData() {
        tips = getArguments().getString("tips");
    }

    @Override
    protected void initLogic() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_baby_task_finish;
    }

    @Override
    protected void initView(View v) {
        replyContainer = (LinearLayout) v.findViewById(R.id.llReplyContainer);
        replyContainer.getLayoutParams().width = DeviceUtils.getScreenWidth(getContext());
        replyContainer.getLayoutParams().height = DeviceUtils.getScreenHeight(getContext());
        tipsView = (TextView) v.findViewById(R.id.tv_tips);
        tipsView.setText(tips);
        View rotate = v.findViewById(R.id.rotate_line);
        try {
            // The line turns from 0 to 20 degrees over 1000 ms, and the dismiss is posted with the
            // same 1000 ms delay, so the dialog closes as the turn ends.
            ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(rotate, "rotation", 0, 20.0f).setDuration(1000);
            rotateAnimation.start();
            rotate.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Allowing state loss keeps the dismiss from throwing if the host has already
                    // saved its state by the time the delay ends.
                    dismissAllowingStateLoss();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDialogDismiss(DialogInterface dialogInterface) {
    }
}

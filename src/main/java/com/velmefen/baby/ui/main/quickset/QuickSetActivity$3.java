package com.velmefen.baby.ui.main.quickset;

import android.view.View;

import com.velmefen.baby.ui.main.BabyTimeJumpDispatcher;

class QuickSetActivity$3 implements View.OnClickListener {
    final QuickSetActivity activity;

    QuickSetActivity$3(QuickSetActivity quicksetactivity) {
        activity = quicksetactivity;
    }

    public void onClick(View view) {
        // Coming from registration, the title-bar back jumps home without finishing here.
        // Otherwise it just closes.
        if (activity.isFromRegister) {
            BabyTimeJumpDispatcher.getInstance().jumpTo(activity, "home");
        } else {
            activity.finish();
        }
    }
}

package com.velmefen.baby.ui.main.quickset;

import android.view.View;

import com.velmefen.baby.common.utils.TongJi;

class QuickSetActivity$5 implements View.OnClickListener {
    final QuickSetActivity activity;

    QuickSetActivity$5(QuickSetActivity quicksetactivity) {
        activity = quicksetactivity;
    }

    public void onClick(View view) {
        // Opens the picker first, then records the statistics event.
        activity.showBirthdayPicker();
        TongJi.onEvent("kssd-bbsr");
    }
}

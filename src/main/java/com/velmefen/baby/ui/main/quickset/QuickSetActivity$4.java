package com.velmefen.baby.ui.main.quickset;

import android.view.View;

import com.velmefen.baby.common.utils.TongJi;

class QuickSetActivity$4 implements View.OnClickListener {
    final QuickSetActivity activity;

    QuickSetActivity$4(QuickSetActivity quicksetactivity) {
        activity = quicksetactivity;
    }

    public void onClick(View view) {
        // Tapping the nickname only records a statistics event. Editing is left to the EditText.
        TongJi.onEvent("kssd-bbxm");
    }
}

package com.velmefen.baby.ui.main.quickset;

import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.common.widget.GenderDialog;

class QuickSetActivity$9 implements GenderDialog.OnDialogClickListener {
    final QuickSetActivity activity;

    QuickSetActivity$9(QuickSetActivity quicksetactivity) {
        activity = quicksetactivity;
    }

    public void onGenderChosen(boolean flag) {
        // This text must equal the labels readInputFields compares against, or the gender reads
        // back as 0.
        activity.genderView.setText(flag ? "\u7537" : "\u5973");
        String s;
        if (flag) {
            s = "kssd-bbxbn";
        } else {
            s = "kssd-bbxbnv";
        }
        TongJi.onEvent(s);
        // Remembered so the dialog reopens on the same choice. The gender code is also set
        // directly for QuickSetActivity$8's check.
        activity.isMaleSelected = flag;
        if (flag) {
            activity.gender = 1;
            return;
        } else {
            activity.gender = 2;
            return;
        }
    }
}

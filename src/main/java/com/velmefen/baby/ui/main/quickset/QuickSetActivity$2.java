package com.velmefen.baby.ui.main.quickset;

import android.view.KeyEvent;
import android.widget.TextView;

class QuickSetActivity$2 implements TextView.OnEditorActionListener {
    final QuickSetActivity activity;

    QuickSetActivity$2(QuickSetActivity quicksetactivity) {
        activity = quicksetactivity;
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        boolean flag;
        // IME_ACTION_NEXT on the birthday field moves on to the gender dialog. Other actions are
        // left to default handling.
        if (i == 5) {
            activity.showGenderDialog();
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}

package com.velmefen.baby.ui.main.quickset;

import android.view.KeyEvent;
import android.widget.TextView;

class QuickSetActivity$1 implements TextView.OnEditorActionListener {
    final QuickSetActivity activity;

    QuickSetActivity$1(QuickSetActivity quicksetactivity) {
        activity = quicksetactivity;
    }

    /**
     * 5 is EditorInfo.IME_ACTION_NEXT. Next on the nickname keyboard opens the birthday picker and
     * consumes the action; other actions pass through.
     */
    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        boolean flag;
        if (i == 5) {
            activity.showBirthdayPicker();
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}

package com.velmefen.baby.ui.main.quickset;

import android.view.View;

class QuickSetActivity$6 implements View.OnClickListener {
    final QuickSetActivity activity;

    QuickSetActivity$6(QuickSetActivity quicksetactivity) {
        activity = quicksetactivity;
    }

    public void onClick(View view) {
        // Opens the same dialog as the birthday field's Next action.
        activity.showGenderDialog();
    }
}

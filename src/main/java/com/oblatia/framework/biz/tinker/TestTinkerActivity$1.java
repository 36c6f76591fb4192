package com.oblatia.framework.biz.tinker;

import android.view.View;

import com.tencent.tinker.lib.tinker.TinkerInstaller;

class TestTinkerActivity$1 implements View.OnClickListener {
    final TestTinkerActivity activity;

    TestTinkerActivity$1(TestTinkerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        String path = activity.patchPathInput.getText().toString();
        // The typed text is passed as is, with no check that the file exists. The application
        // context is used, not the activity.
        TinkerInstaller.onReceiveUpgradePatch(activity.getApplicationContext(), path);
    }
}

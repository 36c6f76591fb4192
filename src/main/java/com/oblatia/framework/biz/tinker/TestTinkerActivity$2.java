package com.oblatia.framework.biz.tinker;

import android.view.View;

import com.tencent.tinker.lib.tinker.TinkerInstaller;

class TestTinkerActivity$2 implements View.OnClickListener {
    final TestTinkerActivity activity;

    TestTinkerActivity$2(TestTinkerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // This is the same call as the path button. The field's text is passed unchanged, and
        // there is no download step here.
        String path = activity.patchUrlInput.getText().toString();
        TinkerInstaller.onReceiveUpgradePatch(activity.getApplicationContext(), path);
    }
}

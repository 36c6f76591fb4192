package com.velmefen.baby.common.widget;

import android.view.View;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.controller.BaByUriController;
import com.velmefen.baby.common.utils.BabyUriParseUtil;

class BabyLoginDialog$1 implements View.OnClickListener {
    BabyLoginDialog$1(BabyLoginDialog dialog) {
    }

    @Override
    public void onClick(View v) {
        // Builds the "/login" URI with no parameters and hands it to the URI controller on the
        // application context.
        String apktore = BabyUriParseUtil.buildUri("/login", null);
        BaByUriController.getInstance(BabyApplication.getContext()).handleUri(apktore);
    }
}

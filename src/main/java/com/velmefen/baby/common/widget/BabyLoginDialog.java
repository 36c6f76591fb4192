/*
 * A login prompt in the app's popup style. The login button dismisses the dialog first and then
 * builds a "/login" URI with BabyUriParseUtil, handing it to BaByUriController. The cancel button
 * only dismisses.
 */
package com.velmefen.baby.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.velmefen.baby.common.R;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.controller.BaByUriController;
import com.velmefen.baby.common.utils.BabyUriParseUtil;

/**
 * Asks the user to log in: the login button opens the login page (and closes the dialog), the
 * other button only closes it.
 */
public class BabyLoginDialog extends Dialog {

    public BabyLoginDialog(Activity activity) {
        super(activity, R.style.publish_popup_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_baby_login);
        // OpenLoginClick takes the dialog but keeps no reference to it, so the dismiss must happen
        // in the button's own listener.
        final View.OnClickListener login = new OpenLoginClick(this);
        findViewById(R.id.baby_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                login.onClick(v);
            }
        });
        findViewById(R.id.baby_login_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static class OpenLoginClick implements View.OnClickListener {
        OpenLoginClick(BabyLoginDialog dialog) {
        }

        @Override
        public void onClick(View v) {
            // The controller is obtained from the application context rather than the dialog's
            // activity, so it does not depend on the dialog, which is already dismissed here.
            String apktore = BabyUriParseUtil.buildUri("/login", null);
            BaByUriController.getInstance(BabyApplication.getContext()).handleUri(apktore);
        }
    }
}

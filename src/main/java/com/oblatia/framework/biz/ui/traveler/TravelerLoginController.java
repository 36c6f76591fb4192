/*
 * Runs a traveler login on a background task and reports the outcome on the default EventBus.
 * login signs the account id with the token and submits a LoginRequest, which asks the
 * controller's TravelerLoginManager and posts a TravelerLoginEvent of a normal account.
 */
package com.oblatia.framework.biz.ui.traveler;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

/**
 * Logs in with the offered account in the background; the outcome comes as a TravelerLoginEvent.
 */
public class TravelerLoginController {
    TravelerLoginManager loginManager;

    public TravelerLoginController(Context context) {
        loginManager = new TravelerLoginManager(context);
    }

    /**
     * Signs the account id with its token and sends the token as the auth.
     */
    public void login(Activity activity, long userId, String token) {
        // The signed text is the id followed by the token, e.g. id 42 and token "ab" give "42ab".
        String sign = StringToolUtils.makeSign(userId + "" + token);
        TaskManager.getInstance().submit("traveler-login", new LoginRequest(this, sign, token));
    }

    private static class LoginRequest extends HttpRunnable{
        final TravelerLoginController controller;
        final String sign;
        final String auth ;

        LoginRequest(TravelerLoginController controller, String sign, String auth ) {
            this.controller = controller;
            this.sign = sign;
            this.auth = auth;
        }

        @Override
        public void run() {
            try {
                HttpResult result = controller.loginManager.login(new HttpHelper(), sign, auth);
                // Success posts the server's answer; failure posts a null result, which the event
                // reads as not successful.
                if( result.isSuccess()){
                    EventBus.getDefault().post(new TravelerLoginEvent(AccountType.NORAML, result.getResult()));
                }else{
                    EventBus.getDefault().post(new TravelerLoginEvent(AccountType.NORAML, null));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

package com.oblatia.framework.biz.ui.traveler;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.task.TaskManager;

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
        String sign = StringToolUtils.makeSign(userId + "" + token);
        TaskManager.getInstance().submit("traveler-login", new TravelerLoginController$2(this, sign, token));
    }
}

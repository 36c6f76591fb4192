/*
 * Declares the union-login request: a login with another app's account, sent to the user server at
 * "/login_app".
 */
package com.oblatia.framework.biz.ui.traveler;

import com.oblatia.framework.biz.http.host.APIBase;
import com.oblatia.framework.biz.http.host.HostKey;

/**
 * 合登接口
 */
public class TravelerLoginAPI extends APIBase {
    /** 用另一个应用的账号登录 (POST {sign, auth}) */
    public static final TravelerLoginAPI LOGIN_APP = new TravelerLoginAPI(HostKey.SERVER_USER, "/login_app", 1);

    /**
     * Private, so LOGIN_APP is the only instance.
     */
    private TravelerLoginAPI(String server, String path, int method) {
        super(server, path, method);
    }
}

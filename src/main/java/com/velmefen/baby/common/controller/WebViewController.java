package com.velmefen.baby.common.controller;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.SerializableMap;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.SocialService;

import javax.inject.Inject;

public class WebViewController {

    @Inject
    IAccountManager accountManager;

    /**
     * Title, params and activity are captured by the listener and read only when a share type is
     * picked; params may be null.
     */
    public void shareWebPage(final WebViewActivity activity, final String defaultTitle, final SerializableMap params) {
        SocialService.getInstance().prepare(activity).showShareDialog(null, new WebViewController$1(this, params, defaultTitle, activity));
    }

    public String translateText(String text) {
        // The user id is passed only when the user is logged in (see isLogin); otherwise null
        // is passed.
        if (accountManager.isLogin()) {
            return StringToolUtils.a(BabyApplication.getContext(), text, accountManager.getUserId2(), 0);
        } else {
            return StringToolUtils.a(BabyApplication.getContext(), text, null, 0);
        }
    }

    /**
     * 是否登陆了
     */
    public boolean isLogin() {
        return accountManager.isLogin();
    }

    public String getAccountToken() {
        return accountManager.getToken();
    }
}

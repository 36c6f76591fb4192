package com.velmefen.seeyou.ui.activity.share;

import android.app.Activity;
import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.velmefen.supportlib.LocalSocialService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class SocialService implements LocalSocialService {

    /**
     * Returns the controller as Object to fit LocalSocialService, so callers cast it back to
     * UMSocialService.
     */
    @Override
    public Object createSocialService(Activity activity) {
        UMSocialService controller = UMServiceFactory.a("com.umeng.share");
        // Only the Sina handler is added to this controller. The QQ, QZone and WeChat handlers
        // below are built separately and each calls i() itself.
        controller.c().a(new SinaSsoHandler());

        initQqSso(activity);
        initWeChat(activity);
        return controller;
    }


    /**
     * qq初始化
     */
    private void initQqSso(Activity context) {
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, BeanManager.getInstance().getQQAppId(), BeanManager.getInstance().getQQAppKey());
        qqSsoHandler.d("http://www.umeng.com");
        qqSsoHandler.i();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, BeanManager.getInstance().getQQAppId(), BeanManager.getInstance().getQQAppKey());
        qZoneSsoHandler.i();
    }

    /**
     * 初始化微信请求相关属性
     */
    private void initWeChat(Context context) {
        UMWXHandler mWXHandler = new UMWXHandler(context, BeanManager.getInstance().getWeChatAppId(), BeanManager.getInstance().getWeChatAppSecret());
        mWXHandler.i();

        // A second WeChat handler with the same id and secret, differing only in d(true) being set
        // before i().
        UMWXHandler mWXHandler_2 = new UMWXHandler(context, BeanManager.getInstance().getWeChatAppId(), BeanManager.getInstance().getWeChatAppSecret());
        mWXHandler_2.d(true);
        mWXHandler_2.i();
    }
}

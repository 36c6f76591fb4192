package com.oblatia.framework.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.framework.share.controller.ShareItemController;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.ui.ShareListDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.velmefen.supportlib.BeanManager;
import com.velmefen.supportlib.LocalSocialService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's way to the share and sign-in platforms (through the Umeng social SDK): prepare with the
 * screen that shares, then share directly to one platform, show a share list, or sign in.
 */
public class SocialService implements LocalSocialService {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static SocialService instance;

    private WeakReference<Activity> activity = new WeakReference<Activity>(null);
    private UMSocialService umSocialService;

    public static synchronized SocialService getInstance() {
        if (instance == null) {
            instance = new SocialService();
        }
        return instance;
    }

    /**
     * Binds the screen that shares or signs in, setting up the platforms the first time.
     */
    public SocialService prepare(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
        if (umSocialService == null) {
            umSocialService = (UMSocialService) getSocialService(activity);
        }
        return this;
    }

    public UMSocialService getUMSocialService() {
        return umSocialService;
    }

    /**
     * Shares info to the platform of type at once; the returned controller tells its callbacks the
     * outcome (also those added after this returns).
     */
    public ShareItemController directShare(Activity activity, ShareType type, BaseShareInfo info) {
        prepare(activity);
        ShareItemController controller = new ShareItemController(type);
        controller.share(activity, info);
        return controller;
    }

    public void showShareDialog(ShareListDialog dialog) {
        dialog.show();
    }

    /**
     * The default share list over the prepared screen; the listener gives the info for the chosen
     * platform.
     */
    public void showShareDialog(BaseShareInfo info, ShareTypeChoseListener listener) {
        Activity current = activity.get();
        if (current != null) {
            new ShareListDialog(current, info, listener).show();
        }
    }

    public boolean getWechatInstalled(Context context) {
        return DeviceUtils.isAppInstalled(context, WECHAT_PACKAGE);
    }

    /**
     * Hands a sign-in platform's answer to the handler that asked for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler handler = SocializeConfig.getGlobal().getSsoHandler(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Signs in with the platform of type.
     */
    public void doAuthVerify(Activity activity, final ShareType type, final AuthListener listener) {
        prepare(activity);
        umSocialService.doOauthVerify(activity, toShareMedia(type), new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                listener.onStart(type);
            }

            @Override
            public void onComplete(Bundle values, SHARE_MEDIA platform) {
                listener.onComplete(values, type);
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                listener.onError(new AuthException(e.getErrorCode(), e.getMessage()), type);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                listener.onCancel(type);
            }
        });
    }

    /**
     * The signed-in user's profile on the platform of type (screen_name, gender, ...).
     */
    public void getPlatformInfo(Activity activity, ShareType type, final GetDataListener listener) {
        prepare(activity);
        umSocialService.getPlatformInfo(activity, toShareMedia(type), new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                Map<String, String> values = new HashMap<String, String>();
                if (info != null) {
                    for (Map.Entry<String, Object> entry : info.entrySet()) {
                        values.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                listener.onComplete(status, values);
            }
        });
    }

    /**
     * The SDK's platform for a share type; null for those that are no platform (copy, talk).
     */
    public static SHARE_MEDIA toShareMedia(ShareType type) {
        switch (type) {
            case SINA:
                return SHARE_MEDIA.SINA;
            case QQ_ZONE:
                return SHARE_MEDIA.QZONE;
            case QQ_FRIENDS:
                return SHARE_MEDIA.QQ;
            case WX_FRIENDS:
                return SHARE_MEDIA.WEIXIN;
            case WX_CIRCLES:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case SMS:
                return SHARE_MEDIA.SMS;
            default:
                return null;
        }
    }

    /**
     * Returns the controller as Object to fit LocalSocialService, so callers cast it back to
     * UMSocialService.
     */
    @Override
    public Object getSocialService(Activity activity) {
        UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Only the Sina handler is added to this controller. The QQ, QZone and WeChat handlers
        // below are built separately and each calls addToSocialSDK() itself.
        controller.getConfig().setSsoHandler(new SinaSsoHandler());

        initQqSso(activity);
        initWeChat(activity);
        return controller;
    }


    /**
     * qq初始化
     */
    private void initQqSso(Activity context) {
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, BeanManager.getInstance().getQQAppId(), BeanManager.getInstance().getQQAppKey());
        qqSsoHandler.setTargetUrl("http://www.umeng.com");
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, BeanManager.getInstance().getQQAppId(), BeanManager.getInstance().getQQAppKey());
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 初始化微信请求相关属性
     */
    private void initWeChat(Context context) {
        UMWXHandler mWXHandler = new UMWXHandler(context, BeanManager.getInstance().getWeChatAppId(), BeanManager.getInstance().getWeChatAppSecret());
        mWXHandler.addToSocialSDK();

        // A second WeChat handler with the same id and secret, differing only in setToCircle(true)
        // being set before addToSocialSDK().
        UMWXHandler mWXHandler_2 = new UMWXHandler(context, BeanManager.getInstance().getWeChatAppId(), BeanManager.getInstance().getWeChatAppSecret());
        mWXHandler_2.setToCircle(true);
        mWXHandler_2.addToSocialSDK();
    }
}

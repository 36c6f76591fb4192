/*
 * Links and unlinks third-party accounts (QQ, Sina, WeChat) and a phone number for the current
 * user, and reports each outcome by posting an event object on the default EventBus rather than
 * returning it. Network work is wrapped in HttpRunnable tasks handed to submitTask, and successful
 * results are mirrored into the cached AccountDO through accountManager or getAccount/setAccount.
 * Third-party binding is a chain: verifyAuth obtains platform credentials, WeChat first goes
 * through fetchWechatUnionId to read a unionid, and bindThirdPlatform then registers the binding
 * and fetches the display name. Callers subscribe to the nested event classes to learn results.
 */
package com.velmefen.baby.user.controller.my;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.manager.LoginManger;
import com.velmefen.baby.user.manager.login.BindManager;
import com.oblatia.framework.share.AuthException;
import com.oblatia.framework.share.AuthListener;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 第三方账号绑定Controller操作
 */
@Singleton
public class BindController extends BabyUserController {

    @Inject
    BindManager bindManager;
    @Inject
    LoginManger loginManger;
    /**
     * Created lazily on the first verifyAuth call, so getSocialService returns null before that.
     */
    private SocialService socialService;
    /**
     * Set to true when the user cancels the progress dialog shown in onStart; nothing in this
     * class sets it back to false.
     */
    boolean cancelled;

    public SocialService getSocialService() {
        return socialService;
    }

    /**
     * 第三方授权Auth
     */
    public void verifyAuth(final ShareType type, final Activity activity) {
        if (socialService == null) {
            socialService = SocialService.getInstance();
        }
        // With a null activity or type the call does nothing and no listener fires, so no event is
        // posted.
        if (activity != null && type != null) {
            socialService.doAuthVerify(activity, type, new AuthListener() {
                @Override
                public void onCancel(ShareType shareType) {
                    // Cancellation, like an error, only closes the progress dialog opened in
                    // onStart and posts no event, so a subscriber waiting for BindThirdEvent
                    // receives nothing in these cases.
                    ToastUtils.showToast(BabyApplication.getContext(), R.string.cancel_loging);
                    PhoneProgressDialog.dismiss2(activity);
                }

                @Override
                public void onComplete(Bundle values, ShareType shareType) {
                    // The value under "uid" travels as the third argument (the platform user id)
                    // and the value under "access_token" as the first argument (the token) to both
                    // methods called below.
                    String accessToken = values.getString("uid");
                    String accessSecret = values.getString("access_token");
                    String accessKey = values.getString("access_key");
                    String expiresIn = values.getString("expires_in");
                    //如果是微信
                    if(shareType == ShareType.WX_FRIENDS){
                        fetchWechatUnionId(accessSecret, accessKey, accessToken, shareType, expiresIn);
                    }else{
                        bindThirdPlatform(accessSecret, accessKey, accessToken, shareType, expiresIn, "");
                    }
                }

                @Override
                public void onError(AuthException exception, ShareType shareType) {
                    ToastUtils.showToast(BabyApplication.getContext(), R.string.wrong_auth);
                    PhoneProgressDialog.dismiss2(activity);
                }

                @Override
                public void onStart(ShareType shareType) {
                    // The dialog's cancel listener only sets the cancelled flag; the auth request
                    // itself is left running.
                    PhoneProgressDialog.show(activity, activity.getResources().getString(R.string.logging), new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancelled = true;
                        }
                    });

                }
            });
        }
    }


    /**
     * 取消第三方账号绑定
     */
    public void clearThirdPlatformBinding(final ShareType shareType, final String type) {
        submitTask("clear-bind-3rd-platform", new HttpRunnable() {
            @Override
            public void run() {
                boolean success = false;
                // Success needs a non-null result whose isSuccess is true, so a null response is
                // reported as a failed clear.
                HttpResult result = bindManager.loginWithShareAccount(getHttpHelper(), shareType, type);
                if (result != null && result.isSuccess()) {
                    success = true;
                }
                // Maps the platform to an event code: QQ_ZONE gives TYPE_QQ, SINA gives TYPE_SINA,
                // and every other value, including WX_FRIENDS, keeps the default TYPE_WECHAT.
                int platformType = ClearBindEvent.TYPE_WECHAT;
                if(shareType == ShareType.QQ_ZONE){
                    platformType = ClearBindEvent.TYPE_QQ;
                }
                if(shareType == ShareType.SINA){
                    platformType = ClearBindEvent.TYPE_SINA;
                }
                EventBus.getDefault().post(new ClearBindEvent(success, platformType));
            }
        });
    }

    /**
     * 清空手机绑定
     */
    public void clearPhoneBinding(final String phoneNumber) {
        submitTask("clear-bind-phone-task", new HttpRunnable() {
            @Override
            public void run() {
                boolean success = false;
                HttpResult result = bindManager.loginWithPhoneAccount(getHttpHelper(), phoneNumber);
                if (result != null && result.isSuccess()) {
                    success = true;
                }
                // Uses the same success rule as the third-party clear and always reports
                // TYPE_PHONE.
                EventBus.getDefault().post(new ClearBindEvent(success, ClearBindEvent.TYPE_PHONE));
            }
        });
    }

    /**
     * 清除本地缓存的新浪绑定
     */
    public void clearSinaBinding() {
        // Sends no request of its own; it blanks the cached Sina token, uid and name and saves the
        // account through accountManager. The QQ and WeChat methods below follow the same pattern
        // for their fields.
        AccountDO account = accountManager.getAccount();
        account.setBindingSinaToken("");
        account.setBindingSinaUid("");
        account.setBindingSinaName("");
        accountManager.saveAccount(account);
    }

    /**
     * 清除本地缓存的QQ绑定
     */
    public void clearQqBinding() {
        AccountDO account = accountManager.getAccount();
        account.setBindingQqToken("");
        account.setBindingQqUid("");
        account.setBindingQqName("");
        accountManager.saveAccount(account);
    }

    /**
     * 清除本地缓存的微信绑定
     */
    public void clearWechatBinding() {
        AccountDO account = accountManager.getAccount();
        account.setBindingWechatToken("");
        account.setBindingWechatUid("");
        account.setBindingWechatName("");
        accountManager.saveAccount(account);
    }

    /**
     * 获取短信验证码/语音验证码的网络请求
     */
    public void requestPhoneIdentifyCode(final Context context, final String phone, final int identifyType, final int areaCode) {
        submitTask("get-phone-identify-task", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = bindManager.sendPhoneBindCode(getHttpHelper(), context, phone, identifyType);
                // The areaCode argument is carried back as the event's requestType, and the
                // HttpResult is posted as returned, without a success check.
                EventBus.getDefault().post(new IdentifyCodeEvent(areaCode, result));
            }
        });
    }

    /**
     * 提交绑定手机号码
     *
     * @param identifyCode：验证码
     */
    public void postPhoneBinding(final Context context, final String phone, final String identifyCode, final String areaCode, final int programId, final int userSubSourceId) {
        submitTask("post-phone-binding-code", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = bindManager.bindPhoneWithCode(getHttpHelper(), context, phone, identifyCode, areaCode, programId, userSubSourceId);
                boolean success = false;
                if (result != null && result.isSuccess()) {
                    success = true;
                }
                // The cached account gets the new phone only on success; on failure the cache is
                // left as it was and the event carries false.
                if (success) {
                    //更新本地缓存
                    AccountDO account = accountManager.getAccount();
                    account.setBindingPhone(phone);
                    accountManager.saveAccount(account);
                }

                EventBus.getDefault().post(new IdentifyBindingEvent(success));
            }
        });
    }

    /**
     * 调用第三方平台登录绑定
     */
    private void bindThirdPlatform(final String shareToken, final String weixinKey, final String weixinUid, final ShareType shareType, final String expiresIn, final String unionId) {
        submitTask("bind-3rd-platform", new HttpRunnable() {
            @Override
            public void run() {
                boolean success = false;
                // Uses shareToken unless it is null, then falls back to weixinKey; from verifyAuth
                // this means the "access_token" value wins and "access_key" is used only when it
                // is missing.
                String token = shareToken != null ? shareToken : weixinKey;

                // success starts false and becomes true only after a successful profile lookup in
                // one of the three branches, so a ShareType other than QQ_ZONE, SINA or WX_FRIENDS
                // posts false even when this bind call succeeds.
                HttpResult result = bindManager.loginWithSharePlatform(getHttpHelper(), shareType, weixinUid, token, expiresIn, unionId);
                if (result != null && result.isSuccess()) {
                    AccountDO account = getAccount();

                    // Each branch stores uid and token first, then fetches the profile name, so
                    // uid and token stay on the account even when the profile lookup fails.
                    if (shareType == ShareType.QQ_ZONE) {
                        //更新本地缓存
                        account.setBindingQqUid(weixinUid);
                        account.setBindingQqToken(token);

                        // 请求用户信息
                        try {
                            HttpResult qqResult = loginManger.getQqUserInfo(getHttpHelper(), Constant.qqAppId, token, weixinUid);

                            if (qqResult.isSuccess()) {
                                JSONObject jsonObject = new JSONObject(qqResult.getResult().toString());
                                // A QQ "ret" of 0 is needed only for the nickname; success follows
                                // qqResult.isSuccess alone, so a nonzero ret still counts as
                                // bound, just without a name.
                                if (jsonObject.optInt("ret") == 0) {
                                    account.setBindingQqName(jsonObject.optString("nickname"));
                                }
                                success = true;
                            } else {
                                LogUtils.logError(qqResult.getErrorMsg());
                                success = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (shareType == ShareType.SINA) {
                        account.setBindingSinaUid(weixinUid);
                        account.setBindingSinaToken(token);

                        // 请求用户信息
                        try {
                            HttpResult sinaResult = loginManger.getWeiboUserInfo(getHttpHelper(), token, weixinUid);

                            if (sinaResult.isSuccess()) {
                                JSONObject jsonObject = new JSONObject(sinaResult.getResult().toString());
                                account.setBindingSinaName(jsonObject.optString("name"));
                                success = true;
                            } else {
                                LogUtils.logError(sinaResult.getErrorMsg());
                                success = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if (shareType == ShareType.WX_FRIENDS) {
                        account.setBindingWechatUid(weixinUid);
                        account.setBindingWechatToken(token);

                        // 请求用户信息
                        try {
                            // For WeChat the same getWeixinUserInfo call made in
                            // fetchWechatUnionId runs again, this time to read the nickname.
                            HttpResult wechatResult = loginManger.getWeixinUserInfo(getHttpHelper(), token, weixinUid);

                            if (wechatResult.isSuccess()) {
                                JSONObject jsonObject = new JSONObject(wechatResult.getResult().toString());
                                account.setBindingWechatName(jsonObject.optString("nickname"));
                                success = true;
                            } else {
                                LogUtils.logError(wechatResult.getErrorMsg());
                                success = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Saved whenever the bind call succeeded, whatever the profile lookup
                    // returned.
                    setAccount(account);
                }

                // The error message comes from the bind result, not from the profile lookup, and
                // is null only when the bind result itself is null.
                EventBus.getDefault().post(new BindThirdEvent(success, shareType, result != null ? result.getErrorMsg() : null));
            }
        });

    }

    /**
     * 通过微信token和openId去微信服务器拿用户信息，主要是unionId
     */
    private void fetchWechatUnionId(final String accessToken, final String accessKey, final String uid, final ShareType shareType, final String expiresIn) {

        submitTask("get-wechat-unionid", new HttpRunnable() {
            @Override
            public void run() {

                // Called with accessToken and uid, which hold the "access_token" and "uid" values
                // passed on from verifyAuth.
                HttpResult result = loginManger.getWeixinUserInfo(getHttpHelper(), accessToken, uid);


                // Any exception here, including a null result, shows a toast and ends the flow
                // by posting a failed BindThirdEvent.
                try {
                    JSONObject jsonObject = new JSONObject(result.getResult().toString());
                    String unionId = jsonObject.optString("unionid");

                    LogUtils.log("Wechat unionid: " + unionId);

                    // The bind is submitted as a further task from inside this one with the same
                    // credentials plus the unionid; a reply with no "unionid" key gives an empty
                    // string through optString.
                    bindThirdPlatform(accessToken, accessKey, uid, shareType, expiresIn, unionId);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(BabyApplication.getContext(), R.string.get_auth_info_fail);
                    EventBus.getDefault().post(new BindThirdEvent(false, shareType, null));
                }
            }
        });

    }

    /**
     * 绑定第三方平台回调事件
     */
    public class BindThirdEvent {
        public boolean success;
        public ShareType shareType;
        public String errorMessage;

        public BindThirdEvent(boolean success, ShareType shareType,String errorMessage) {
            this.success = success;
            this.shareType = shareType;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * 清除第三方平台绑定回调事件
     */
    public class ClearBindEvent {
        /**
         * platformType holds one of the TYPE_ constants below, chosen by whichever clear method
         * posted the event.
         */
        public boolean success;
        public int platformType;
        public static final int TYPE_PHONE = 0;
        public static final int TYPE_SINA = 1;
        public static final int TYPE_QQ = 2;
        public static final int TYPE_WECHAT = 3;

        public ClearBindEvent(boolean success, int platformType) {
            this.success = success;
            this.platformType = platformType;
        }
    }

    /**
     * 短信/语音验证码返回回调
     */
    public class IdentifyCodeEvent {
        public int requestType;
        /**
         * Posted without a success check, so subscribers read success or failure from this result
         * themselves.
         */
        public HttpResult result;

        public IdentifyCodeEvent(int requestType, HttpResult result) {
            this.requestType = requestType;
            this.result = result;
        }
    }

    /**
     * 手机绑定的成功/失败回调
     */
    public class IdentifyBindingEvent {
        /**
         * True only when bindPhoneWithCode returned a successful result, in which case the cached
         * phone has already been updated.
         */
        public boolean success;

        public IdentifyBindingEvent(boolean success) {
            this.success = success;
        }
    }

}

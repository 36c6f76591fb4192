/*
 * Runs QQ and Sina sign-in through the Umeng social service and turns each result into a Token
 * handed to registered listeners. authorize maps the int type to a platform and verifies it, and
 * once a non-empty uid comes back it calls onAuthorized. For QQ the profile is then fetched over
 * HTTP by fetchUserInfo and packed by submitLoginInfo, while other platforms read it with
 * getPlatformInfo. Both paths end in submitVerifier, which stores the profile JSON as the token's
 * verifier and passes the token to notifyListeners under the login type. The listener list lives
 * on the shared object from getInstance, and SDK sign-in results reach their handlers through
 * onActivityResult.
 */
package com.velmefen.seeyou.ui.activity.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.share.ShareType;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpBase;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.seeyou.util_seeyou.openapi.Token;
import com.velmefen.supportlib.BeanManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLoginController {
    /**
     * Filled from BeanManager in the constructor; if that lookup throws, the exception is only
     * printed and the field stays null.
     */
    public UMSocialService socialService;
    /**
     * Registered callbacks, kept free of duplicates by addListener and walked in insertion order
     * by notifyListeners.
     */
    private List<IShareLoginListener> listeners;
    /**
     * Shared object returned by getInstance; clearInstance empties it so the next getInstance
     * builds a new one with the activity it is given.
     */
    private static ShareLoginController instance;
    /**
     * Built by the first loginWithWeChat call and reused on later calls.
     */
    private UMWXHandler wxHandler;

    /**
     * The activity is only used to look up the social service; the constructor does not keep it.
     */
    public ShareLoginController(Activity activity) {
        if (socialService == null) {
            try {
                socialService = (UMSocialService) BeanManager.getSocialService(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listeners == null) {
            listeners = new ArrayList<IShareLoginListener>();
        }
    }

    /**
     * Only the first call's activity is used; later calls return the same object, whatever
     * activity they pass, until clearInstance runs.
     */
    public static ShareLoginController getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareLoginController(activity);
        }
        return instance;
    }

    /**
     * Clears the static instance even though it is called on an object; listeners registered on
     * the old object are not carried over to the next one.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * 授权(授权入口)
     */
    public void authorize(final Activity activity, final int type) {

        // Defaults to QQ, so any type other than SHARE_TYPE_SINA (2), for example 7, signs in with
        // QQ while the passed type is still kept as the login type.
        SHARE_MEDIA media = SHARE_MEDIA.QQ;
        if (type == ShareType.SHARE_TYPE_SINA) {
            media = SHARE_MEDIA.SINA;
        } else if (type == ShareType.SHARE_TYPE_QQ) {
            media = SHARE_MEDIA.QQ;
        }

        // For QQ any stored authorization is deleted first, and verification starts only from the
        // delete's onComplete, so the user signs in afresh.
        if (media == SHARE_MEDIA.QQ) {
            socialService.deleteOauth(activity, media, new SocializeListeners.SocializeClientListener() {

                @Override
                public void onComplete(int status, SocializeEntity entity) {
                    // The QQ handler is looked up by this request code in the service config; if
                    // none is registered, the cache clear is skipped.
                    UMQQSsoHandler qqHandler = (UMQQSsoHandler) socialService.getConfig().getSsoHandler(5658);
                    if (qqHandler != null)
                        qqHandler.cleanQQCache();

                    socialService.doOauthVerify(activity, SHARE_MEDIA.QQ,
                            new SocializeListeners.UMAuthListener() {

                                @Override
                                public void onError(SocializeException e,
                                              SHARE_MEDIA platform) {
                                    Use
                                            .showToast(activity.getApplicationContext(),
                                                            "授权错误:"
                                                            + e.getErrorCode() + ":"
                                                            + e.getMessage());
                                }

                                @Override
                                public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
                                    String uid = bundle.getString("uid");
                                    String token = bundle.getString("access_token");
                                    // An empty or missing uid ends the flow with a toast; the
                                    // access token is not checked and is passed on even if empty.
                                    if (!StringUtil.isEmpty(uid))
                                        onAuthorized(activity, platform, type, token, uid);
                                    else
                                        Use.showToast(
                                                        activity.getApplicationContext(),
                                                        "授权失败...");

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                    Use.showToast(activity.getApplicationContext(),
                                            "取消登录");
                                }

                                @Override
                                public void onStart(SHARE_MEDIA platform) {
                                }
                            });
                }

                @Override
                public void onStart() {
                }
            });
        } else {
            // Sina is verified without deleting an earlier authorization; the callbacks behave
            // like the QQ ones above.
            socialService.doOauthVerify(activity, media, new SocializeListeners.UMAuthListener() {

                @Override
                public void onError(SocializeException e, SHARE_MEDIA platform) {
                    Use.showToast(activity.getApplicationContext(),
                            "授权错误:" + e.getErrorCode() + ":"
                                    + e.getMessage());
                }

                @Override
                public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
                    String uid = bundle.getString("uid");
                    String token = bundle.getString("access_token");
                    if (!StringUtil.isEmpty(uid))
                        onAuthorized(activity, platform, type, token, uid);
                    else
                        Use.showToast(activity.getApplicationContext(), "授权失败...");

                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    Use.showToast(activity.getApplicationContext(), "取消登录");
                }

                @Override
                public void onStart(SHARE_MEDIA platform) {

                }
            });
        }
    }

    /**
     * 已授权，获取token
     */
    final void onAuthorized(final Activity activity, final SHARE_MEDIA type, final int loginType, final String accessToken, final String uid) {
        // type is the SDK platform from the auth callback, while loginType is the int from
        // authorize that later chooses the listener callback.
        if (type == SHARE_MEDIA.QQ) {
            // The QQ app id goes out as the oauth_consumer_key of the user-info request.
            final String appKey = BeanManager.getInstance().getQQAppId();
            fetchUserInfo(activity, appKey, accessToken, uid);
        } else {
            // Other platforms read the profile through the SDK instead of a direct HTTP call.
            socialService.getPlatformInfo(activity, type, new SocializeListeners.UMDataListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(int status, Map<String, Object> info) {
                    try {
                        // Only a status from 200 to 399 with a non-null map goes on; for example
                        // 200 passes, while 400 or a null map shows the first failure toast.
                        if (status < 200 || status >= 400 || info == null) {
                            Use.showToast(activity.getApplicationContext(),
                                    "授权获取信息失败1...");
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            if (!StringUtil.isEmpty(uid))
                                jsonObject.put("uid", uid);
                            // The token from the auth callback wins; the profile's access_token is
                            // used only when that one is empty.
                            if (!StringUtil.isEmpty(accessToken)) {
                                jsonObject.put("access_token", accessToken);
                            } else if (info.containsKey("access_token"))
                                jsonObject.put("access_token", info.get("access_token").toString());


                            // screen_name becomes the name field of the verifier JSON.
                            if (info.containsKey("screen_name"))
                                jsonObject.put("name", info.get("screen_name").toString());

                            // On this path the profile's gender text is copied as is.
                            if (info.containsKey("gender")) {
                                if (type == SHARE_MEDIA.QQ) {
                                    String gender = info.get("gender").toString();
                                    if (gender.equals("男")) {
                                        jsonObject.put("gender", "1");
                                    } else if (gender.equals("女")) {
                                        jsonObject.put("gender", "0");
                                    }
                                } else {
                                    jsonObject.put("gender", info.get("gender").toString());
                                }
                            }

                            // The activity serves as the Context, and loginType decides which
                            // listener callback notifyListeners calls.
                            submitVerifier(activity,
                                    jsonObject.toString(), loginType);
                        }
                    } catch (Exception e) {
                        // Covers JSON errors and any other exception, such as a null value under a
                        // key that is present, and reports it in a second toast.
                        e.printStackTrace();
                        Use.showToast(activity.getApplicationContext(),
                                "授权获取信息失败2..." + e.getMessage());
                    }
                }
            });

        }
    }

    /**
     * QQ user-info endpoint; fetchUserInfo appends the query string to it.
     */
    private final String userInfoUrl = "https://graph.qq.com/user/get_user_info";

    /**
     * 获取qq用户信息
     */
    private void fetchUserInfo(final Activity activity, final String appKey,
                               final String accessToken, final String openId) {
        // execute produces the HTTP result and onResult handles it; how the two are scheduled is
        // left to ThreadUtil.
        ThreadUtil.runOtherTask(activity.getApplicationContext(), false,
                "",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object execute() {
                        // Parameters are appended in the order access_token, oauth_consumer_key,
                        // openid, with the uid from sign-in sent as openid.
                        StringBuffer sb = new StringBuffer();
                        sb.append(userInfoUrl).append("?access_token=")
                                .append(accessToken).append("&oauth_consumer_key=")
                                .append(appKey).append("&openid=").append(openId);
                        HttpBase httpBase = new HttpBase();
                        return httpBase.doGet(activity
                                        .getApplicationContext(),
                                sb.toString(), null);
                    }

                    @Override
                    public void onResult(Object result) {
                        // A null result ends the flow with no toast and no listener call.
                        if (result != null) {
                            HttpResult httpResult = (HttpResult) result;
                            try {
                                JSONObject jsonObject = new JSONObject(httpResult.content);
                                int ret = StringUtil.getJsonInt(jsonObject,
                                        "ret");
                                String msg = StringUtil.getJsonString(jsonObject, "msg");
                                // A ret of 0 is taken as success; any other value shows msg in a
                                // toast.
                                if (ret == 0) {
                                    String nickname = StringUtil.getJsonString(jsonObject,
                                            "nickname");
                                    String gender = StringUtil.getJsonString(jsonObject, "gender");
                                    // Gender text is mapped 男 to "1" and 女 to "0"; any other value
                                    // is passed on unchanged.
                                    if (gender.equals("男")) {
                                        gender = "1";
                                    } else if (gender.equals("女")) {
                                        gender = "0";
                                    }
                                    // Always reported as SHARE_TYPE_QQ (1), so listeners get
                                    // onLoginSuccess whatever type authorize was given.
                                    submitLoginInfo(activity,
                                            ShareType.SHARE_TYPE_QQ,
                                            openId, accessToken, nickname, gender);
                                } else {
                                    Use.showToast(
                                                    activity.getApplicationContext(),
                                                    "授权获取信息失败"
                                                            + msg);
                                }
                            } catch (JSONException e) {
                                // Also catches the JSONException that submitLoginInfo declares.
                                e.printStackTrace();
                                Use.showToast(
                                                activity.getApplicationContext(),
                                                "授权获取信息失败"
                                                        + e.getMessage());
                            }

                        }
                    }
                });
    }

    /**
     * 拼接字段
     */

    protected void submitLoginInfo(Activity activity, int type, String UID, String access_token, String name, String gender)
            throws JSONException {

        // Only non-empty values become fields, so an empty nickname or gender is left out of the
        // verifier JSON rather than sent as an empty string.
        JSONObject jsonObject = new JSONObject();

        if (!StringUtil.isEmpty(UID))
            jsonObject.put("uid", UID);
        if (!StringUtil.isEmpty(access_token)) {
            jsonObject.put("access_token", access_token);
        }

        if (!StringUtil.isEmpty(name))
            jsonObject.put("name", name);

        if (!StringUtil.isEmpty(gender))
            jsonObject.put("gender", gender);


        // The Token is built with the application context rather than the activity.
        submitVerifier(activity.getApplicationContext(), jsonObject
                .toString(), type);
    }

    /**
     * 最终授权(提交)
     */
    public void submitVerifier(Context context, String verifier,
                               int type) {
        // type is the login type, for example 1 for QQ or 2 for Sina.
        Token token = new Token(context, type);
        token.setOauth_verifier(verifier);
        // A login type of 1 reaches onLoginSuccess and 2 reaches onAuthorized; url is null here
        // and only the -1 case reads it.
        notifyListeners(type, token, null);
    }

    /**
     * 添加回调监听
     */
    public void addListener(IShareLoginListener listener) {

        try {
            // contains compares with equals, so adding the same listener twice keeps a single
            // entry.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void removeListener(IShareLoginListener listener) {
        try {
            // Removes the first equal entry; a listener that was never added leaves the list
            // unchanged.
            listeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 通知回调结果
     */
    public void notifyListeners(int type, Object result, String url) {
        try {
            // Each callback has its own try, so one listener that throws does not stop the others.
            for (IShareLoginListener listener : listeners) {
                // result must be a Token for types 1 to 3 and an Integer error code for -1; a
                // wrong type makes the cast throw, and that listener's catch prints it.
                switch (type) {

                    case 1:
                        try {
                            listener.onLoginSuccess((Token) result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            listener.onAuthorized((Token) result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            listener.onUserInfo((Token) result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        try {
                            listener.onLoginError(((Integer) result), url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Any other type reaches no listener.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Catches failures of the walk itself, such as a ConcurrentModificationException when
            // a callback adds or removes a listener mid-walk, which ends notification for the
            // remaining listeners.
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The handler registered under this request code receives the result; codes with no
        // handler are ignored.
        UMSsoHandler ssoHandler = socialService.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    public boolean loginWithWeChat(Activity context) {
        if (wxHandler == null) {
            wxHandler = new UMWXHandler(context, BeanManager.getInstance().getWeChatAppId(), BeanManager.getInstance().getWeChatAppSecret());
        }
        // Runs on every call, adding the handler to the SDK again.
        wxHandler.addToSocialSDK();
        // Only reports whether the WeChat client is installed; no sign-in starts here.
        return wxHandler.isClientInstalled();
    }

}

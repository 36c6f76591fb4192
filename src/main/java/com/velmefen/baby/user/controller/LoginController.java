/*
 * Handles the user-side account flows: login by phone or email with a password, by SMS code,
 * through QQ, Sina Weibo or WeChat, from a server JSON reply or as a virtual user, plus
 * password-reset and registration code requests and merging of baby info. Each network step is
 * wrapped in an HttpRunnable passed to submitTask and calls LoginManger there. Results come back
 * as EventBus events, not return values. A successful login stores the "isLogin" flag, tags the
 * account with its login platform and posts a successful LoginEvent. Because the constructor
 * registers this object on EventBus, its own onEventMainThread(LoginEvent) then refreshes binding
 * info, uploads client info and sets the push alias. Third-party login runs SocialService
 * authorisation first, then routes through dispatchThirdPartyLogin to a QQ info lookup or a
 * platform profile fetch before calling loginWithPlatform.
 */
package com.velmefen.baby.user.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.AccountOrigDTO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.data.ErrorDO;
import com.velmefen.baby.common.data.InviteCodeDO;
import com.velmefen.baby.common.event.DataSaveCompleteEvent;
import com.velmefen.baby.common.event.GenerateInviteCodeEvent;
import com.velmefen.baby.common.event.RegisterEvent;
import com.velmefen.baby.common.event.RetrieveAccountEvent;
import com.velmefen.baby.common.event.UpdateMineFragmentHeaderEvent;
import com.velmefen.baby.common.manager.AppConfigurationManager;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.data.BindingInfoDO;
import com.velmefen.baby.user.manager.LoginManger;
import com.velmefen.baby.user.manager.login.BindManager;
import com.velmefen.baby.user.manager.my.InviteFamilyManager;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.biz.common.BizResult;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.share.AuthException;
import com.oblatia.framework.share.AuthListener;
import com.oblatia.framework.share.GetDataListener;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.NumberUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录逻辑实现类
 */
@SuppressWarnings({"rawtypes", "unchecked"})
@Singleton
public class LoginController extends BabyUserController {

    // Created lazily by loginWithThirdParty and reused afterwards; fetchThirdPartyInfo reads it
    // directly, so it depends on loginWithThirdParty having set it first.
    private SocialService socialService;
    // Supplies the notification and do-not-disturb switches that uploadCidInfo reports to the
    // server.
    @Inject
    AppConfigurationManager appConfigurationManager;
    // Performs every login, code and profile request in this class, always inside a submitted
    // task.
    @Inject
    LoginManger loginManager;
    // Used here only by refreshBindingInfo to fetch the account's bound phone and social accounts.
    @Inject
    BindManager bindManager;
    // Used only by the GenerateInviteCodeEvent handler to request an invite code for the current
    // baby.
    @Inject
    InviteFamilyManager inviteFamilyManager;

    // Registering here is what lets the onEventMainThread methods below receive LoginEvent,
    // GenerateInviteCodeEvent and NoLoginSuccessEvent, including the LoginEvents this controller
    // posts itself.
    @Inject
    public LoginController() {
        EventBus.getDefault().register(this);
    }

    ///////////////////////////////////////////// login /////////////////////////////////////////////

    /**
     * 使用手机号or邮箱登录
     */
    public boolean loginByAccount(final String account, final String pwd, final String platform, final int loginType) {
        //判断网络
        if (!NetWorkStatusUtil.isNetworkAvailable(BabyApplication.getContext())) {
            // Connectivity is checked before any field validation, so with no network the user
            // only sees the network toast even if the account is also empty.
            ToastUtils.show(BabyApplication.getContext(), R.string.network_error_no_network);
            return false;
        }
        //判断账号
        if (account == null || account.equals("")) {
            ToastUtils.show(BabyApplication.getContext(), R.string.type_in_email);
            return false;
        }
        // An all-digit account takes the phone path and anything else the email path; the password
        // checks are repeated in each branch because each branch returns early on its own toast.
        if (NumberUtils.isNumber(account)) {
            if (!StringUtils.isPhone(account)) {
                ToastUtils.show(BabyApplication.getContext(), R.string.type_in_phone);
                return false;
            }
            if (pwd == null || pwd.equals("")) {
                ToastUtils.show(BabyApplication.getContext(), R.string.type_in_pwd);
                return false;
            }
            // The accepted length is 6 to 16 inclusive: "12345" (5) is rejected, a 16-character
            // password passes, a 17-character one is rejected.
            if (pwd.length() < 6 || pwd.length() > 16) {
                ToastUtils.show(BabyApplication.getContext(), R.string.wrong_pwd_length);
                return false;
            }
            // From here the method returns true as soon as the task is submitted; the real outcome
            // arrives later as a LoginEvent (or subclass) on EventBus.
            submitTask("rq-user-login-phone", new HttpRunnable() {
                @Override
                public void run() {
                    // Uses the same manager call as SMS login, passing an empty string in the code
                    // position and the password in the following argument.
                    BizResult<AccountOrigDTO> result = loginManager.loginByPhone(getHttpHelper(), account, "", pwd, platform);
                    LoginEvent loginEvent = null;
                    if (result != null && result.isSuccess() ) {
                        // loginType must be 1, 2 or 3 so that a LoginEvent, RetrieveAccountEvent
                        // or RegisterEvent is built; for any other value the helper returns the
                        // null passed in.
                        loginEvent = createLoginSuccessEvent(result,loginEvent,loginType);
                        // flag is true only when "isLogin" was not yet stored as true, so it marks
                        // the first login on this device's store; a second login sees true and
                        // gets false.
                        if(FileStoreProxy.getBoolean("isLogin",false)) {
                            loginEvent.flag = false;
                        }else {
                            loginEvent.flag = true;
                        }
                        // Set after the flag is computed; reversing these two lines would make
                        // every login look like a repeat.
                        FileStoreProxy.setBoolean("isLogin",true);
                        //调用扩展接口
                        ExtendOperationController.getInstance().dispatchOperation(-5000, null);
                        // getAccount() is read after the manager call, so it reflects whatever
                        // account state that call left behind.
                        getAccount().setLoginPlatform("phone");

                    } else {
                        loginEvent = createLoginFailureEvent(result,loginEvent,loginType);
                    }
                    EventBus.getDefault().post(loginEvent);
                }
            });
        } else {
            // Non-numeric accounts must pass StringUtils.isEmail; a value like "12a" fails here
            // and gets the wrong-email toast.
            if (!StringUtils.isEmail(account)) {
                ToastUtils.show(BabyApplication.getContext(), R.string.wrong_email);
                return false;
            }
            if (pwd == null || pwd.equals("")) {
                ToastUtils.show(BabyApplication.getContext(), R.string.type_in_pwd);
                return false;
            }
            if (pwd.length() < 6 || pwd.length() > 16) {
                ToastUtils.show(BabyApplication.getContext(), R.string.wrong_pwd_length);
                return false;
            }
            //发送网络请求
            submitTask("rq-user-login-email", new HttpRunnable() {
                @Override
                public void run() {
                    BizResult result = loginManager.loginByEmail(getHttpHelper(), account, pwd, platform);
                    LoginEvent loginEvent = null;
                    if (result != null && result.isSuccess()) {
                        // The email path ignores loginType and always posts a plain LoginEvent,
                        // whichever flow called it.
                        loginEvent = new LoginEvent(true, ((AccountOrigDTO) result.getData()).accountDO);
                        if(FileStoreProxy.getBoolean("isLogin",false)) {
                            loginEvent.flag = false;
                        }else {
                            loginEvent.flag = true;
                        }
                        FileStoreProxy.setBoolean("isLogin",true);
                        //调用扩展接口
                        ExtendOperationController.getInstance().dispatchOperation(-5000,null);
                        getAccount().setLoginPlatform("email");
                        // Platform code 3 is set only on email login; loginWithJson sets 4, and
                        // the other paths here set no platform code.
                        getAccount().setPlatform(3);
                    } else {
                        // A null result yields an empty message, which the LoginEvent handler
                        // turns into the generic login-error toast.
                        loginEvent = new LoginEvent(false, result == null ? "" : result.getErrorMsg());
                    }
                    EventBus.getDefault().post(loginEvent);
                }
            });
        }
        return true;
    }

    /**
     * 处理登录成功事件
     */
    private LoginEvent createLoginSuccessEvent(BizResult<AccountOrigDTO> result, LoginEvent loginEvent, int loginType) {
        // Builds the success event matching loginType (1 login, 2 account retrieval, 3
        // registration); the loginEvent parameter is only the fallback value returned when no case
        // matches.
        switch (loginType) {
            case 1:
                loginEvent = new LoginEvent(true, result.getData().accountDO);
                break;
            case 2:
                loginEvent = new RetrieveAccountEvent(true, result.getData().accountDO);
                break;
            case 3:
                loginEvent = new RegisterEvent(true, result.getData().accountDO);
                break;
        }
        return loginEvent;
    }

    /**
     * 处理登录失败事件
     */
    private LoginEvent createLoginFailureEvent(BizResult<AccountOrigDTO> result, LoginEvent loginEvent, int loginType) {
        // Mirror of the success mapping for failures; a null result becomes an empty message so
        // the handler shows the generic error toast.
        switch (loginType) {
            case 1:
                loginEvent = new LoginEvent(false, result == null ? "" : result.getErrorMsg());
                break;
            case 2:
                loginEvent = new RetrieveAccountEvent(false, result == null ? "" : result.getErrorMsg());
                ;
                break;
            case 3:
                loginEvent = new RegisterEvent(false, result == null ? "" : result.getErrorMsg());
                ;
                break;
        }
        return loginEvent;
    }

    /**
     * 短信验证码登录
     */
    public void loginByPhone(final String phone, final String identifyNum, final String graphicVerify, final String platform) {
        // No client-side checks run here, unlike loginByAccount; validation of phone, code and
        // graphic code is left to the server reply.
        submitTask("rq-user-login-phone", new HttpRunnable() {
            @Override
            public void run() {
                BizResult result = loginManager.loginByPhone(getHttpHelper(), phone, identifyNum, graphicVerify, platform);
                LoginEvent event = null;
                if (result != null && result.isSuccess()) {
                    event = new LoginEvent(true, ((AccountOrigDTO) result.getData()).accountDO);
                    if(FileStoreProxy.getBoolean("isLogin",false)) {
                        event.flag = false;
                    }else {
                        event.flag = true;
                    }
                    FileStoreProxy.setBoolean("isLogin",true);
                    getAccount().setLoginPlatform("phone");
                    //调用扩展接口
                    ExtendOperationController.getInstance().dispatchOperation(-5000,null);
                } else {
                    event = new LoginEvent(false, result == null ? "" :result.getErrorMsg());
                }
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 第三方平台登录
     */
    public void loginWithThirdParty(final ShareType shareType, final Activity activity) {
        // The progress dialog is shown before authorisation starts and is dismissed by the failure
        // callbacks; on success it is left for later steps of the flow.
        PhoneProgressDialog.show(activity, activity.getResources().getString(R.string.logging), null);
        // The singleton is fetched once and kept in the field so fetchThirdPartyInfo can reuse it.
        if (socialService == null) {
            socialService = SocialService.getInstance();
        }
        socialService.doAuthVerify(activity, shareType, new AuthListener() {
            @Override
            public void onStart(ShareType shareType) {
                // onStart shows the dialog again, this time with a cancel listener that does
                // nothing.
                PhoneProgressDialog.show(activity, activity.getResources().getString(R.string.logging), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
            }

            @Override
            public void onComplete(Bundle bundle, ShareType shareType) {
                // These keys come from the SDK's auth bundle; QQ and WeChat supply openid while
                // Sina supplies uid, and access_token is shared across all three.
                String uid = bundle.getString("uid");
                String openId = bundle.getString("openid");
                String unionid = bundle.getString("unionid");
                String token = bundle.getString("access_token");//QQ、sina、wechat通用
                // Authorisation counts as failed only when both uid and openid are empty; either
                // one is enough to continue.
                if (StringUtils.isEmpty(uid) && StringUtils.isEmpty(openId)) {
                    PhoneProgressDialog.dismiss2(activity);
                    ToastUtils.show(BabyApplication.getContext(), R.string.fail_auth);
                } else {
                    dispatchThirdPartyLogin(activity, shareType, token, uid, openId, unionid);
                }
            }

            @Override
            public void onError(AuthException e, ShareType shareType) {
                ToastUtils.show(BabyApplication.getContext(), R.string.wrong_auth);
                PhoneProgressDialog.dismiss2(activity);
            }

            @Override
            public void onCancel(ShareType shareType) {
                ToastUtils.show(BabyApplication.getContext(), R.string.cancel_loging);
                PhoneProgressDialog.dismiss2(activity);
            }
        });
    }

    /**
     * 根据登录方式分发处理
     */
    final void dispatchThirdPartyLogin(Activity activity, ShareType shareType, String token, String uid, String openId, String unionid) {
        // Only QQ_ZONE, SINA and WX_FRIENDS are routed; any other ShareType falls through with no
        // login and no dialog dismissal.
        if (shareType == ShareType.QQ_ZONE) {
            loginWithQq(Constant.qqAppId, token, openId);
        } else if (shareType == ShareType.SINA) {
            //获取信息并登录
            fetchThirdPartyInfo(activity, shareType, token, uid, openId, unionid);
        } else if (shareType == ShareType.WX_FRIENDS) {
            //获取信息并登录
            fetchThirdPartyInfo(activity, ShareType.WX_FRIENDS, token, uid, openId, unionid);
        }
    }

    /**
     * 调用QQ登录
     */
    private void loginWithQq(final String appId, final String token, final String openId) {
        submitTask("rq-qq-info", new HttpRunnable() {
            @Override
            public void run() {
                // The QQ profile lookup is made with the auth token and openid before logging in,
                // so that nickname and gender can be sent with the login.
                HttpResult result = loginManager.getQqUserInfo(getHttpHelper(), appId, token, openId);
                try {
                    // A null HttpResult or result body throws here and lands in the catch below,
                    // which posts a failed LoginEvent.
                    String json =result.getResult().toString();
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("ret");// 0表示返回成功
                    String message = jsonObject.optString("msg");
                    if (code == 0) {
                        String nickname = jsonObject.optString("nickname");
                        String sex = jsonObject.optString("gender");
                        // QQ returns gender as a Chinese word: "男" becomes "1", "女" becomes "0",
                        // and any other value is passed on unchanged.
                        if (sex.equals("男")) {
                            sex = "1";
                        } else if (sex.equals("女")) {
                            sex = "0";
                        }
                        // For QQ the openid is sent as the account id together with the device id;
                        // hasAccountSession() is passed so the server knows whether a session
                        // already exists.
                        BizResult bizResult = loginManager.loginWithPlatform(getHttpHelper(), "QQ", DeviceUtils.getDeviceId(BabyApplication.getContext()),
                                openId, token, "", hasAccountSession(), nickname, "", "", sex, "");
                        LoginEvent event = null;
                        if (bizResult!=null&&bizResult.isSuccess()) {
                            event = new LoginEvent(true, ((AccountOrigDTO) bizResult.getData()).accountDO);
                            if(FileStoreProxy.getBoolean("isLogin",false)) {
                                event.flag = false;
                            }else {
                                event.flag = true;
                            }
                            FileStoreProxy.setBoolean("isLogin",true);
                            //调用扩展接口
                            ExtendOperationController.getInstance().dispatchOperation(-5000,null);
                            getAccount().setLoginPlatform("qq");
                        } else {
                            event = new LoginEvent(false, bizResult == null ? "" : bizResult.getErrorMsg());
                        }
                        EventBus.getDefault().post(event);
                    } else {
                        // A non-zero "ret" shows the QQ error message in a toast and posts a
                        // failed LoginEvent tagged "login-failed".
                        ToastUtils.show(BabyApplication.getContext(), BabyApplication.getContext().getResources().getString(R.string.get_auth_info_fail) + message);
                        EventBus.getDefault().post(new LoginEvent(false, "login-failed"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during parsing or login is reported as a failed LoginEvent
                    // carrying an ErrorDO with code -1, serialised to JSON for the LoginEvent
                    // handler.
                    ErrorDO errorDO=new ErrorDO();
                    errorDO.code=-1;
                    errorDO.message=BabyApplication.getContext().getString(R.string.toast_login_error);
                    EventBus.getDefault().post(new LoginEvent(false,JSON.toJSONString(errorDO)));
                }
            }
        });
    }

    /**
     * 获取第三方登录信息
     */
    final void fetchThirdPartyInfo(final Activity activity, final ShareType shareType, final String token, final String uid, final String openid, final String unionid) {
        // Fetches the platform profile first and only then submits the login task, because the
        // login needs the nickname and gender from that profile.
        socialService.getPlatformInfo(activity, shareType, new GetDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int i, Map<String, String> map) {
                try {
                    // A token in the profile map replaces the one from authorisation; when absent,
                    // the original token is kept.
                    String mToken = token;
                    if (map.containsKey("access_token")) {
                        mToken = map.get("access_token").toString();
                    }
                    String screen_name = null;
                    if (map.containsKey("screen_name")) {
                        screen_name = map.get("screen_name").toString();
                    }
                    // "nickname" is preferred over "screen_name": a map with both uses nickname, a
                    // Sina map with only screen_name uses that, and a map with neither sends null.
                    String nickName = screen_name;
                    if (map.containsKey("nickname")) {
                        nickName = map.get("nickname").toString();
                    }
                    final String finalToken = mToken;
                    final String finalNickname = nickName;
                    String sex = null;
                    if (map.containsKey("gender")) {
                        sex = map.get("gender").toString();
                    }
                    final String finalSex = sex;
                    // The profile callback runs outside any task, so the login request is
                    // submitted as its own HttpRunnable.
                    submitTask("up-weibo-info", new HttpRunnable() {
                        @Override
                        public void run() {
                            BizResult result = null;
                            String platform = null;
                            if (shareType == ShareType.SINA) {
                                platform = "SinaWeibo";
                                // Sina logs in with uid as the account id; openid and unionid are
                                // passed along as they came from authorisation.
                                result = loginManager.loginWithPlatform(getHttpHelper(), "SinaWeibo", DeviceUtils.getDeviceId(BabyApplication.getContext()),
                                        uid, finalToken, openid, hasAccountSession(), finalNickname, "", "", finalSex, unionid);
                            } else {
                                platform = "wechat";
                                // Every non-Sina type reaching here is treated as WeChat, with
                                // openid used both as the account id and in the openid argument.
                                result = loginManager.loginWithPlatform(getHttpHelper(), "wechat", DeviceUtils.getDeviceId(BabyApplication.getContext()),
                                        openid, finalToken, openid, hasAccountSession(), finalNickname, "", "", finalSex, unionid);
                            }
                            LoginEvent event = null;
                            if (result != null && result.isSuccess()) {
                                event = new LoginEvent(true, ((AccountOrigDTO) result.getData()).accountDO);
                                if(FileStoreProxy.getBoolean("isLogin",false)) {
                                    event.flag = false;
                                }else {
                                    event.flag = true;
                                }
                                FileStoreProxy.setBoolean("isLogin",true);
                                //调用扩展接口
                                ExtendOperationController.getInstance().dispatchOperation(-5000,null);
                                // Maps the server platform name back to the short login-platform
                                // tag stored on the account: "wechat" stays "wechat", "SinaWeibo"
                                // becomes "sina".
                                if (platform.equals("wechat")) {
                                    getAccount().setLoginPlatform("wechat");
                                } else if(platform .equals("SinaWeibo")){
                                    getAccount().setLoginPlatform("sina");
                                }
                            } else {
                                event = new LoginEvent(false, result == null ? "" : result.getErrorMsg());
                            }
                            EventBus.getDefault().post(event);
                        }
                    });
                } catch (Exception e) {
                    // A failure while reading the profile map only shows a toast; no LoginEvent is
                    // posted in this case.
                    e.printStackTrace();
                    ToastUtils.show(BabyApplication.getContext(), BabyApplication.getContext().getResources().getString(R.string.get_auth_info_fail) + e.getMessage());
                }
            }

            // Errors and cancellation while fetching the profile are not reported to the user or
            // to EventBus.
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 更新用户信息
     */
    private void refreshBindingInfo() {
        // Triggered after each successful LoginEvent; copies the server's binding info into the
        // stored account and looks up a display name for each bound social account.
        submitTask("refresh-user-binding-info", new HttpRunnable() {
            public void run() {
                // The account is read once at the start, and each setter below changes that
                // object; nothing is stored until setAccount at the end.
                AccountDO accountDO = getAccount();
                HttpResult<BindingInfoDO> result = bindManager.fetchBindingInfo(getHttpHelper());
                BindingInfoDO bindingInfoDO = null;
                if (result != null) {
                    bindingInfoDO = result.getResult();
                }
                if (bindingInfoDO != null) {
                    accountDO.setMainAccount(bindingInfoDO.main);
                    accountDO.setBindingPhone(bindingInfoDO.phone);
                    // Token and id are stored before the nickname lookup, so a failed lookup still
                    // leaves the binding recorded, just without a name.
                    if (bindingInfoDO.qq != null) {
                        accountDO.setBindingQqToken(bindingInfoDO.qq.token);
                        accountDO.setBindingQqUid(bindingInfoDO.qq.id);
                        HttpResult qqResult = loginManager.getQqUserInfo(getHttpHelper(), Constant.qqAppId, bindingInfoDO.qq.token, bindingInfoDO.qq.id);

                        try {
                            String json = qqResult.getResult().toString();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("ret");// 0表示返回成功
                            // The QQ nickname is stored only when "ret" is 0; other codes leave
                            // the previous name in place.
                            if (code == 0) {
                                String nickname = jsonObject.optString("nickname");
                                accountDO.setBindingQqName(nickname);
                                LogUtils.log("QQ Nickname: " + nickname);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The Sina reply has no status check here; a missing "name" key stores an
                    // empty string through optString.
                    if (bindingInfoDO.sina != null) {
                        accountDO.setBindingSinaToken(bindingInfoDO.sina.token);
                        accountDO.setBindingSinaUid(bindingInfoDO.sina.id);
                        HttpResult sinaResult = loginManager.getWeiboUserInfo(getHttpHelper(), bindingInfoDO.sina.token, bindingInfoDO.sina.id);
                        try {
                            String json = sinaResult.getResult().toString();
                            JSONObject jsonObject = new JSONObject(json);
                            String nickname = jsonObject.optString("name");
                            accountDO.setBindingSinaName(nickname);
                            LogUtils.log("Sina Nickname: " + nickname);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Same pattern for WeChat; a failure in any one lookup is only printed and
                    // does not stop the other platforms.
                    if (bindingInfoDO.wechat != null) {
                        accountDO.setBindingWechatToken(bindingInfoDO.wechat.token);
                        accountDO.setBindingWechatUid(bindingInfoDO.wechat.id);
                        HttpResult wxResult = loginManager.getWeixinUserInfo(getHttpHelper(), bindingInfoDO.wechat.token, bindingInfoDO.wechat.id);
                        try {
                            String json = wxResult.getResult().toString();
                            JSONObject jsonObject = new JSONObject(json);
                            String nickname = jsonObject.optString("nickname");
                            accountDO.setBindingWechatName(nickname);
                            LogUtils.log("Wechat Nickname: " + nickname);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs only when binding info was returned; a null result leaves the stored
                    // account untouched.
                    setAccount(accountDO);
                }
            }
        });
    }

    /**
     * 将设备信息上报服务器
     */
    private void uploadCidInfo() {
        // Sends the push client info after login; the reply is not read and no event is posted.
        submitTask("req-user-cid-collect", new HttpRunnable() {
            public void run() {
                // Passes the current account id, session token and the two user switches from
                // appConfigurationManager, followed by two fixed true values.
                loginManager.uploadClientInfo(getHttpHelper(), getAccountId(), accountManager.getToken(),
                        appConfigurationManager.isNotifyOpen(), appConfigurationManager.isDisturbOpen(),
                true, true);                
            }
        });
    }

    /**
     * 发送找回密码验证码
     */
    public void requestPasswordResetCode(final Context context, final String phone, final int type) {
        submitTask("find-password-identcode", new HttpRunnable() {
            @Override
            public void run() {
                // The BizResult is posted as-is, possibly null, so RequestIdentifyEvent
                // subscribers must handle a null result.
                BizResult bizResult = loginManager.sendFindPasswordCode(getHttpHelper(), context, phone, type);
                EventBus.getDefault().post(new RequestIdentifyEvent(bizResult));
            }
        });
    }

    /**
     * 提交找回密码验证码
     */
    public void postPasswordResetCode(final String phone, final String code, final String password, final int type) {
        submitTask("post-password-identcode", new HttpRunnable() {
            @Override
            public void run() {
                // The reset outcome is posted as a raw HttpResult in PostIdentifyEvent, possibly
                // null.
                HttpResult result = loginManager.resetPassword(getHttpHelper(), phone, code, password, type);
                EventBus.getDefault().post(new PostIdentifyEvent(result));
            }
        });
    }

    /**
     * 请求注册的验证码
     */
    public void requestRegisterCode(final Context context, final String phone, final int type, final int from) {
        submitTask("quest-regitser-code", new HttpRunnable() {
            @Override
            public void run() {
                // The caller's from value is carried back in the event's type field so the
                // subscriber knows which screen asked for the code.
                BizResult bizResult = loginManager.loginByPhoneNumber(getHttpHelper(), context, phone, type);
                EventBus.getDefault().post(new RequestRegisterIdentifyEvent(bizResult, from));
            }
        });
    }

    /**
     * 提交注册信息
     */
    public void requestRegisterCodeWithInfo(final Context context, final String phone, final String code, final String password, final int type) {
        submitTask("quest-regitser-code", new HttpRunnable() {
            @Override
            public void run() {
                // Posts the same PostIdentifyEvent type as postPasswordResetCode, so a subscriber
                // sees the same event class for both flows.
                HttpResult result = loginManager.phoneRegister(getHttpHelper(), context, phone, code, password, type);
                EventBus.getDefault().post(new PostIdentifyEvent(result));
            }
        });
    }

    /**
     * 处理登录信息
     */
    public void loginWithJson(final JSONObject data, final String phone) {
        // Turns an already-received login JSON into the stored account and announces success,
        // without another login request.
        submitTask("handle-user-login", false, new HttpRunnable() {
            @Override
            public void run() {
                AccountOrigDTO accountOrigDTO = loginManager.parseAccount(data);
               //保存账号信息
                accountManager.saveAccountStatus(accountOrigDTO.accountDO, 0);

               // The caller's phone becomes the bound phone, and the login platform is fixed to
               // "phone" with platform code 4.
               accountManager.getAccount().setBindingPhone(phone);
                accountManager.getAccount().setLoginPlatform("phone");
                accountManager.getAccount().setPlatform(4);
                // setAccount is given the parsed accountDO after the setters above have run on
                // accountManager's account.
                setAccount(accountOrigDTO.accountDO);
                //上报登录成功事件
                EventBus.getDefault().post(new LoginEvent(true, accountOrigDTO.accountDO));
                FileStoreProxy.setBoolean("isLogin",true);
                //调用扩展接口
                ExtendOperationController.getInstance().dispatchOperation(-5000,null);
            }
        });
    }

    /**
     * 更新我的里面的头部信息
     */
    public void refreshMineHeader() {
        // Goes through submitTask, whereas postDataSaveComplete posts directly on the caller's
        // thread.
        submitTask("update-mine-fragment-header", new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new UpdateMineFragmentHeaderEvent());
            }
        });
    }

    /**
     * 通知数据保存完成
     */
    public void postDataSaveComplete() {
        // Posted on the calling thread; completeLogin and saveBabyInfo call it just before
        // refreshMineHeader.
        EventBus.getDefault().post(new DataSaveCompleteEvent());
    }

    /**
     * 获取微信的unionId
     */
    private void fetchWechatUnionId(final Activity activity, final String token, final String openId) {
        // Looks up the WeChat user info to read its unionid, then continues with the WX_FRIENDS
        // profile fetch; any failure, including a null result, ends in a toast only.
        submitTask("get-wechat-unionid", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = loginManager.getWeixinUserInfo(getHttpHelper(), token, openId);
                try {
                    String json =result.getResult().toString();
                    JSONObject jsonObject = new JSONObject(json);
                    // optString yields an empty string when "unionid" is missing, and that empty
                    // value is passed on.
                    String unionId = jsonObject.optString("unionid");
                    LogUtils.log("Wechat unionid: " + unionId);
                    fetchThirdPartyInfo(activity, ShareType.WX_FRIENDS, token, openId, "wechat", unionId);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(BabyApplication.getContext(), R.string.get_auth_info_fail);
                }
            }
        });
    }

    // 获取当前账户下的宝宝信息，账户类型不为1时返回null;
    public BabyInfoDO getCurrentBabyInfo() {
        // Only accounts of type 1 expose baby info here; no current account or any other type
        // gives null.
        if (getCurrentAccount() == null || getCurrentAccount().getType() != 1) {
            return null;
        }
        return getBabyInfo();
    }

    /**
     * 合并BabyInfo并返回
     *
     * @param babyInfo  当前的用户信息
     * @param localInfo 本地的用户信息
     */
    public BabyInfoDO mergeBabyInfo(BabyInfoDO babyInfo, BabyInfoDO localInfo) {
        // This fresh object is returned only if the clone below throws CloneNotSupportedException.
        BabyInfoDO finalBabyInfo = new BabyInfoDO();
        try {
            // Works on a clone so that filling gaps never changes the caller's babyInfo.
            finalBabyInfo = babyInfo.clone();
            // Merging happens only when all three fields are empty and a session exists; a
            // babyInfo with just a birthday is returned as its clone.
            if (isBabyInfoIncomplete(finalBabyInfo)) {
                if (getCurrentAccount() != null && getCurrentAccount().getType() == 1) {
                    BabyInfoDO returnBabyInfo = getBabyInfo();
                    // For a type-1 account, server baby info marked as owned (is_own 1) and judged
                    // complete wins outright over local data.
                    if (returnBabyInfo.getIs_own() == 1 && isBabyInfoComplete(returnBabyInfo)) {
                        return returnBabyInfo;
                    }
                }
                //空缺的字段用本地信息补全
                if (StringToolUtils.isEmpty(finalBabyInfo.getNickname())) {
                    finalBabyInfo.setNickname(localInfo.getNickname());
                }
                if (StringToolUtils.isEmpty(finalBabyInfo.getBirthday())) {
                    finalBabyInfo.setBirthday(localInfo.getBirthday());
                }
                if (finalBabyInfo.getGender() == 0) {
                    finalBabyInfo.setGender(localInfo.getGender());
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return finalBabyInfo;
    }

    /**
     * 判断宝宝信息是否为空
     */
    public boolean isBabyInfoIncomplete(BabyInfoDO babyInfo) {
        // Gender 0 counts as unset; the result is true only when a session exists and nickname,
        // birthday and gender are all unset.
        return hasAccountSession() && StringToolUtils.isEmpty(babyInfo.getNickname())
                && StringToolUtils.isEmpty(babyInfo.getBirthday())
                && babyInfo.getGender() == 0;
    }

    /**
     * 判断是否有生日但缺少昵称和性别
     */
    public boolean isNicknameAndGenderMissing(BabyInfoDO babyInfo) {
        // True for the case where only the birthday has been filled: empty nickname, non-empty
        // birthday and gender 0.
        return StringToolUtils.isEmpty(babyInfo.getNickname())
                && !StringToolUtils.isEmpty(babyInfo.getBirthday())
                && babyInfo.getGender() == 0;
    }

    // Copies the account's baby nickname, birthday and sex only on the first call, then sets
    // "merge_baby_info"; every later call returns an empty BabyInfoDO.
    public BabyInfoDO buildBabyInfoFromAccount(AccountDO accountDO) {
        BabyInfoDO babyInfoDO = new BabyInfoDO();
        if (!FileStoreProxy.getBooleanValue("merge_baby_info", false)) {
            babyInfoDO.setNickname(accountDO.getBabyNick());
            babyInfoDO.setBirthday(accountDO.getBabyBirthday());
            babyInfoDO.setGender(accountDO.getBabySex());
            //设置是否已经merge过了
            FileStoreProxy.setBooleanValue("merge_baby_info", true);
        }
        return babyInfoDO;
    }

    /**
     * 登录成功完成
     */
    public void completeLogin(BabyInfoDO babyInfoDO) {
        // Marks the welcome screen as passed and clears any stored virtual-login token before
        // saving the baby info with state 0.
        FileStoreProxy.setBoolean("jump_welcome",true);
        FileStoreProxy.setStringValue("virtual_token","");
        saveBabyInfo(babyInfoDO, 0);
        postDataSaveComplete();
        refreshMineHeader();
    }

    /**
     * 找回帐号登录后，把宝宝信息存为当前宝宝并通知数据保存完成；返回是否存入
     */
    public boolean saveBabyInfo(BabyInfoDO babyInfoDO) {
        FileStoreProxy.setBoolean("jump_welcome", true);
        // Returns true only when updateBabyInfo reports more than zero affected rows; the
        // notifications after it are sent either way.
        boolean saved = babyInfoManager.updateBabyInfo(babyInfoDO, 0) > 0;
        postDataSaveComplete();
        refreshMineHeader();
        return saved;
    }

    /**
     * 清除用户数据
     */
    public void logout() {
        AccountDO accountDO = getAccount();
        if (accountDO != null) {
            // The current account is saved with state 1 before the failed LoginEvent, tagged
            // "logout", goes out. Without an account, nothing is saved or posted.
            accountManager.saveAccountStatus(accountDO, 1);
            EventBus.getDefault().post(new LoginEvent(false, "logout"));
        }
    }

    /**
     * 取消登录：登录前的账号(登录时记下的上次账号)重新成为当前账号
     */
    public void cancelLogin() {
        // Saves the current account with state 0 and then refreshes the header.
        accountManager.saveAccountStatus(getCurrentAccount(), 0);
        refreshMineHeader();
    }

    /**
     * 未登录时取服务器给的宝宝(带 baby_sn)，requestType 为参数的形式(1 普通参数、3 JSON)；
     * 结果由 NoLoginBabySnEvent 返回，取不到时 babyInfo 为 null
     */
    public void requestNoLoginBabySn(final int requestType) {
        submitTask("rq-no-login-baby-sn", new HttpRunnable() {
            @Override
            public void run() {
                // requestType selects how the request parameters are sent; the request itself
                // carries an empty parameter map.
                HttpResult<EncryptDO> result = mBabyManager.requestEncryptData(requestType, getHttpHelper(), API.GET_BABY_DATA,
                        new HashMap<String, String>());
                // A null response or empty extracted data gives a null babyInfo, and the event is
                // still posted so the waiting screen gets an answer.
                String data = result == null ? null : mBabyManager.extractData(result);
                BabyInfoDO babyInfo = StringToolUtils.isEmpty(data) ? null : JSON.parseObject(data, BabyInfoDO.class);
                EventBus.getDefault().post(new NoLoginBabySnEvent(babyInfo));
            }
        });
    }

    /**
     * 初始化虚拟登陆
     */
    public void loginVirtual(final long birthday) {
        submitTask("rq-virtual-login", new HttpRunnable() {
            @Override
            public void run() {
                // The manager's reply is not read and no event is posted from here.
                loginManager.loginVirtualUser(getHttpHelper(), birthday);
            }
        });
    }

    /**
     * 登录事件
     */
    public void onEventMainThread(LoginEvent event) {
        // Receives both the LoginEvents this controller posts and any posted elsewhere; only
        // success starts the post-login sync.
        if (event.success) {
            refreshBindingInfo();
            //上传Cid
            uploadCidInfo();
            // The user id is concatenated with an empty string to give the string alias the push
            // service expects.
            loginManager.setPushAlias(BabyApplication.getContext(), "" + accountManager.getUserId2(), "");
        } else if (!"logout".equals(event.tag)) {
            // A failure with an empty message shows the generic login error toast. A non-empty
            // message is parsed as ErrorDO JSON. A logout's event shows nothing.
            if (!StringToolUtils.isEmpty(event.tag)) {
                ErrorDO errorDO = JSON.parseObject(event.tag, ErrorDO.class);
            } else {
                ToastUtils.show(BabyApplication.getContext(), R.string.toast_login_error);
            }
        }
    }

    /**
     * 生成邀请码
     */
    public void onEventMainThread(GenerateInviteCodeEvent event) {
        // Handled on the main thread, but the request runs in a task; the code is only stored, and
        // no UpdateInviteCodeEvent is posted here.
        submitTask("generate-invite-code", new HttpRunnable() {
            @Override
            public void run() {
                // Uses the current baby's baby_sn, so getBabyInfo() must return a baby for this to
                // succeed.
                HttpResult<EncryptDO> result = inviteFamilyManager.getInviteCode(getHttpHelper(), getBabyInfo().getBaby_sn());
                // Only error_code 0 stores a code; any other value silently leaves the previous
                // "invite_code" in place.
                if (result.getResult().error_code == 0) {
                    InviteCodeDO inviteCodeDO = null;
                    // In mode 1 the payload is passed through BabyHttpUtils.sendTcpMessage and the
                    // reply is parsed; other modes parse the payload directly as InviteCodeDO
                    // JSON.
                    if (result.getResult().mode == 1) {
                        String decryptJson = BabyHttpUtils.sendTcpMessage(result.getResult().data);
                        LogUtils.log("generate-invite-code decrypt result: ", decryptJson);
                        inviteCodeDO = JSON.parseObject(decryptJson, InviteCodeDO.class);
                    } else {
                        inviteCodeDO = JSON.parseObject(result.getResult().data, InviteCodeDO.class);
                    }
                    // The code is stored under "invite_code", replacing any earlier one.
                    FileStoreProxy.setString("invite_code", inviteCodeDO.invite_code);
                }
            }
        });
    }

    /**
     * 使用非普通登录方式进行登录
     */
    public void onEventMainThread(NoLoginSuccessEvent event) {
        // Unlike a successful LoginEvent, this sets the push alias and uploads client info but
        // does not refresh binding info.
        loginManager.setPushAlias(BabyApplication.getContext(), "" + accountManager.getUserId2(), "");
        uploadCidInfo();
    }

    /**
     * 更新邀请码消息
     */
    public static class UpdateInviteCodeEvent {
        public InviteCodeDO inviteCode;

        public UpdateInviteCodeEvent(InviteCodeDO inviteCode) {
            this.inviteCode = inviteCode;
        }
    }

    /**
     * 快速设置页要填入的宝宝信息(昵称、生日、性别，0 为未设置)
     */
    public static class SyncToQuickSetEvent {
        public String nickname;
        public String birthday;
        public int gender;

        public SyncToQuickSetEvent(String nickname, String birthday, int gender) {
            this.nickname = nickname;
            this.birthday = birthday;
            this.gender = gender;
        }
    }

    // Carries the result of requestNoLoginBabySn; babyInfo is null when the server returned
    // nothing usable.
    public static class NoLoginBabySnEvent {
        public BabyInfoDO babyInfo;

        public NoLoginBabySnEvent(BabyInfoDO babyInfo) {
            this.babyInfo = babyInfo;
        }
    }

    /**
     * 提交验证码结果的消息
     */
    public static class PostIdentifyEvent {
        public HttpResult result;

        public PostIdentifyEvent(HttpResult result) {
            this.result = result;
        }
    }

    /**
     * 请求验证码结果的消息
     */
    public static class RequestIdentifyEvent {
        public BizResult result;

        public RequestIdentifyEvent(BizResult result) {
            this.result = result;
        }
    }

    /**
     * 请求注册码
     */
    public static class RequestRegisterIdentifyEvent {
        public BizResult result;
        /**
         * Holds the from value given to requestRegisterCode, not the type of the code request.
         */
        public int type = 0;

        public RequestRegisterIdentifyEvent(BizResult result, int type) {
            this.result = result;
            this.type = type;
        }
    }

    // A marker event with no fields; posting it runs the handler above that sets the push alias
    // and uploads client info.
    public static class NoLoginSuccessEvent {

    }

    // A marker event with no fields; no handler for it appears in this class.
    public static class WechatLoginEvent {

    }

}

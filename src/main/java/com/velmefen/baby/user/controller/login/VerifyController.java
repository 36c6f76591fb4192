/*
 * Sends invite-code, secret-answer and identity requests through the network task queue and
 * reports each outcome only as an event on the default EventBus, never as a return value. Each
 * request runnable calls the injected VerifyManager with this controller's HTTP helper and reads
 * an EncryptDO envelope, where error_code 0 marks success and any other code yields a failure
 * event carrying the envelope's message. When the envelope's mode is 1, its data string is first
 * passed through BabyHttpUtils.sendTcpMessage and the returned text is what fastjson parses;
 * otherwise data is parsed as is. Subscribers must be registered before a call, since results
 * arrive only as events. The controller also builds the fixed list of identity choices.
 */
package com.velmefen.baby.user.controller.login;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.common.data.InviteIdentityDO;
import com.velmefen.baby.common.event.FriendManageEven;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.data.IdentityCheckDO;
import com.velmefen.baby.user.data.RawIdentityData;
import com.velmefen.baby.user.data.VerifyInviteAnswerDO;
import com.velmefen.baby.user.data.VerifyInviteCodeDO;
import com.velmefen.baby.user.manager.login.VerifyManager;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 邀请码校验 控制层
 *
 */

public class VerifyController extends BabyUserController {

    /**
     * Used by every request method here, so it must be injected before any of them runs its
     * runnable.
     */
    @Inject
    VerifyManager verifyManager;

    /**
     * Posted once per postVerifyCode call; message is empty on success and when no envelope came
     * back, and holds the server message otherwise.
     */
    public static class VerifyCodeEvent {

        public boolean success;
        public String message;
        public VerifyInviteCodeDO inviteCode;

        public VerifyCodeEvent(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

    }

    /**
     * Posted by postVerifyAnswer; answer is filled only on the error_code 0 path and is null in
     * both failure cases.
     */
    public static class VerifyAnswerEvent {

        public boolean success;
        public String message;
        public VerifyInviteAnswerDO answer;

        public VerifyAnswerEvent(boolean success, VerifyInviteAnswerDO answer, String message) {
            this.success = success;
            this.answer = answer;
            this.message = message;
        }

    }

    /**
     * 校验邀请码
     *
     * @param inviteCode
     */
    public void postVerifyCode(final String inviteCode) {
        // The body runs when the queue executes it, not inside postVerifyCode, so the caller
        // learns the outcome only from the event.
        HttpRunnable runnable = new HttpRunnable() {

            @Override
            public void run() {
                HttpResult result = verifyManager.verifyInviteCode(getHttpHelper(), inviteCode);
                // A missing envelope is reported as failure with an empty message, which separates
                // it from a server rejection that carries text.
                if (result.getResult() == null) {
                    EventBus.getDefault().post(new VerifyCodeEvent(false, ""));
                } else if (((EncryptDO) result.getResult()).error_code == 0) {
                    EventBus.getDefault().post(new VerifyCodeEvent(true, ""));
                } else {
                    EventBus.getDefault().post(new VerifyCodeEvent(false, ((EncryptDO) result.getResult()).message));
                }
            }
        };
        // The string names this request in the task queue; the other methods use their own names.
        submitNetworkRequest("post-verify-code", runnable);
    }

    /**
     * 校验邀请问答 确认回答
     *
     * @param babySn
     * @param secretAnswer
     */
    public void postVerifyAnswer(final String babySn, final String secretAnswer) {
        HttpRunnable runnable = new HttpRunnable() {

            @Override
            public void run() {
                HttpResult result = verifyManager.verifySecretAnswer(getHttpHelper(), babySn, secretAnswer);
                if (result.getResult() == null) {
                    EventBus.getDefault().post(new VerifyAnswerEvent(false, null, ""));
                } else if (((EncryptDO) result.getResult()).error_code == 0) {
                    VerifyInviteAnswerDO answerDO;
                    // For example, an envelope with mode 1 has its data sent through
                    // sendTcpMessage and the reply is parsed, while mode 0 or any other value
                    // parses data directly.
                    if (((EncryptDO) result.getResult()).mode == 1) {
                        String decryptResult = BabyHttpUtils.sendTcpMessage(((EncryptDO) result.getResult()).data);
                        LogUtils.log("post-verify-answer decrypt result: ", decryptResult);
                        answerDO = JSON.parseObject(decryptResult, VerifyInviteAnswerDO.class);
                    } else {
                        answerDO = JSON.parseObject(((EncryptDO) result.getResult()).data, VerifyInviteAnswerDO.class);
                    }
                    EventBus.getDefault().post(new VerifyAnswerEvent(true, answerDO, ""));
                } else {
                    EventBus.getDefault().post(new VerifyAnswerEvent(false, null, ((EncryptDO) result.getResult()).message));
                }
            }
        };
        submitNetworkRequest("post-verify-answer", runnable);
    }

    /**
     * Carries babySn back with the identities so a subscriber can tell which baby the list belongs
     * to.
     */
    public static class UpdateIdentityEvent {

        public String babySn;
        public String nickname;
        public ArrayList<IdentityDO> identities;

        public UpdateIdentityEvent(ArrayList<IdentityDO> identities, String babySn, String nickname) {
            this.identities = identities;
            this.babySn = babySn;
            this.nickname = nickname;
        }
    }

    /**
     * 通过宝宝的 sn 和 token 获取身份信息
     *
     * @param babySn sn
     * @param token  token
     */
    public void fetchIdentity(final String babySn, final String token) {
        HttpRunnable runnable = new HttpRunnable() {

            @Override
            public void run() {
                ArrayList<IdentityDO> identities = new ArrayList<>();
                Map<String, String> params = new HashMap<>();
                params.put("baby_sn", babySn);
                params.put("token", token);
                // The manager's envelope is then reduced to a JSON string by
                // mBabyManager.extractData rather than by checking error_code here.
                HttpResult<EncryptDO> result = verifyManager.requestEncryptData(1, getHttpHelper(), API.GET_IDENTITY, params);
                String identityJson = mBabyManager.extractData(result);

                // If extractData gives an empty string, no event is posted at all, so subscribers
                // get nothing for that request.
                if (!StringToolUtils.isEmpty(identityJson)) {
                    RawIdentityData rawIdentityData = JSON.parseObject(identityJson, RawIdentityData.class);
                    YuerJSONUtil yuerJSONUtil = new YuerJSONUtil();
                    // The identity_data field of the raw response is parsed into IdentityDO items
                    // and appended to the list started empty above.
                    identities.addAll(yuerJSONUtil.parseArray(IdentityDO.class, rawIdentityData.identity_data));
                    // Both branches post the same event, so subscribers also receive an empty
                    // list; the empty case only adds a log line.
                    if (identities.size() == 0) {
                        LogUtils.logMessage("身份列表返回空");
                        EventBus.getDefault().post(new UpdateIdentityEvent(identities, babySn, rawIdentityData.nickname));
                    } else {
                        EventBus.getDefault().post(new UpdateIdentityEvent(identities, babySn, rawIdentityData.nickname));
                    }
                }
            }
        };
        submitNetworkRequest("get-identity", runnable);
    }

    /**
     * Posted by postIdentity; baby is set only when the server accepted the identity.
     */
    public static class PostIdentityEvent {

        public boolean success;
        public String message;
        public BabyInfoDO baby;

        public PostIdentityEvent(boolean success, BabyInfoDO baby, String message) {
            this.success = success;
            this.baby = baby;
            this.message = message;
        }
    }

    public void postIdentity(final String babySn, final String token, final int identity, final int relation) {
        HttpRunnable runnable = new HttpRunnable() {

            @Override
            public void run() {
                HttpResult result = verifyManager.verifyIdentity(getHttpHelper(), babySn, token, identity, relation);
                if (result.getResult() == null) {
                    EventBus.getDefault().post(new PostIdentityEvent(false, null, ""));
                } else if (((EncryptDO) result.getResult()).error_code == 0) {
                    String originResult = ((EncryptDO) result.getResult()).data;
                    BabyInfoDO babyInfoDO;
                    if (((EncryptDO) result.getResult()).mode == 1) {
                        String decodeResult = BabyHttpUtils.sendTcpMessage(originResult);
                        LogUtils.log("post-identity decrypt result: ", decodeResult);
                        babyInfoDO = JSON.parseObject(decodeResult, InviteIdentityDO.class).baby_data;
                    } else {
                        babyInfoDO = JSON.parseObject(originResult, InviteIdentityDO.class).baby_data;
                    }
                    // The baby is stamped with the current time in milliseconds as its follow time
                    // before being posted.
                    babyInfoDO.setFollowedAt(Calendar.getInstance().getTimeInMillis());
                    EventBus.getDefault().post(new PostIdentityEvent(true, babyInfoDO, ""));
                } else {
                    EventBus.getDefault().post(new PostIdentityEvent(false, null, ((EncryptDO) result.getResult()).message));
                }
            }
        };
        submitNetworkRequest("post-identity", runnable);
    }

    /**
     * Entries get codes 1 to 5 in array order. "其他" is then appended with -1, the code of "other".
     */
    public List<IdentityCheckDO> getIdentityOptions() {
        // The index plus one becomes the code, so "爸爸" gets 1 and "外婆" gets 5; the list returned
        // always has six entries.
        String[] identities = {"爸爸", "奶奶", "爷爷", "外公", "外婆"};
        List<String> list = Arrays.asList(identities);
        List<IdentityCheckDO> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            result.add(new IdentityCheckDO(list.get(i), i + 1, false));
        }
        result.add(new IdentityCheckDO("其他", -1, false));
        return result;
    }

    /**
     * Unlike the other requests, this runnable goes through submitTask, and type is passed both to
     * the manager and on to the posted event.
     */
    public void postIdentityChange(final String babySn, final String token, final int identity, final int relation, final int type) {
        HttpRunnable httpRunnable = new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = verifyManager.manageBabyIdentity(getHttpHelper(), babySn, identity, relation, token, type);
                // Only an error_code of 0 posts an event; any other code ends the runnable
                // silently.
                if (((EncryptDO) result.getResult()).error_code == 0) {
                    String originResult = ((EncryptDO) result.getResult()).data;
                    IdentityDO identityDO;
                    if (((EncryptDO) result.getResult()).mode == 1) {
                        String decodeResult = BabyHttpUtils.sendTcpMessage(originResult);
                        LogUtils.log("post-identity decrypt result: ", decodeResult);
                        identityDO = JSON.parseObject(decodeResult, IdentityDO.class);
                    } else {
                        identityDO = JSON.parseObject(originResult, IdentityDO.class);
                    }
                    // The event's success flag comes from the HTTP result's own isSuccess, not
                    // from error_code, and the posted identity is the one passed in.
                    EventBus.getDefault().post(new FriendManageEven(identityDO, identity, result.isSuccess(), null, type));
                }
            }
        };
        // submitted through the plain Runnable variant
        submitTask("postIdentityChange", (Runnable) httpRunnable);
    }

    /**
     * The list must not be null, since size() is called on it directly.
     */
    public boolean isIdentityListEmpty(List<IdentityDO> identities) {
        return identities.size() == 0;
    }

}

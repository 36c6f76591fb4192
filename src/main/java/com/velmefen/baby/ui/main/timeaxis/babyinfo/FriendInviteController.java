/*
 * Drives the network work of the friend-invite screen for the current baby. Each request method
 * wraps a call to the injected FriendInviteManager or ShortUrlManager in a named HttpRunnable and
 * hands it to the inherited executeTask. Results are not returned; they are posted on the default
 * EventBus as FriendInviteEven or FriendManageEven, and the constructor that built the event tells
 * subscribers which fields are filled. The baby serial number, HTTP helper and jump offset all
 * come from inherited BabyTimeController state. The invite code is also cached through
 * FileStoreProxy under a key built from that state.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.common.data.InviteCodeDO;
import com.velmefen.baby.common.event.FriendManageEven;
import com.velmefen.baby.common.manager.ShortUrlManager;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeController;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInviteController extends BabyTimeController {

    @Inject
    FriendInviteManager manager;

    @Inject
    ShortUrlManager mShortUrlManage;

    @Inject
    public FriendInviteController() {

    }


    public void loadInviteImage(Context mContext, LoaderImageView iv) {
        loadAvatar(mContext, iv, getJumpTag());
    }


    /**
     * 请求好友邀请
     */
    public void requestFriendInvite(final int identity_id, final int type) {
        executeTask("getFriendInvite", new HttpRunnable() {
            @Override
            public void run() {
                // The token is passed as null, so the manager leaves it out of the query. An
                // identity_id of 0 asks for all identities rather than one.
                FriendInviteMsgModel model = manager.fetchInviteMessage(
                        getHttpHelper(), getBabySn(), null,identity_id);
                // Nothing is posted when the fetch fails or returns no identities, so subscribers
                // get no event in that case. The posted list holds only ids 1 to 5.
                if (model != null && model.identity_data != null && model.identity_data.size() > 0) {
                    List<IdentityDO> identities = filterIdentities(model.identity_data);
                    EventBus.getDefault().post(new FriendInviteEven(model, identities, type));
                }
            }
        });
    }

    /**
     * 添加新身份  postNewIdentity
     */
    public void postNewIdentity(final String identity_name) {
        executeTask("postNewIdentity", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<EncryptDO> result = manager
                        .addIdentity(getHttpHelper(), getBabySn(), identity_name);
                // A null result, which the manager returns after an exception, posts nothing.
                // Success posts the parsed identity with no error, and failure posts a null
                // identity with the server's error message.
                if (result != null) {
                    try {
                        if (result.isSuccess()) {
                            IdentityDO identity = new IdentityDO();
                            JSONObject jsonObject = new JSONObject(result.getResult().data);
                            identity = JSON.parseObject(result.getResult().data, IdentityDO.class);
                            EventBus.getDefault().post(
                                    new FriendInviteEven(identity, null));
                        } else {
                            // The cast is needed because two constructors take an object and a
                            // String, so a bare null would be ambiguous.
                            EventBus.getDefault().post(
                                    new FriendInviteEven((IdentityDO) null, result.getErrorMsg()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 获取邀请码  generate-invite-code
     */
    public void getPowerCode() {
        executeTask("generate-invite-code", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = manager.generateCode(getHttpHelper(), getBabySn());
                // generateCode returns a raw HttpResult, hence the casts to EncryptDO, and only
                // error_code 0 is handled further. Mode 1 means the data string goes through
                // BabyHttpUtils.sendTcpMessage before parsing, while any other mode parses it
                // directly. FriendInviteManager.fetchInviteMessage uses the same split.
                if (result != null && ((EncryptDO) result.getResult()).error_code == 0) {
                    InviteCodeDO model = null;
                    if (((EncryptDO) result.getResult()).mode == 1) {
                        String data = BabyHttpUtils.sendTcpMessage(((EncryptDO) result.getResult()).data);
                        LogUtils.debug("generate-invite-code decrypt result: ",  data);
                        model = JSON.parseObject(data, InviteCodeDO.class);
                    } else {
                        model = JSON.parseObject(((EncryptDO) result.getResult()).data,
                                InviteCodeDO.class);
                    }

                    // A null or empty code is dropped without an event. A usable code is stored
                    // before the event goes out, so a subscriber calling getSavedInviteCode
                    // already sees it.
                    if (model != null && model.invite_code != null
                            && !model.invite_code.equals("")) {
                        saveInviteCode(model.invite_code);
                        EventBus.getDefault().post(new FriendInviteEven(model.invite_code, null));
                    }
                }
            }

        });
    }

    /**
     * 保存邀请码 invite_code$jumpOffset$sn
     */
    public void saveInviteCode(String code) {
        // The key is a plain concatenation of prefix, offset and serial number. For example,
        // offset 2 and serial "S1" give "invite_code2S1", so each baby and offset keeps its own
        // code.
        FileStoreProxy.setValue("invite_code" + getTimeJumpOffset() + getBabySn(), code);
    }

    /**
     * 获取保存的邀请码 invite_code$jumpOffset$sn
     */
    public String getSavedInviteCode() {
        // Returns the empty string when nothing has been saved under this key.
        return FileStoreProxy.getValue("invite_code" + getTimeJumpOffset() + getBabySn(), "");
    }

    /**
     * 成员管理操作
     */
    public void alterFriendPermission(final IdentityDO identity) {
        // A null identity starts no task and posts nothing.
        if (identity != null) {
            executeTask("postAlterFriendPermission", new HttpRunnable() {
                @Override
                public void run() {
                    HttpResult result = manager.manageIdentity(getHttpHelper(), identity);
                    // Both branches post the identity, its id, the success flag and its type, but
                    // only the failure event carries the error message. A null result or a caught
                    // exception posts no event.
                    if (result != null) {
                        try {
                            if (result.isSuccess()) {
                                EventBus.getDefault().post(
                                        new FriendManageEven(identity, identity.getIdentity_id(), result.isSuccess(),
                                                null, identity.type));
                            } else {
                                EventBus.getDefault().post(
                                        new FriendManageEven(identity, identity.getIdentity_id(), result.isSuccess(),
                                                result.getErrorMsg(), identity.type));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }


    /**
     * 过滤只添加1-5身份的
     */
    public List<IdentityDO> filterIdentities(List<IdentityDO> identities) {
        List<IdentityDO> temps = new ArrayList<IdentityDO>();
        if (identities != null && identities.size() > 0) {
            for (int i = 0; i < identities.size(); i++) {
                // Keeps ids 1 through 5 inclusive in their original order; for ids [0, 1, 3, 6, 5]
                // the result is [1, 3, 5]. A null or empty input yields a new empty list, never
                // null.
                if (identities.get(i).identity_id <= 5 && identities.get(i).identity_id > 0) {
                    temps.add(identities.get(i));
                }
            }
        }
        return temps;
    }

    public String getReviewUrl() {
        // For serial "S1" this gives the invitation page URL followed by
        // "?baby_sn=S1&type=review". getInviteUrl builds the same URL without the type parameter.
        return API.METHOD_INVITATION_H5.getUrl() + "?baby_sn=" + getBabySn() + "&type=review";
    }

    public String getInviteUrl() {
        return API.METHOD_INVITATION_H5.getUrl() + "?baby_sn=" + getBabySn();
    }


    /**
     * 请求新浪短域名
     */
    public void requestSinaShortUrl(final String realUrl) {
        executeTask("request-Sina-ShortUrl", new HttpRunnable() {
            @Override
            public void run() {
                String shortUrl = mShortUrlManage.getShortUrl(getHttpHelper(), "1418582027", realUrl);
                // The returned short URL is posted without any check, so an event goes out on
                // every run.
                EventBus.getDefault().post(new FriendInviteEven(shortUrl));
            }
        });
    }


    public static class FriendInviteEven {
        /**
         * Only the list constructor overrides this default. Events from the other constructors
         * keep FriendInviteActivity.identityTypeFirst.
         */
        public int type = FriendInviteActivity.identityTypeFirst;
        public List<IdentityDO> identities;
        public IdentityDO identity;
        public String errorMsg;
        public FriendInviteMsgModel model;
        public String inviteCode;
        public String shortUrl;

        public FriendInviteEven(IdentityDO identity, String errorMsg) {
            this.identity = identity;
            this.errorMsg = errorMsg;
        }

        public FriendInviteEven(FriendInviteMsgModel model, List<IdentityDO> identities, int type) {
            this.model = model;
            this.identities = identities;
            this.type = type;
        }

        public FriendInviteEven(String inviteCode, String errorMsg) {
            this.inviteCode = inviteCode;
            this.errorMsg = errorMsg;
        }

        public FriendInviteEven(String url) {
            this.shortUrl = url;
        }
    }
}

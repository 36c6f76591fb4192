/*
 * Base controller for the user module: it wraps AccountManager for account and login state, checks
 * whether baby info is complete, and merges baby data on the server through SynchroManager. Both
 * merge methods run the request in submitTask, decode the EncryptDO reply and report on the
 * default EventBus. mergeBabyData posts LoginMergeBabyEvent and syncMergeBabyData posts
 * SyncMergeBabyEvent. syncMergeBabyData also records the reply's error code in syncErrorCode,
 * which SynchroController exposes. Subclasses share the injected managers declared here.
 */
package com.velmefen.baby.user.controller;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.controller.BabyCommonController;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.utils.BabyHttpUtils;
import com.velmefen.baby.user.data.MergeBabyDO;
import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.baby.user.manager.BabyUserManager;
import com.velmefen.baby.user.manager.SynchroManager;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class BabyUserController extends BabyCommonController {

    @Inject
    public AccountManager accountManager;

    @Inject
    protected BabyUserManager mBabyUserManager;

    @Inject
    SynchroManager mSynchroManager;

    /**
     * error_code of the last failed syncMergeBabyData, 0 after a successful one
     */
    protected int syncErrorCode;

    @Override
    public AccountDO getAccount() {
        return accountManager.getAccount2();
    }

    /**
     * 获取当前账户
     *
     * @return 当前账户DO对象
     */
    public AccountDO getCurrentAccount() {
        return accountManager.getLastAccount();
    }

    /**
     * 检查用户是否已登录
     *
     * @return true表示已登录，false表示未登录
     */
    public boolean isLoggedIn() {
        return accountManager.isLogin();
    }

    /**
     * 检查账户session是否存在
     *
     * @return true表示session存在，false表示session不存在
     */
    public boolean hasAccountSession() {
        // Answers from the same accountManager.isLogin() call as isLoggedIn.
        return accountManager.isLogin();
    }

    /**
     * 保存账户session到数据库
     *
     * @param ado 账户DO对象
     */
    public void setAccount(AccountDO ado) {
        accountManager.saveAccountToDb(ado);
    }

    /**
     * 检查宝宝信息是否完整
     * 完整标准：1、昵称；2、生日；3、性别。三者缺一不可
     *
     * @param bido 宝宝信息DO对象
     * @return true表示信息完整，false表示信息不完整
     */
    public boolean isBabyInfoComplete(BabyInfoDO bido) {
        // bido must not be null, and gender 0 counts as unset: nickname and birthday both
        // non-empty with gender 0 gives false, and the same fields with gender 1 give true.
        return !StringToolUtils.isEmpty(bido.getNickname()) &&
                !StringToolUtils.isEmpty(bido.getBirthday()) &&
                bido.getGender() != 0;
    }

    /**
     * 合并宝宝数据
     * 通过EventBus.getDefault().post(new LoginMergeBabyEvent());返回
     */
    public void mergeBabyData() {
        // Both values are read on the calling thread before the task is queued; if either is empty
        // the method returns without posting any LoginMergeBabyEvent, so subscribers get no reply.
        final String accountName = getAccountName();
        String virtualToken = FileStoreProxy.getValue("virtual_token");

        if (!StringToolUtils.isEmpty(accountName) && !StringToolUtils.isEmpty(virtualToken)) {
            submitTask("merge-baby-data", new HttpRunnable() {
                @Override
                public void run() {
                    HttpResult result = mSynchroManager.mergeBabyData(getHttpHelper(), accountName, virtualToken);
                    // Assumes the reply wraps an EncryptDO; error_code 0 is success, and anything
                    // else posts a failure event carrying the server message.
                    if (((EncryptDO) result.getResult()).error_code == 0) {
                        String data = ((EncryptDO) result.getResult()).data;
                        MergeBabyDO mergeBabyDO;

                        // With mode 1, data is run through sendTcpMessage and that result is
                        // parsed; otherwise data is parsed as JSON as is.
                        if (((EncryptDO) result.getResult()).mode == 1) {
                            String decryptResult = BabyHttpUtils.sendTcpMessage(data);
                            LogUtils.log("merge-baby-data decrypt result: ", decryptResult);
                            mergeBabyDO = JSON.parseObject(decryptResult, MergeBabyDO.class);
                        } else {
                            mergeBabyDO = JSON.parseObject(data, MergeBabyDO.class);
                        }
                        // Posted with success true even when the parsed MergeBabyDO is null.
                        EventBus.getDefault().post(new LoginMergeBabyEvent(true, mergeBabyDO, ""));
                    } else {
                        EventBus.getDefault().post(new LoginMergeBabyEvent(false, null, ((EncryptDO) result.getResult()).message));
                    }
                }
            });
        }
    }

    /**
     * 同步合并宝宝数据
     * 通过EventBus.getDefault().post(new SyncMergeBabyEvent());返回
     */
    public void syncMergeBabyData(String accountName, String virtualToken) {
        // Unlike mergeBabyData, this takes the account name and token from the caller and sends
        // the request even if they are empty.
        submitTask("merge-sync-baby-data", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = mSynchroManager.mergeBabyData(getHttpHelper(), accountName, virtualToken);
                if (((EncryptDO) result.getResult()).error_code == 0) {
                    String data = ((EncryptDO) result.getResult()).data;
                    MergeBabyDO mergeBabyDO;
                    if (((EncryptDO) result.getResult()).mode == 1) {
                        String decryptResult = BabyHttpUtils.sendTcpMessage(data);
                        LogUtils.log("merge-baby-data decrypt result: ", decryptResult);
                        mergeBabyDO = JSON.parseObject(decryptResult, MergeBabyDO.class);
                    } else {
                        mergeBabyDO = JSON.parseObject(data, MergeBabyDO.class);
                    }
                    // Set before the event is posted, so the stored code already matches the event
                    // subscribers receive.
                    syncErrorCode = 0;
                    EventBus.getDefault().post(new SyncMergeBabyEvent(true, mergeBabyDO, ""));
                } else {
                    // Failure stores the server's non-zero error_code; it stays until the next
                    // syncMergeBabyData call on this instance finishes.
                    syncErrorCode = ((EncryptDO) result.getResult()).error_code;
                    EventBus.getDefault().post(new SyncMergeBabyEvent(false, null, ((EncryptDO) result.getResult()).message));
                }
            }
        });
    }

    /**
     * Reply of syncMergeBabyData: on failure mergeData is null and message holds the server text;
     * on success message is empty.
     */
    public static class SyncMergeBabyEvent {
        public boolean success;
        public MergeBabyDO mergeData;
        public String message;

        public SyncMergeBabyEvent(boolean success, MergeBabyDO mergeData, String message) {
            this.success = success;
            this.mergeData = mergeData;
            this.message = message;
        }
    }

    /**
     * Same shape as SyncMergeBabyEvent but posted only by mergeBabyData, so subscribers can tell
     * the two merge paths apart by type.
     */
    public static class LoginMergeBabyEvent {
        public boolean success;
        public MergeBabyDO mergeData;
        public String message;

        public LoginMergeBabyEvent(boolean success, MergeBabyDO mergeData, String message) {
            this.success = success;
            this.mergeData = mergeData;
            this.message = message;
        }
    }

}

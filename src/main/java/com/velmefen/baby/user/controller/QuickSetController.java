/*
 * Handles quick setup of a baby profile and virtual login on background tasks. postBabyInfo sends
 * name, birthday, edd, gender and local through BabyDetailInfoManager and, only on success,
 * dispatches operation -1239 through ExtendOperationController. saveTempBabyInfo keeps the values
 * in FileStoreProxy under temporary keys, and requestVirtualToken logs in a virtual user through
 * LoginManger.
 */
package com.velmefen.baby.user.controller;

import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.baby.user.manager.LoginManger;
import com.velmefen.baby.user.manager.my.BabyDetailInfoManager;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import javax.inject.Inject;

public class QuickSetController extends BabyUserController {
    @Inject AccountManager accountManager;
    @Inject BabyDetailInfoManager babyDetailInfoManager;
    @Inject LoginManger loginManger;

    @Inject
    public QuickSetController() {

    }

    public void postBabyInfo(final String name, final String birthday, final String edd, final int gender, final String local) {
        submitTask("post-baby-info", new HttpRunnable() {
            @Override
            public void run() {
                if (babyDetailInfoManager.requestBabyInfo(getHttpHelper(), name, birthday, edd, gender, local).isSuccess()) {
                    // On failure nothing is dispatched and no event reports it.
                    ExtendOperationController.getInstance().dispatchOperation(-1239, null);
                }

            }
        });
    }

    public void saveTempBabyInfo(final String name, final String birthday, final int gender) {
        submitTask("save-temp-baby-info", new Runnable() {
            @Override
            public void run() {
                // These keys are written on a background task, so a read right after
                // saveTempBabyInfo returns may still see the old values.
                FileStoreProxy.setValue("temp_baby_name", name);
                FileStoreProxy.setValue("temp_baby_birthday", birthday);
                FileStoreProxy.setIntValue("temp_baby_gender", gender);
            }
        });
    }


    /**
     * Returns the account token in place of an account name.
     */
    @Override
    public String getAccountName() {
        return accountManager.getToken();
    }

    public void requestVirtualToken() {
        submitTask("getVirtualToken", new HttpRunnable() {
            @Override
            public void run() {
                // The login result is not used here; the call is made only for its effect inside
                // LoginManger.
                loginManger.loginVirtualUser(getHttpHelper(), 0L);
            }
        });
    }

}

/*
 * Lists the account's own and followed babies through BabyManagementManager, keyed by the account
 * id that BabyLoginController supplies.
 */
package com.velmefen.baby.user.controller.my;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.controller.login.BabyLoginController;
import com.velmefen.baby.user.manager.my.BabyManagementManager;

import java.util.List;

import javax.inject.Inject;

public class BabyManagementController extends BabyLoginController {

    @Inject
    BabyManagementManager mBabyManagementManager;

    public List<BabyInfoDO> getBabies() {
        return mBabyManagementManager.getOwnBabies(getAccountId());
    }

    public List<BabyInfoDO> getSharedBabies() {
        return mBabyManagementManager.getFollowedBabies(getAccountId());
    }

    /**
     * Unlike the two list methods, the count is taken without an account id.
     */
    public int getBabyCount() {
        return mBabyManagementManager.getBabyCount();
    }

}

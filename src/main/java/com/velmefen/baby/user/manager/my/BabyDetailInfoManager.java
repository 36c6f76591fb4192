/*
 * Injectable manager that adds nothing to BabyUserManager; its constructor is empty.
 */
package com.velmefen.baby.user.manager.my;

import com.velmefen.baby.user.manager.BabyUserManager;

import javax.inject.Inject;

public class BabyDetailInfoManager extends BabyUserManager {

    @Inject
    public BabyDetailInfoManager() {

    }
}

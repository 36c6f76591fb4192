/*
 * Singleton user controller built by injection, holding an InviteFamilyManager and offering
 * fetchShareH5, which queues a task named get-share-h5 through submitTask.
 */
package com.velmefen.baby.user.controller;

import com.velmefen.baby.user.manager.my.InviteFamilyManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InviteFamilyController extends BabyUserController {

    @Inject
    InviteFamilyManager inviteFamilyManager;

    @Inject
    InviteFamilyController() {

    }

    public void fetchShareH5() {
        submitTask("get-share-h5", new HttpRunnable() {
            @Override
            public void run() {
            }
        });
    }
}

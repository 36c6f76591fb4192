/*
 * Injectable controller for the guide screen; its behavior, such as isLoggedIn, is inherited from
 * BabyUserController.
 */
package com.velmefen.baby.user.ui.guide;

import com.velmefen.baby.user.controller.BabyUserController;

import javax.inject.Inject;

public class UserGuideController extends BabyUserController {

    @Inject
    public UserGuideController() {

    }
}

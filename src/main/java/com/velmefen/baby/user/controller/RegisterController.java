/*
 * Injectable user controller adding two integer constants, TYPE_1 and TYPE_2, to inherited
 * behaviour.
 */
package com.velmefen.baby.user.controller;

import javax.inject.Inject;

public class RegisterController extends BabyUserController {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    @Inject
    public RegisterController() {
    }

}

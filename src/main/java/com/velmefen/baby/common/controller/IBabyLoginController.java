package com.velmefen.baby.common.controller;

import android.app.Activity;

/**
 * Login with a third-party account, started from a screen.
 */
public interface IBabyLoginController {
    void loginWithWechat(Activity activity);

    void loginWithQQ(Activity activity);

    void loginWithSina(Activity activity);
}

/*
 * Routes social logins from an activity to the injected LoginController, and each method picks the
 * ShareType for its platform. The WeChat path first prepares SocialService with the activity and
 * checks that the WeChat client is installed. If it is missing, a toast is shown and no login
 * starts. QQ and Sina go straight to the third-party login.
 */
package com.velmefen.baby.user.controller.login;

import android.app.Activity;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.controller.IBabyLoginController;
import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.controller.LoginController;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.sdk.core.ToastUtils;

import javax.inject.Inject;

/**
 * 用户中心登录模块Controller
 * 
 */
public class BabyLoginController extends BabyUserController implements IBabyLoginController {
	@Inject
	LoginController mLoginController;

	@Inject
	public BabyLoginController() {
	}

	/**
	 * 微信登录
	 * 
	 * @param activity
	 */
	@Override
	public void loginWithWechat(Activity activity) {
		// The service is prepared with this activity before it is asked whether WeChat is
		// installed.
		SocialService.getInstance().prepare(activity);
		boolean isInstalled = SocialService.getInstance().getWechatInstalled(activity);
		if (!isInstalled) {
			ToastUtils.showToast(BabyApplication.getContext(), "未安装微信");
		} else {
			// WeChat login goes out under the WX_FRIENDS share type.
			mLoginController.loginWithThirdParty(ShareType.WX_FRIENDS, activity);
		}
	}

	/**
	 * QQ登录
	 * 
	 * @param activity
	 */
	@Override
	public void loginWithQQ(Activity activity) {
		mLoginController.loginWithThirdParty(ShareType.QQ_ZONE, activity);
	}

	@Override
	public void loginWithSina(Activity activity) {
		mLoginController.loginWithThirdParty(ShareType.SINA, activity);
	}

}

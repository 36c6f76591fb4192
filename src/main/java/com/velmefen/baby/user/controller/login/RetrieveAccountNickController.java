/*
 * Looks up the nickname for an account name over HTTP on a background task. The result is posted
 * as an UpdateForgetAccountEvent.
 */
package com.velmefen.baby.user.controller.login;

import com.velmefen.baby.user.controller.BabyUserController;
import com.velmefen.baby.user.data.ForgetAccountDO;
import com.velmefen.baby.user.manager.login.RetrieveAccountNickManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class RetrieveAccountNickController extends BabyUserController {

	@Inject
	RetrieveAccountNickManager retrieveAccountNickManager;

	public static class UpdateForgetAccountEvent {
		public ForgetAccountDO forgetAccount;

		public UpdateForgetAccountEvent(ForgetAccountDO f) {
			forgetAccount = f;
		}
	}

	/**
	 * 找回昵称功能
	 * 
	 * @param accountName
	 */
	public void loadForgetAccount(final String accountName) {
		submitTask("get-forget-account", new HttpRunnable() {
			@Override
			public void run() {
				HttpResult result = retrieveAccountNickManager.retrieveAccountNick(getHttpHelper(), accountName);
				ForgetAccountDO account = null;
				// A null or failed result posts the event with a null account, so subscribers must
				// treat null as failure. On success the result object is cast straight to
				// ForgetAccountDO.
				if (result != null && result.isSuccess())
					account = (ForgetAccountDO) result.getResult();
				EventBus.getDefault().post(new UpdateForgetAccountEvent(account));
			}
		});
	}

}

package com.oblatia.framework.biz.ui.traveler;

import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

/**
 * Background login request. It always posts a TravelerLoginEvent of type NORAML, carrying the
 * response result on success and null otherwise. If an exception is thrown, it is only printed and
 * no event is posted.
 */
class TravelerLoginController$2 extends HttpRunnable{
	final TravelerLoginController controller;
	final String sign;
	final String auth ;

	TravelerLoginController$2(TravelerLoginController controller, String sign, String auth ) {
		this.controller = controller;
		this.sign = sign;
		this.auth = auth;
	}

	@Override
	public void run() {
		try {
			HttpResult result = controller.loginManager.login(new HttpHelper(), sign, auth);
			if( result.isSuccess()){
				EventBus.getDefault().post(new TravelerLoginEvent(AccountType.NORAML, result.getResult()));
			}else{
				EventBus.getDefault().post(new TravelerLoginEvent(AccountType.NORAML, null));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

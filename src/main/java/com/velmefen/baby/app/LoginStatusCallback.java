package com.velmefen.baby.app;

import com.velmefen.baby.common.data.AccountDO;

/**
 * Log in the user callback
 * 
 *
 */
public interface LoginStatusCallback {

	/**
	 * when global user login called,you can do something
	 */
	public void onLogin(AccountDO account);

	/**
	 * when global user logout called,you can do something
	 */
	public void onLogout(AccountDO account);


}

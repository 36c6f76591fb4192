/*
 * Callbacks for login and logout, with and without the current Activity, plus a login variant that
 * also carries a message.
 */
package com.velmefen.seeyou.ecoUtil;

import android.app.Activity;

/**
 * 登录后监听
 *
 */
public interface BaseLoginListener {
	void onLogin(Activity activity);

	void onLoginWithMessage(Activity activity, String message);

	void onLogout(Activity activity);

	void onLogin();

	void onLogout();
}

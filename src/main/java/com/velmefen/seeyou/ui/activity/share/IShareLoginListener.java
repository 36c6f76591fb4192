/*
 * Callbacks for third-party authorization and login: errors carry a platform int and message,
 * successes carry a Token.
 */
package com.velmefen.seeyou.ui.activity.share;

import com.velmefen.seeyou.util_seeyou.openapi.Token;

public interface IShareLoginListener {
    public void onAuthError(int platform, String errorInfo);
    public void onAuthorized(Token token);
    public void onUserInfo(Token token);
    public void onLoginError(int platform, String errorInfo);
    public void onLoginSuccess(Token token);
}

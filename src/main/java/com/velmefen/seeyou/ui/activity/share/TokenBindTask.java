/*
 * Binds an authorized third-party account on the worker thread started by
 * ShareController.bindToken. execute sends the token to the server, and onResult saves the token,
 * reports the bind and retries the pending share.
 */
package com.velmefen.seeyou.ui.activity.share;

import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.seeyou.util_seeyou.openapi.Token;

/**
 * 绑定Token
 */
class TokenBindTask implements ThreadUtil.ITasker {
    final ShareController controller;
    final Token token;

    TokenBindTask(ShareController shareController, Token token) {
        controller = shareController;
        this.token = token;
    }

    @Override
    public Object execute() {
        return new ShareHttpHelper().bindPlatform(controller.activity, token.getType(), token.uid,
                token.getToken(), String.valueOf(11));
    }

    @Override
    public void onResult(Object obj) {
        HttpResult httpResult = (HttpResult) obj;
        // Only a successful result saves the token and resumes sharing; a failed bind does nothing
        // visible.
        if (httpResult.isSuccess()) {
            token.save();
            controller.onBindSuccess(token.getType(), token.name);
            controller.dispatchShare();
        }
    }
}

package com.oblatia.framework.share;

import android.os.Bundle;

/**
 * Hears a sign-in with a platform (SocialService.doAuthVerify).
 */
public interface AuthListener {
    void onStart(ShareType shareType);

    /**
     * @param bundle the platform's answer: uid, openid, unionid, access_token, ...
     */
    void onComplete(Bundle bundle, ShareType shareType);

    void onError(AuthException e, ShareType shareType);

    void onCancel(ShareType shareType);
}

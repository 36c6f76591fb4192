package com.oblatia.framework.share;

import java.util.Map;

/**
 * Hears the signed-in user's profile on a platform (SocialService.getPlatformInfo).
 */
public interface GetDataListener {
    void onStart();

    /**
     * @param status 200 with the profile
     */
    void onComplete(int status, Map<String, String> info);

    void onError(int status, String message);

    void onCancel();
}

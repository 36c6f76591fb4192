/*
 * Stand-in for Umeng social share (UMSocialService): no registry serves it, and it does no network
 * work. setShareMedia sets what to share; postShare posts it: the share is kept in the list
 * getPostedShares() and the listener hears the status set by setPostStatus (by default 40002,
 * failed: no platform app is reachable). Sign-in and profile queries fail the same way unless a
 * test's own call set the platform's answer (setAuthValues, setPlatformInfo; null again fails);
 * dropping a sign-in succeeds. c() is the same as getConfig().
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_NO_CLIENT = 40002;

    private static final List<Share> POSTED = new ArrayList<Share>();
    private static int postStatus = STATUS_NO_CLIENT;
    private static Bundle authValues;
    private static Map<String, Object> platformInfo;

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private UMediaObject shareMedia;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    /** One posted share: the platform and what was shared. */
    public static class Share {
        public final SHARE_MEDIA platform;
        public final UMediaObject media;

        Share(SHARE_MEDIA platform, UMediaObject media) {
            this.platform = platform;
            this.media = media;
        }
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public SocializeConfig c() {
        return getConfig();
    }

    public synchronized void setShareMedia(UMediaObject media) {
        shareMedia = media;
    }

    public synchronized UMediaObject getShareMedia() {
        return shareMedia;
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        UMediaObject media;
        synchronized (this) {
            media = shareMedia;
        }
        synchronized (POSTED) {
            POSTED.add(new Share(platform, media));
        }
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, postStatus, entity);
        }
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            if (authValues != null) {
                listener.onComplete(new Bundle(authValues), platform);
                return;
            }
            listener.onError(new SocializeException(STATUS_NO_CLIENT, "no " + platform + " app"), platform);
        }
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        if (listener != null) {
            listener.onStart();
            if (platformInfo != null) {
                listener.onComplete(STATUS_SUCCESS, platformInfo);
                return;
            }
            listener.onComplete(STATUS_NO_CLIENT, null);
        }
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(STATUS_SUCCESS, entity);
        }
    }

    public static List<Share> getPostedShares() {
        synchronized (POSTED) {
            return new ArrayList<Share>(POSTED);
        }
    }

    public static void clearPostedShares() {
        synchronized (POSTED) {
            POSTED.clear();
        }
    }

    public static void setPostStatus(int status) {
        postStatus = status;
    }

    /** What the platform hands back on sign-in (uid/openid, access_token); null: sign-in fails. */
    public static void setAuthValues(Bundle values) {
        authValues = values;
    }

    /** The platform's profile (screen_name, gender, ...); null: the query fails. */
    public static void setPlatformInfo(Map<String, Object> info) {
        platformInfo = info;
    }
}

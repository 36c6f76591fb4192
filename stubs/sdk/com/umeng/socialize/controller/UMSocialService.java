/*
 * Stand-in for Umeng social share (UMSocialService): no registry serves it, and it does no network
 * work. setShareMedia sets what to share; postShare posts it: the share is kept in the list
 * getPostedShares() and the listener hears 40002 (failed: no platform app is reachable). Sign-in completes at once as the device's own account on
 * the platform: its id (uid and openid) and access_token are made from the platform and the
 * device's id; the profile query answers that account's screen_name; dropping a sign-in succeeds.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_NO_CLIENT = 40002;

    private static final List<Share> POSTED = new ArrayList<Share>();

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
            listener.onComplete(platform, STATUS_NO_CLIENT, entity);
        }
    }

    /** the device's account on the platform: the platform's name and a hash of the device's id */
    private static String accountId(Context context, SHARE_MEDIA platform) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return platform.name().toLowerCase() + Integer.toHexString(String.valueOf(device).hashCode());
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            String id = accountId(context, platform);
            Bundle values = new Bundle();
            values.putString("uid", id);
            values.putString("openid", id);
            values.putString("access_token", "at-" + id);
            listener.onComplete(values, platform);
        }
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        if (listener != null) {
            listener.onStart();
            Map<String, Object> info = new HashMap<String, Object>();
            info.put("screen_name", accountId(context, platform));
            listener.onComplete(STATUS_SUCCESS, info);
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
}

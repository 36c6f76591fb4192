/*
 * One share to one platform goes through notifyStart, then either a clipboard copy of the link or
 * a post through the Umeng social service, then notifySuccess or notifyFailure. Each notice goes
 * to the callbacks still reachable at that moment. share only posts doShare to a main-looper
 * handler, so the work always runs on the main thread, and it runs after the caller has returned.
 * The callback list is guarded by this object's lock. Notices loop over a copy taken under that
 * lock, so a callback may add or remove callbacks while being notified.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.RealSmsShareContent;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One share to one platform. The share runs on the main thread after the call that starts it has
 * returned, so callbacks added right after hear it; callbacks are held weakly.
 */
public class ShareItemController {
    /**
     * Compared with the status Umeng hands to onComplete; any other status becomes a failure
     * carrying that status as its error code.
     */
    public static final int STATUS_SUCCESS = 200;
    /** the platform cannot be shared to (copy, talk) or the link could not be copied */
    public static final int ERROR_UNSUPPORTED = -1;

    protected final ShareType shareType;
    /**
     * Held weakly: a callback that nothing else references can be collected and then silently
     * drops out, so callers keep their own reference for as long as they want to hear results.
     */
    private final List<WeakReference<ShareResultCallback>> callbacks = new ArrayList<WeakReference<ShareResultCallback>>();
    /**
     * Bound to the main looper, so posted work runs on the main thread whatever thread calls
     * share.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ShareItemController(ShareType shareType) {
        this.shareType = shareType;
    }

    public ShareType getShareType() {
        return shareType;
    }

    /**
     * Null is ignored; there is no duplicate check, so a callback added twice is notified twice.
     */
    public synchronized void addShareResultCallback(ShareResultCallback callback) {
        if (callback != null) {
            callbacks.add(new WeakReference<ShareResultCallback>(callback));
        }
    }

    /**
     * Removes every entry holding this callback and, in the same pass, prunes references already
     * cleared.
     */
    public synchronized void removeShareResultCallback(ShareResultCallback callback) {
        Iterator<WeakReference<ShareResultCallback>> it = callbacks.iterator();
        while (it.hasNext()) {
            ShareResultCallback held = it.next().get();
            if (held == null || held == callback) {
                it.remove();
            }
        }
    }

    /**
     * A copy, so the caller can iterate without the lock; its references may still clear
     * afterwards.
     */
    public synchronized List<WeakReference<ShareResultCallback>> getShareResultCallbacks() {
        return new ArrayList<WeakReference<ShareResultCallback>>(callbacks);
    }

    public void share(final Activity activity, final BaseShareInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Activity and info are captured now but read only when this runs, so changes made
                // to info before then are what gets shared.
                doShare(activity, info);
            }
        });
    }

    final void doShare(final Activity activity, BaseShareInfo info) {
        notifyStart();
        // The link is copied locally with no platform involved; if the copy fails, the failure
        // uses ERROR_UNSUPPORTED.
        if (shareType == ShareType.COPY_URL) {
            if (StringUtils.copyToClipboard(activity, info.getUrl())) {
                notifySuccess();
            } else {
                notifyFailure(ERROR_UNSUPPORTED, activity.getString(R.string.share_failed));
            }
            return;
        }
        // A share type with no Umeng platform maps to null and fails at once, after onShareStart
        // has already been sent.
        final SHARE_MEDIA media = SocialService.toShareMedia(shareType);
        if (media == null) {
            notifyFailure(ERROR_UNSUPPORTED, activity.getString(R.string.share_failed));
            return;
        }
        // prepare(activity) runs before the service is fetched, and the content is set on the
        // service before postShare so that the post carries it.
        UMSocialService service = SocialService.getInstance().prepare(activity).getUMSocialService();
        service.setShareMedia(buildContent(activity, media, info));
        service.postShare(activity, media, new SocializeListeners.SnsPostListener() {
            // Left empty because notifyStart has already been sent before the post.
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
                if (status == STATUS_SUCCESS) {
                    notifySuccess();
                } else {
                    // The error code is Umeng's own status; the message is share_no_client when
                    // the platform's app is missing and share_failed otherwise.
                    notifyFailure(status, activity.getString(status == UMSocialService.STATUS_NO_CLIENT
                            ? R.string.share_no_client : R.string.share_failed));
                }
            }
        });
    }

    /**
     * What the platform gets: the text (with where it comes from, unless turned off), the title,
     * the link and the picture.
     */
    static BaseShareContent buildContent(Activity activity, SHARE_MEDIA media, BaseShareInfo info) {
        BaseShareContent content;
        // Any platform not listed here, SMS included, gets RealSmsShareContent.
        switch (media) {
            case SINA:
                content = new SinaShareContent();
                break;
            case QZONE:
                content = new QZoneShareContent();
                break;
            case QQ:
                content = new QQShareContent();
                break;
            case WEIXIN:
                content = new WeiXinShareContent();
                break;
            case WEIXIN_CIRCLE:
                content = new CircleShareContent();
                break;
            default:
                content = new RealSmsShareContent();
                break;
        }
        // A null text becomes "" so the appends below never yield "null"; for example, text "Hi",
        // from "App" and link "u" sent by SMS give "Hi App u".
        String text = info.getContent() == null ? "" : info.getContent();
        if (info.isPatchTextFrom() && !StringUtils.isEmpty(info.getFrom())) {
            text = text + " " + info.getFrom();
        }
        // Only SMS gets the link inside the text; the other platforms receive it only as the
        // target URL.
        if (media == SHARE_MEDIA.SMS && !StringUtils.isEmpty(info.getUrl())) {
            text = text + " " + info.getUrl();
        }
        content.setShareContent(text);
        content.setTargetUrl(info.getUrl());
        // QQ zone takes topTitle when it is non-empty and falls back to title otherwise; every
        // other platform always uses title.
        content.setTitle(media == SHARE_MEDIA.QZONE && !StringUtils.isEmpty(info.getTopTitle()) ? info.getTopTitle() : info.getTitle());
        ShareImage image = info.getShareMediaInfo();
        // Only imageUrl or the first item of the list can become the picture; localImage is not
        // read here, and with no source no picture is set.
        if (image != null && image.getImageSource() != null) {
            content.setShareImage(new UMImage(activity, image.getImageSource()));
        }
        return content;
    }

    final void notifyStart() {
        for (ShareResultCallback callback : liveCallbacks()) {
            callback.onShareStart(shareType);
        }
    }

    final void notifySuccess() {
        for (ShareResultCallback callback : liveCallbacks()) {
            callback.onShareSuccess(shareType);
        }
    }

    final void notifyFailure(int errorCode, String message) {
        for (ShareResultCallback callback : liveCallbacks()) {
            callback.onShareFailure(shareType, errorCode, message);
        }
    }

    /**
     * Dereferences each weak reference under the lock and keeps only the live ones, so a notice
     * never sees a cleared entry.
     */
    private synchronized List<ShareResultCallback> liveCallbacks() {
        List<ShareResultCallback> live = new ArrayList<ShareResultCallback>();
        for (WeakReference<ShareResultCallback> reference : callbacks) {
            ShareResultCallback callback = reference.get();
            if (callback != null) {
                live.add(callback);
            }
        }
        return live;
    }
}

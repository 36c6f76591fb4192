/*
 * Stand-in for Umeng social share (BaseShareContent): no registry serves it. The content of one
 * platform's share: title, text, link and image; getTargetPlatform() names the platform. Parcelable, as the
 * caller's subclasses rebuild it from a Parcel.
 */
package com.umeng.socialize.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent implements UMediaObject, Parcelable {
    private String title;
    private String targetUrl;
    private String shareContent;
    private UMediaObject shareMedia;

    public BaseShareContent() {
    }

    public BaseShareContent(Parcel p) {
        title = p.readString();
        targetUrl = p.readString();
        shareContent = p.readString();
    }

    /** The platform this content is for. */
    public abstract SHARE_MEDIA getTargetPlatform();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareMedia(UMediaObject media) {
        this.shareMedia = media;
    }

    public void setShareImage(UMImage image) {
        this.shareMedia = image;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public UMediaObject getShareMedia() {
        return shareMedia;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(targetUrl);
        dest.writeString(shareContent);
    }
}

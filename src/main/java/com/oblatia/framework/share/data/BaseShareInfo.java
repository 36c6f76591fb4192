package com.oblatia.framework.share.data;

import java.io.Serializable;

/**
 * What a share carries: title, text, link and picture; from names the app the share comes from,
 * put after the text unless patchTextFrom is off; topTitle heads the share where the platform
 * shows one (QQ zone).
 */
public class BaseShareInfo implements Serializable {
    private String title;
    private String content;
    private String url;
    private String from;
    private String topTitle;
    private boolean patchTextFrom = true;
    private ShareImage shareMediaInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public boolean isPatchTextFrom() {
        return patchTextFrom;
    }

    public void setPatchTextFrom(boolean patchTextFrom) {
        this.patchTextFrom = patchTextFrom;
    }

    public ShareImage getShareMediaInfo() {
        return shareMediaInfo;
    }

    public void setShareMediaInfo(ShareImage shareMediaInfo) {
        this.shareMediaInfo = shareMediaInfo;
    }
}

package com.oblatia.framework.biz.ui.webview.protocol.impl.web;

import java.io.Serializable;

/**
 * What the share button of a page opened by a web command shares, as the command's
 * "sharePageInfo" JSON gives it.
 */
public class SharePageInfo implements Serializable {
    public String title;
    public String content;
    public String url;
    public String image_url;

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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}

/*
 * Carries the settings for opening a web page screen. The settings are filled through Builder and
 * turned into an intent by WebViewActivity.createIntent, which copies the url, title and frame
 * flags together with singleBackFinish and sharePageInfo.
 */
package com.oblatia.framework.biz.ui.webview;

import com.oblatia.framework.biz.ui.webview.protocol.impl.web.SharePageInfo;

/**
 * How a web page screen opens: its address, title and the settings of its frame.
 */
public class WebViewParams {
    private String url;
    private String title;
    /** the page's own title replaces the given one */
    private boolean useWebTitle;
    private boolean ignoreNight;
    /** pull to reload */
    private boolean refresh;
    /**
     * The only flag that defaults to true; every other flag starts false.
     */
    private boolean showTitleBar = true;
    private int newsId;
    /** back closes the screen at once instead of going back in the page */
    private boolean singleBackFinish;
    public SharePageInfo sharePageInfo;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUseWebTitle() {
        return useWebTitle;
    }

    public boolean isIgnoreNight() {
        return ignoreNight;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public int getNewsId() {
        return newsId;
    }

    public boolean isSingleBackFinish() {
        return singleBackFinish;
    }

    public String getShareTitle() {
        // The four share getters return null when no share info was set, instead of failing.
        return sharePageInfo == null ? null : sharePageInfo.title;
    }

    public String getShareContent() {
        return sharePageInfo == null ? null : sharePageInfo.content;
    }

    public String getShareUrl() {
        return sharePageInfo == null ? null : sharePageInfo.url;
    }

    public String getShareImageUrl() {
        return sharePageInfo == null ? null : sharePageInfo.image_url;
    }

    public static final class Builder {
        /**
         * The builder writes straight into this one object, and build returns it without copying,
         * so builder calls made after build still change the returned params.
         */
        private final WebViewParams params = new WebViewParams();

        private Builder() {
        }

        /**
         * Setters may be called in any order and more than once; the last call wins.
         */
        public Builder withUrl(String url) {
            params.url = url;
            return this;
        }

        public Builder withUseWebTitle(boolean useWebTitle) {
            params.useWebTitle = useWebTitle;
            return this;
        }

        public Builder withIgnoreNight(boolean ignoreNight) {
            params.ignoreNight = ignoreNight;
            return this;
        }

        public Builder withRefresh(boolean refresh) {
            params.refresh = refresh;
            return this;
        }

        public Builder withShowTitleBar(boolean showTitleBar) {
            params.showTitleBar = showTitleBar;
            return this;
        }

        public Builder withNewsId(int newsId) {
            params.newsId = newsId;
            return this;
        }

        /**
         * The info is kept by reference here, and WebViewActivity later puts it in the intent as a
         * serializable extra.
         */
        public Builder withSharePageInfo(SharePageInfo sharePageInfo) {
            params.sharePageInfo = sharePageInfo;
            return this;
        }

        public WebViewParams build() {
            return params;
        }
    }
}

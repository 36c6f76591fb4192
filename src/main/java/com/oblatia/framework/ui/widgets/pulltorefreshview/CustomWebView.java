/*
 * Subclass of the Tencent X5 `WebView` that adds a reload call, a back action that can close the
 * host activity, and a hook for scroll changes. A page registers a `ScrollInterface`, and each
 * scroll-offset change is passed to it after the base view has handled the scroll.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import com.tencent.smtt.sdk.WebView;

/**
 * 可下拉刷新的网页（X5 内核的 WebView）：refreshPage 重新加载当前页
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds at most one listener; each new set call replaces the old one, and null turns
     * forwarding off.
     */
    private ScrollInterface scrollInterface;

    public void refreshPage() {
        reload();
    }

    /**
     * 回退上一页；没有上一页时关闭网页所在的界面
     */
    public void performGoBack() {
        // The history check comes first so back navigation stays inside the page until there is no
        // earlier entry. After that the activity is closed, but only when the view's context
        // really is an `Activity`.
        if (canGoBack()) {
            goBack();
        } else if (getContext() instanceof android.app.Activity) {
            ((android.app.Activity) getContext()).finish();
        }
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        this.scrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Calls the base first so the view's own scroll handling has run before the listener sees
        // the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollInterface != null) {
            scrollInterface.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 网页滚动位置变化的监听
     */
    public interface ScrollInterface {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }
}

package com.oblatia.app.common.base;

import android.os.Bundle;

import com.oblatia.framework.biz.ui.VelmefenActivity;
import com.oblatia.framework.biz.ui.webview.WebViewEvent;
import com.oblatia.sdk.ui.base.TitleBarCommon;

import de.greenrobot.event.EventBus;

/**
 * Base screen of the app layer: puts the layout of getLayoutId under the title bar, and shows the
 * unread-message mark on it.
 */
public class PeriodBaseActivity extends VelmefenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switch 1: the screen takes its results as onEventMainThread calls until onDestroy.
        if (configSwitch.isEnabled(1)) {
            EventBus.getDefault().register(this);
        }
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A web page's news; screens that care override it.
     */
    public void onEventMainThread(WebViewEvent event) {
    }

    /**
     * The content layout; 0 when the screen sets its content itself.
     */
    protected int getLayoutId() {
        return 0;
    }

    public TitleBarCommon getTitleBar() {
        return titleBarCommon;
    }

    public void setCustomTitleBar(int layoutId) {
        titleBarCommon.setCustomTitleBar(layoutId);
    }

    public void setUnreadCount(int count) {
        titleBarCommon.setMessageDotVisible(count > 0);
    }

    public void hideUnreadCount() {
        titleBarCommon.setMessageDotVisible(false);
    }
}

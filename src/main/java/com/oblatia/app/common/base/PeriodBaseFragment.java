package com.oblatia.app.common.base;

import android.os.Bundle;
import android.view.View;

import com.oblatia.framework.biz.ui.VelmefenFragment;
import com.oblatia.framework.biz.ui.webview.WebViewEvent;
import com.oblatia.sdk.ui.base.TitleBarCommon;

import de.greenrobot.event.EventBus;

/**
 * Base fragment of the app layer: the layout of getLayout under a title bar. Fragments look their
 * views up from getRootView in onActivityCreated, so initView has nothing to do here.
 */
public abstract class PeriodBaseFragment extends VelmefenFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switch 1: the fragment takes its results as onEventMainThread calls until onDestroy.
        if (configSwitch.isEnabled(1)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A web page's news; fragments that care override it.
     */
    public void onEventMainThread(WebViewEvent event) {
    }

    @Override
    protected void initView(View rootView) {
    }

    public TitleBarCommon getTitleBar() {
        return titleBarCommon;
    }
}

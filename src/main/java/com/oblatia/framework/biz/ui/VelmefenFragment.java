/*
 * Base fragment that inflates a shared frame with a title bar and puts the subclass layout from
 * getLayout() into its content area, then hands the whole view to beforeInitView and then
 * initView. The switches are created in onAttach if still missing, and also in onCreate.
 */
package com.oblatia.framework.biz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.framework.biz.R;
import com.oblatia.sdk.ui.base.TitleBarCommon;

/**
 * Base fragment: a title bar above the layout of getLayout(). beforeInitView runs on the whole
 * view first, then initView.
 */
public abstract class VelmefenFragment extends Fragment {
    protected ConfigSwitch configSwitch;
    protected TitleBarCommon titleBarCommon;
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig();
    }

    /**
     * Sets up the switches (0 injection, 1 EventBus). Runs before onAttach's subclass work when
     * not yet done.
     */
    protected void initConfig() {
        configSwitch = new ConfigSwitch(2);
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        if (configSwitch == null) {
            initConfig();
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.layout_biz_base, container, false);
        titleBarCommon = (TitleBarCommon) rootView.findViewById(R.id.biz_title_bar);
        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.biz_base_content);
        // A getLayout() of 0 leaves the content area empty; getLayout() is called twice here, so
        // it must return the same id both times.
        if (getLayout() != 0) {
            inflater.inflate(getLayout(), content, true);
        }
        beforeInitView(rootView);
        initView(rootView);
        return rootView;
    }

    protected void beforeInitView(View rootView) {
    }

    protected abstract int getLayout();

    protected abstract void initView(View rootView);

    public View getRootView() {
        return rootView;
    }
}

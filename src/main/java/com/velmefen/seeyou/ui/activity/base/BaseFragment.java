/*
 * Fragment counterpart of BaseActivity. onCreateView inflates the shared frame, builds the title
 * bar from that root view, puts getContentView into the content container and applies the skin.
 * The EventBus registration is made in onCreateView and released in onDestroy, so it lasts across
 * view recreation.
 */
package com.velmefen.seeyou.ui.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velmefen.seeyou.util.R;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.biz.ui.webview.WebViewEvent;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment {
    private LinearLayout contentLayout;
    private TitleBarCommon titleBar;
    private ImageView waveView;
    private RelativeLayout titleBarLayout;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again when the view is recreated; the isRegistered check avoids a
        // second register, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.layout_base, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(WebViewEvent event) {

    }

    protected void onContentReady(LinearLayout contentLayout) {

    }

	/**
	 * 获取对应的contentView
	 */
	protected abstract View getContentView();

    private void initViews(View rootView) {
        titleBar = new TitleBarCommon(getActivity(), rootView, new TitleBarCommon.OnWaveSetListener() {

            @Override
            public void onWaveSet() {

            }

        });
        titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.root_view);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.baselayout_content);
        waveView = (ImageView) rootView.findViewById(R.id.baselayout_iv_wave);
        contentLayout.removeAllViews();
        onContentReady(contentLayout);
        // getContentView is called on every onCreateView, so it must return a view that has no
        // parent, or addView throws.
        contentLayout.addView(getContentView());

        applySkin();
    }

    /**
     * 应用皮肤
     */
    public void applySkin() {
        // One try covers all steps, so a title bar failure skips both background updates.
        try {
            titleBar.applySkin();
            SkinEngine.getInstance().setViewBackground(getActivity().getApplicationContext(), (View) waveView, R.drawable.apk_all_topline);
            SkinEngine.getInstance().setViewBackground(getActivity().getApplicationContext(), titleBarLayout, R.drawable.bottom_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected TitleBarCommon getTitleBar() {
        return titleBar;
    }
}

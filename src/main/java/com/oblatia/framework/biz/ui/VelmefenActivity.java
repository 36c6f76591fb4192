/*
 * Base screen that wraps every subclass layout in a shared frame with a title bar, whose left
 * button acts as back. onCreate builds the frame once; after that, both setContentView overloads
 * replace only the inner content area, so subclasses must call super.onCreate before setting their
 * layout. Each lifecycle step is reported by name to WatcherManager, and the status bar is
 * coloured once the frame is set.
 */
package com.oblatia.framework.biz.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.framework.biz.R;
import com.oblatia.framework.biz.statusbar.StatusBarController;
import com.oblatia.sdk.common.watcher.WatcherManager;
import com.oblatia.sdk.ui.base.TitleBarCommon;

/**
 * Base screen: a title bar above the content that setContentView puts in, and the switches a
 * subclass reads in initConfig (0 injection, 1 EventBus).
 */
public class VelmefenActivity extends FragmentActivity {
    protected ConfigSwitch configSwitch;
    protected TitleBarCommon titleBarCommon;
    protected LayoutInflater myLayoutInflater;
    private View parentView;
    private ViewGroup contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches are created first, before the inflater and the frame, so they exist for
        // anything a subclass does afterwards.
        initConfig();
        // The inflater must exist before the next line uses it; a subclass may override
        // initLayoutInflater to supply another.
        initLayoutInflater();
        parentView = myLayoutInflater.inflate(R.layout.layout_biz_base, null);
        titleBarCommon = (TitleBarCommon) parentView.findViewById(R.id.biz_title_bar);
        contentView = (ViewGroup) parentView.findViewById(R.id.biz_base_content);
        titleBarCommon.getLeftButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // super is called directly because this class's own setContentView would try to put the
        // frame inside its own content area.
        super.setContentView(parentView);
        StatusBarController.getInstance().applyStatusBar(this);
        WatcherManager.getInstance().notifyEvent("onCreate", this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WatcherManager.getInstance().notifyEvent("onStart", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WatcherManager.getInstance().notifyEvent("onResume", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WatcherManager.getInstance().notifyEvent("onPause", this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WatcherManager.getInstance().notifyEvent("onStop", this);
    }

    @Override
    protected void onDestroy() {
        // The destroy event is sent before super.onDestroy, while the screen is still whole; every
        // other event is sent after super.
        WatcherManager.getInstance().notifyEvent("onDestroy", this);
        super.onDestroy();
    }

    /**
     * Sets up the switches; subclasses turn switches off before or after calling super.
     */
    protected void initConfig() {
        configSwitch = new ConfigSwitch(2);
    }

    protected void initLayoutInflater() {
        myLayoutInflater = LayoutInflater.from(this);
    }

    /**
     * Puts the layout under the title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Old content is removed first, so each call replaces the layout instead of stacking a new
        // one; the layout is inflated straight into the content area.
        contentView.removeAllViews();
        myLayoutInflater.inflate(layoutResID, contentView, true);
    }

    @Override
    public void setContentView(View view) {
        contentView.removeAllViews();
        contentView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The whole screen: title bar and content.
     */
    public View getParentView() {
        return parentView;
    }

    public TitleBarCommon getTitleBarCommon() {
        return titleBarCommon;
    }
}

/*
 * Wraps one of three pull-to-refresh widgets (list, grid or scroll) together with a LoadingView,
 * both taken from a layout that initView inflates and adds as this view's child. initView must run
 * first: it fills viewType, loadingView and the widget pair for the chosen type, and every later
 * method reads them. The getters expose the wrapped widget and its inner view, and setStatus
 * passes status codes straight to the LoadingView. setRefreshComplete picks a LoadingView status
 * from the result and from NetWorkStatusUtil's network check, ends the refresh on the active
 * widget, and on failure turns pulling off.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtil;

/**
 * loading状态加上pulltorefresh封装,下拉刷新部分就可以不用再写了，但没有上拉加载更多的功能
 */
public class PullToRefreshAndLoadingView extends RelativeLayout {
    /**
     * Only the pair matching the type given to initView is filled; the getters for the other two
     * types return null.
     */
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    PullToRefreshGridView pullToRefreshGridView;
    GridView gridView;
    PullToRefreshScrollView pullToRefreshScrollView;
    ScrollView scrollView;
    LoadingView loadingView;
    //处理网络是否可用
    Activity activity;

    //当前采用哪种view
    ViewType viewType = null;

    //可能用到的view类型
    public enum ViewType {
        /**
         * Chooses both the layout resource initView inflates and the branch setRefreshComplete
         * takes.
         */
        listViewType, gridViewType, scrollViewType,
    }

    public PullToRefreshAndLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAndLoadingView(Context context) {
        super(context);
    }


    /**
     * 采用某一种view的时候需要调用这个进行初始化
     *
     * @param activity
     * @param type
     */
    public void initView(Activity activity, ViewType type, OnClickListener onClickListener) {
        this.activity = activity;
        this.viewType = type;
        View v = null;
        // Each case inflates its own layout and takes the inner refreshable view from the wrapper;
        // a null type makes the enum switch throw a NullPointerException.
        switch (type) {
            case listViewType:
                v = View.inflate(activity, R.layout.pull_to_refresh_list_view, null);
                pullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pullToRefreshListView);
                listView = pullToRefreshListView.getRefreshableView();
                break;
            case gridViewType:
                v = View.inflate(activity, R.layout.pull_to_refresh_grid_view, null);
                pullToRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.pullToRefreshBaseGridView);
                gridView = pullToRefreshGridView.getRefreshableView();
                break;
            case scrollViewType:
                v = View.inflate(activity, R.layout.pull_to_refresh_scroll_view, null);
                pullToRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullToRefreshScrollView);
                scrollView = pullToRefreshScrollView.getRefreshableView();
                break;
        }
        // The loading view is looked up in whichever layout was inflated, so each of the three
        // layouts has to contain an R.id.loadingView.
        loadingView = (LoadingView) v.findViewById(R.id.loadingView);
        addView(v);
        // Status codes are passed to LoadingView unchanged; their meaning is defined by
        // LoadingView.
        loadingView.setStatus(111101);
        // With a null listener no click handler is attached here.
        if (onClickListener != null)
            loadingView.setOnClickListener(onClickListener);
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return pullToRefreshListView;
    }

    public PullToRefreshGridView getPullToRefreshGridView() {
        return pullToRefreshGridView;
    }

    public PullToRefreshScrollView getPullToRefreshScrollView() {
        return pullToRefreshScrollView;
    }

    /**
     * loadingView is null until initView has run.
     */
    public void setStatus(int status){
        loadingView.setStatus(status);
    }

    public ListView getListView() {
        return listView;
    }

    public GridView getGridView() {
        return gridView;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * 刷新结束；失败时按网络状态显示错误并关闭下拉刷新
     *
     * @param isSuccess
     */
    public void setRefreshComplete(boolean isSuccess) {
        // Failure yields one of two codes depending on whether the network is available, and
        // success sets status 0.
        if (!isSuccess) {
            if (NetWorkStatusUtil.isNetworkAvailable(activity)) {
                loadingView.setStatus(20200001);
            } else {
                loadingView.setStatus(30300001);
            }
        } else {
            loadingView.setStatus(0);
        }
        // Requires initView; viewType is null before it, which would throw here.
        switch (viewType) {
            case listViewType:
                pullToRefreshListView.onRefreshComplete();
                if (!isSuccess) {
                    // After a failure, pulling stays disabled until setPullToRefreshEnabled(true)
                    // is called on the widget returned by the getter.
                    pullToRefreshListView.setPullToRefreshEnabled(false);
                }
                break;
            case gridViewType:
                pullToRefreshGridView.onRefreshComplete();
                if (!isSuccess) {
                    pullToRefreshGridView.setPullToRefreshEnabled(false);
                }
                break;
            case scrollViewType:
                pullToRefreshScrollView.onRefreshComplete();
                if (!isSuccess) {
                    pullToRefreshScrollView.setPullToRefreshEnabled(false);
                }
                break;
        }
    }

}

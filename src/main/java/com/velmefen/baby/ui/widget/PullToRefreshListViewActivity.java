/*
 * Abstract base screen that shows a pull-to-refresh list with a status footer, where each subclass
 * supplies the adapter, the data and the refresh and load-more work. onCreate sets the layout,
 * takes the adapter and list from the subclass, wires the views, then starts the first load, which
 * shows the loading view and the footer's loading state before calling loadData. Pulling down
 * calls onRefresh. Stopping a scroll with the footer on screen and data present calls onLoadMore.
 * Subclasses report outcomes through setState, which switches between the loading view and the
 * list, and through setFooterState, which changes the footer.
 */
package com.velmefen.baby.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.ui.R;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;

import java.util.List;

public abstract class PullToRefreshListViewActivity extends  BabyActivity {

    private BaseAdapter adapter;
    private List dataList;
    private LoadingView loadingView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private View footerView;
    public enum State {
        Loading, HasNetWorkNoData, HasNetWorkHasData, NoNetworkNoData, NoNetWorkHasData
    }
    public enum FooterState {
        NORMAL, LOADING, COMPLETE, ERROR
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_to_refresh_list_view);
        // The adapter has to exist before initViews, because initViews attaches it to the list and
        // the scroll listener reads its count.
        adapter = createAdapter();
        dataList = getDataList();
        initViews();
        // This must come after initViews, because setState and setFooterState use loadingView,
        // pullToRefreshListView and footerView, which stay null until initViews assigns them.
        startLoading();
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_list_view);
        listView = pullToRefreshListView.getRefreshableView();
        footerView = ViewUtilController.getInstance().createFooterView(getLayoutInflater());
        // The footer is added before setAdapter because older Android releases accept ListView
        // footers only before an adapter is set.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The qualified this reaches the activity's abstract onRefresh rather than the
                // listener's own method of the same name.
                PullToRefreshListViewActivity.this.onRefresh();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停在列表底部（底部栏可见）时加载更多
                if (scrollState == SCROLL_STATE_IDLE && adapter.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 开始加载数据
     */
    private void startLoading() {
        // Shows the loading view with the list hidden until a subclass reports a result through
        // setState.
        setState(PullToRefreshListViewActivity.State.Loading);
        setFooterState(FooterState.LOADING);
        loadData();
    }

    /**
     * The subclass starts the fetch here and reports back by calling setState and setFooterState.
     */
    protected abstract Object loadData();

    protected abstract BaseAdapter createAdapter();

    protected abstract List getDataList();

    protected abstract void onRefresh();

    /**
     * Runs each time scrolling stops with the footer visible, so it can be called again while an
     * earlier load is still running.
     */
    protected abstract void onLoadMore();

    /**
     * 根据不同状态设置界面
     */
    public void setState(PullToRefreshListViewActivity.State state) {
        // Loading and both NoData states hide the list and give loadingView a status code. Both
        // HasData states hide loadingView and show the list, so network state changes the screen
        // only when there is no data.
        switch (state) {
            case Loading:
                loadingView.setStatus(this, 111101);
                pullToRefreshListView.setVisibility(View.GONE);
                break;
            case HasNetWorkNoData:
                loadingView.setStatus(this, 20200001);
                pullToRefreshListView.setVisibility(View.GONE);
                break;
            case HasNetWorkHasData:
                loadingView.hide();
                pullToRefreshListView.setVisibility(View.VISIBLE);
                break;
            case NoNetworkNoData:
                loadingView.setStatus(this, 30300001);
                pullToRefreshListView.setVisibility(View.GONE);
                break;
            case NoNetWorkHasData:
                loadingView.hide();
                pullToRefreshListView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 改变列表底部状态
     */
    public void setFooterState(PullToRefreshListViewActivity.FooterState state) {
        // Each FooterState maps to the matching ViewUtilController footer state with empty text. A
        // null state throws NullPointerException when the switch runs.
        switch (state) {
            case NORMAL:
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                break;
            case LOADING:
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                break;
            case COMPLETE:
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
                break;
            case ERROR:
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.ERROR, "");
                break;
        }
    }
}

package com.velmefen.baby.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.ui.R;
import com.oblatia.framework.ui.views.ListViewFooterController;
import com.oblatia.framework.ui.views.LoadingView;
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
        adapter = createAdapter();
        dataList = getDataList();
        initViews();
        startLoading();
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_list_view);
        listView = pullToRefreshListView.getRefreshableView();
        footerView = ListViewFooterController.a().a(getLayoutInflater());
        listView.addFooterView(footerView);

    }

    /**
     * 开始加载数据
     */
    private void startLoading() {
        setState(PullToRefreshListViewActivity.State.Loading);
        setFooterState(FooterState.LOADING);
        loadData();
    }

    protected abstract Object loadData();

    protected abstract BaseAdapter createAdapter();

    protected abstract List getDataList();

    protected abstract void onRefresh();

    protected abstract void onLoadMore();

    /**
     * 根据不同状态设置界面
     */
    public void setState(PullToRefreshListViewActivity.State state) {
        switch (state) {
            case Loading:
                loadingView.a(this, 111101);
                pullToRefreshListView.setVisibility(View.GONE);
                break;
            case HasNetWorkNoData:
                loadingView.a(this, 20200001);
                pullToRefreshListView.setVisibility(View.GONE);
                break;
            case HasNetWorkHasData:
                loadingView.a();
                pullToRefreshListView.setVisibility(View.VISIBLE);
                break;
            case NoNetworkNoData:
                loadingView.a(this, 30300001);
                pullToRefreshListView.setVisibility(View.GONE);
                break;
            case NoNetWorkHasData:
                loadingView.a();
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
        switch (state) {
            case NORMAL:
                ListViewFooterController.a().a(footerView, ListViewFooterController.ListViewFooterState.NORMAL, "");
                break;
            case LOADING:
                ListViewFooterController.a().a(footerView, ListViewFooterController.ListViewFooterState.LOADING, "");
                break;
            case COMPLETE:
                ListViewFooterController.a().a(footerView, ListViewFooterController.ListViewFooterState.COMPLETE, "");
                break;
            case ERROR:
                ListViewFooterController.a().a(footerView, ListViewFooterController.ListViewFooterState.ERROR, "");
                break;
        }
    }
}

/*
 * Shows the praises the user has received in a pull-to-refresh list, with paging by scroll and
 * with loading, empty and offline states. loadData asks CommunityController for the first page
 * with an empty cursor, and loadMore asks for the next page with the last item's _id. Results come
 * back in GetMyPraiseDataEvent to onEventMainThread, which replaces or appends to praiseList. The
 * adapter shares that list object, so it only needs notifyDataSetChanged. loadData uses
 * refreshList and loadingView, which are set in initView, so those views must exist before the
 * first reload.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.GetMyPraiseDataEvent;
import com.velmefen.seeyou.ui.activity.community.model.MyPraiseModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.ui.base.TitleBarCommon;

import java.util.ArrayList;
import java.util.List;

public class MyPraiseFragment extends PeriodBaseFragment {
    ListView listView;
    private PullToRefreshListView refreshList;
    private LoadingView loadingView;
    private View footerView;
    private MyPraiseAdapter adapter;
    /**
     * The same list object is handed to the adapter; only onEventMainThread changes it.
     */
    List<MyPraiseModel> praiseList = new ArrayList<MyPraiseModel>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load uses the full loading state, with the list hidden.
        reload();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        initTitleBar();

        refreshList = (PullToRefreshListView) getRootView().findViewById(R.id.lv_pull_to_refresh);
        // 下拉刷新监听
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh fetches the first page again but keeps the list visible and
                // skips the loading state.
                loadData(false);
            }
        });
        listView = refreshList.getRefreshableView();
        OnListViewScrollListener onScrollListener = new OnListViewScrollListener(getActivity().getApplicationContext(), new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int position = view.getLastVisiblePosition();
                // Once a footer is added, ListView's getAdapter returns a wrapper whose count
                // includes the footer, so this fires when the footer row is visible after
                // scrolling stops; with 20 items the count is 21 and position 20 triggers
                // loadMore.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && position == view.getAdapter().getCount() - 1) {
                    loadMore();

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Tags the scroll listener with the activity's hash code, the same kind of key the adapter
        // uses to tag its image loads.
        onScrollListener.setTag(getActivity().hashCode());
        listView.setOnScrollListener(onScrollListener);
        // 上拉加载更多
        footerView = ViewUtilController.getInstance().createFooterView(ViewFactory.from(getActivity()).getLayoutInflater());
        // The footer is added before setAdapter, which older Android versions require for footers.
        listView.addFooterView(footerView);
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");

        adapter = new MyPraiseAdapter(getActivity(), praiseList);
        listView.setAdapter(adapter);

        // listview item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Converts the list position into an index into praiseList; a tap on the footer
                // gives an index equal to the size, which the range check below rejects.
                position -= listView.getHeaderViewsCount();// 过滤掉Headerview

                if (position < 0 || position > praiseList.size() - 1)
                    return;
                MyPraiseModel data = praiseList.get(position);
                // A praise without a review opens the topic itself; one with a review opens the
                // topic at that review.
                if (data.review_id <= 0)
                    TopicDetailActivity.open(getActivity(), data.topic_id);
                else
                    TopicDetailActivity.openFromMessage(getActivity(), data.topic_id, data.review_id, "", true, null);
            }
        });

        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading view retries with the full loading state, for example after
                // the offline or empty status is shown.
                reload();
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        TitleBarCommon title = getTitleBar();
        title.setTitle("赞");
        title.setLeftButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    /**
     * 重新加载
     */
    final void reload() {
        loadData(true);
    }

    /**
     * 加载数据
     * @param isFirstTime 是否显示加载中状态
     */
    final void loadData(boolean isFirstTime) {
        if (isFirstTime) {
            refreshList.setVisibility(View.GONE);
            // Hides the list and sets a fixed status code on the loading view until the response
            // arrives.
            loadingView.setStatus(111101);
        }
        // An empty cursor asks for the first page; the response handler decides whether to replace
        // or append by event.isLoadMore.
        CommunityController.getInstance().loadMyPraiseData("");
    }

    /**
     * 加载更多
     */
    final void loadMore() {
        // Does nothing when the list is empty, since there is no last item to use as a cursor.
        if (praiseList.size() > 0) {
            ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
            MyPraiseModel last = praiseList.get(praiseList.size() - 1);
            // The _id of the last loaded item is the paging cursor for the next request.
            CommunityController.getInstance().loadMyPraiseData(last._id);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_my_praise;
    }

    /**
     * 获取我的赞数据回调
     */
    public void onEventMainThread(GetMyPraiseDataEvent event) {
        // Each response, whether it succeeded or not, ends the pull refresh, hides the loading
        // view and resets the footer.
        refreshList.onRefreshComplete();
        loadingView.hide();
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        // A failed response or a null list leaves the current items untouched.
        if (event.isSuccess && event.dataList != null) {
            // A first page or a refresh replaces the items, while a load-more response appends to
            // them.
            if (!event.isLoadMore) {
                praiseList.clear();
            }
            praiseList.addAll(event.dataList);
            adapter.notifyDataSetChanged();
        }

        // An empty result hides the list and shows either the offline status or the no-praise
        // message, chosen by the current network state; if data was already loaded, a failed
        // refresh keeps it visible.
        if (praiseList.size() == 0) {
            refreshList.setVisibility(View.GONE);
            if (!NetWorkStatusUtil.isConnected(getActivity())) {
                loadingView.setStatus(30300001);
            } else {
                loadingView.setContent(20200001, R.string.no_my_praise_list);
            }
        } else {
            refreshList.setVisibility(View.VISIBLE);
        }
    }
}

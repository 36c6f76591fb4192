/*
 * Shows one community's helper ranking as a paged list. load and loadMore send requests through
 * CommunityController, and onEventMainThread takes the result event, replacing the rows for first
 * load and refresh or appending them for more, then sets the footer text and loading view status.
 * isLoading is set when a request starts and cleared when its result arrives. The scroll listener
 * calls loadMore when scrolling stops with the footer position in view, and loadMore stops
 * requesting at 100 rows. It must run inside RankFragmentActivity, which it casts to update the
 * rule button.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.LoadBangbangAllModelEvent;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮帮榜：圈子里帮别人解答最多的圈友。下拉刷新，滚到底加载下一页(最多前100名)，点一行看圈友主页。
 */
public class BangbangFragment extends PeriodBaseFragment {
    /** 首次加载、下拉刷新、翻页 */
    private static final int LOAD_FIRST = 1;
    /**
     * The type is passed to loadBangbangModel and read back from event.loadType, where only
     * LOAD_MORE means append.
     */
    private static final int LOAD_REFRESH = 2;
    private static final int LOAD_MORE = 3;

    private String commId;
    /**
     * Backing list shared with RankListAdapter; it is changed in place and the adapter is then
     * notified.
     */
    List<RankModel> rankModels = new ArrayList<RankModel>();
    /**
     * 最近一次取到的整页数据(规则链接等)，排行榜页的规则按钮读它
     */
    public RankAllModel rankAllModel;
    RankListAdapter adapter;
    /**
     * Set when a request starts and cleared when the result event arrives.
     */
    boolean isLoading = false;
    /**
     * Index of the last visible list position, updated on every scroll.
     */
    int visibleLastIndex = 0;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private LoadingView loadingView;
    private View footerView;
    private ProgressBar footerProgress;
    private TextView loadMoreView;

    /**
     * Arguments go in a Bundle so they survive re-creation of the fragment; onCreate reads commId
     * back.
     */
    public static BangbangFragment newInstance(String commId, boolean isJoinCommunity) {
        BangbangFragment fragment = new BangbangFragment();
        Bundle bundle = new Bundle();
        bundle.putString("commId", commId);
        bundle.putBoolean("isJoinCommunity", isJoinCommunity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commId stays a string here and is turned into an int by StringUtils.toInt for each
        // request.
        commId = getArguments().getString("commId");
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_bangbang_rank;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must exist before load, which sets the loading view's status.
        initViews();
        load(LOAD_FIRST);
    }

    private void initViews() {
        // the rank screen's own title bar heads both pages
        getTitleBar().setCustomTitleBar(-1);
        loadingView = (LoadingView) getRootView().findViewById(R.id.rank_loadingview);
        refreshListView = (PullToRefreshListView) getRootView().findViewById(R.id.pulllistview);
        listView = refreshListView.getRefreshableView();
        // The footer is added before setAdapter, as ListView requires on older platforms, and
        // stays hidden until a result or page request.
        footerView = ViewFactory.from(getActivity()).getLayoutInflater().inflate(R.layout.listfooter_more, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        loadMoreView = (TextView) footerView.findViewById(R.id.load_more);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        adapter = new RankListAdapter(getActivity(), rankModels, 2);
        listView.setAdapter(adapter);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(LOAD_REFRESH);
            }
        });
        // Tapping the loading view retries a first load.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(LOAD_FIRST);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling has stopped, no request is running and
                // visibleLastIndex equals the row count; example: 20 rows, firstVisibleItem 12 and
                // 9 items visible give 12 + 9 - 1 = 20.
                if (scrollState == SCROLL_STATE_IDLE && !isLoading && visibleLastIndex == adapter.getCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // the footer follows the rows
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the ranking rows, such as the footer, are ignored.
                if (position >= 0 && position < rankModels.size()) {
                    CommunityEventDispatcher.getInstance().jumpToPersonActivity(getActivity(),
                            rankModels.get(position).user_id, 3, "帮帮榜", null);
                }
            }
        });
    }

    private void load(int loadType) {
        // A call while a request is in flight does nothing, so a refresh pulled during paging is
        // dropped; the pending result still stops the pull spinner.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // The full-screen loading state shows only when there are no rows yet; otherwise the old
        // rows stay visible.
        if (rankModels.size() == 0) {
            loadingView.setStatus(getActivity(), 111101);
        }
        // Offset 0 fetches from the top for both first load and refresh.
        CommunityController.getInstance().loadBangbangModel(getActivity(), StringUtils.toInt(commId), 0, loadType);
    }

    final void loadMore() {
        // At 100 rows no request is sent and the footer shows the cap message; isLoading is left
        // unchanged.
        if (rankModels.size() >= 100) {
            footerView.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
            loadMoreView.setText("仅显示前100名的圈友~");
            return;
        }
        // The scroll listener checks isLoading before calling; this sets it for the request.
        isLoading = true;
        footerView.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
        loadMoreView.setText("正在加载更多...");
        // The current row count is the offset, so the next page starts right after the last shown
        // row.
        CommunityController.getInstance().loadBangbangModel(getActivity(), StringUtils.toInt(commId), rankModels.size(), LOAD_MORE);
    }

    public void onEventMainThread(LoadBangbangAllModelEvent event) {
        // Runs for every result: loading is cleared and the pull spinner stopped before the data
        // is checked.
        isLoading = false;
        refreshListView.onRefreshComplete();
        if (event.rankAllModel != null) {
            // A null result changes no rows, so the old list stays after a failed request.
            if (event.loadType == LOAD_MORE) {
                rankModels.addAll(event.rankAllModel.experts);
            } else {
                // Only first loads and refreshes replace the page data that the rank screen reads.
                rankAllModel = event.rankAllModel;
                // 排行榜只有帮帮榜一页时没有翻页，规则按钮在这里绑上本榜的规则
                if (((RankFragmentActivity) getActivity()).tabCount == 1) {
                    ((RankFragmentActivity) getActivity()).updateRuleButton(1);
                }
                // Clearing and refilling keeps the same list object the adapter holds.
                rankModels.clear();
                rankModels.addAll(event.rankAllModel.experts);
            }
            adapter.notifyDataSetChanged();
        }
        footerProgress.setVisibility(View.GONE);
        // The footer shows the end message after every result and is hidden only when the list is
        // empty.
        footerView.setVisibility(rankModels.size() == 0 ? View.GONE : View.VISIBLE);
        loadMoreView.setText("数据都加载完了哦！");
        // Rows win; with no rows the status shown depends on whether the network is available.
        if (rankModels.size() > 0) {
            loadingView.hide();
            refreshListView.setVisibility(View.VISIBLE);
        } else if (!NetWorkStatusUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
            loadingView.setStatus(getActivity(), 30300001);
        } else {
            loadingView.setStatus(getActivity(), 20200001);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is built in initViews, so it can be null if the views were never created.
        if (adapter != null) {
            adapter.unregisterEvents();
        }
    }
}

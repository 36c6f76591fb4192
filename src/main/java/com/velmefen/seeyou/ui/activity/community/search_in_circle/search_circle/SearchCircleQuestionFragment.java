/*
 * Searches the question-and-answer results inside one circle and shows them in a pull-to-refresh
 * list with a load-more footer and a tips banner. onCreate reads the keyword, id and type from the
 * host activity's intent, and onActivityCreated builds the views, starts the first load and then
 * wires the listeners. loadData only sends a search through CommunityController; results arrive
 * later in onEventMainThread as a SearchResultEvent, and only search type 1 is handled. The
 * isRequesting flag stops requests from overlapping, and page decides whether a result replaces or
 * extends items and itemIds, which are the lists handed to the adapter.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultItemModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultModel;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子内搜索问答Fragment
 */
public class SearchCircleQuestionFragment extends PeriodBaseFragment {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private Context context;
    private TextView tipsView;
    private ProgressBar footerProgress;
    private TextView loadMoreView;
    private LoadingView loadingView;
    private LinearLayout footerView;

    /**
     * Built on the first result that carries a model; later results only call notifyDataSetChanged
     * on it.
     */
    SearchCircleQuestionAdapter adapter;
    /**
     * Result rows in display order; emptied when a page-1 result arrives and appended to for later
     * pages.
     */
    private List<SearchResultItemModel> items;
    /**
     * Ids of the rows in items, kept in the same order and cleared at the same time.
     */
    private List<Integer> itemIds = new ArrayList<>();
    /**
     * page is 1-based and holds the page of the request in flight or last sent.
     */
    int page = 1, pendingCount;
    /**
     * Set when a request is sent and cleared only by a type-1 SearchResultEvent; while it is true,
     * loadData does nothing.
     */
    boolean isRequesting;
    private String keyword;
    /**
     * Both id and type fall back to 0 when the intent lacks the extra, and both go unchanged to
     * the search call.
     */
    private int id;
    private int type;

    /**
     * The arguments Bundle stays empty, because every input is read from the activity's intent in
     * onCreate.
     */
    public static SearchCircleQuestionFragment newInstance() {
        SearchCircleQuestionFragment fragment = new SearchCircleQuestionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_search_circle_question;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for the adapter, the skin calls and the network checks.
        context = getActivity().getApplicationContext();
        items = new ArrayList<>();
        keyword = getActivity().getIntent().getStringExtra("keyword");
        id = getActivity().getIntent().getIntExtra("id", 0);
        type = getActivity().getIntent().getIntExtra("type", 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must come first, since startLoading uses loadingView, the list and tipsView;
        // listeners are bound only after the first request is sent.
        initViews();
        startLoading();
        bindListeners();
    }

    private void initViews() {
        getTitleBar().setCustomTitleBar(-1);
        pullToRefreshListView = (PullToRefreshListView) getRootView().findViewById(R.id.pulllistview);
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        listView = pullToRefreshListView.getRefreshableView();
        initFooterView();
        // The footer is attached here, before refreshAdapter ever sets an adapter on the list.
        listView.addFooterView(footerView);
        tipsView = (TextView) getRootView().findViewById(R.id.tips);
        tipsView.setText("没有满意答案？\n去" + Helper.getCommunityName() + "发布【求助】标签话题~");
        applySkin();
    }

    private void initFooterView() {
        footerView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listfooter_more, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        loadMoreView = (TextView) footerView.findViewById(R.id.load_more);
    }

    /**
     * The footer and its label are made visible in every state, and an empty footermsg picks the
     * state's default text; NORMAL clears the text instead. Any exception is printed and
     * swallowed.
     */
    private void setFooterState(ViewUtilController.ListViewFooterState footerState, String footermsg) {
        try {
            footerView.setVisibility(View.VISIBLE);
            loadMoreView.setVisibility(View.VISIBLE);
            if (footerState == ViewUtilController.ListViewFooterState.NORMAL) {
                loadMoreView.setText("");
                footerProgress.setVisibility(View.INVISIBLE);
            } else if (footerState == ViewUtilController.ListViewFooterState.LOADING) { // 正在加载状态
                if (StringUtils.isEmpty(footermsg)) {
                    loadMoreView.setText("正在加载更多...");
                } else {
                    loadMoreView.setText(footermsg);
                }
                footerProgress.setVisibility(View.VISIBLE);
            } else if (footerState == ViewUtilController.ListViewFooterState.COMPLETE) {
                if (StringUtils.isEmpty(footermsg)) {
                    loadMoreView.setText("没有更多结果啦~");
                } else {
                    loadMoreView.setText(footermsg);
                }
                footerProgress.setVisibility(View.INVISIBLE);
            } else if (footerState == ViewUtilController.ListViewFooterState.ERROR) {
                if (StringUtils.isEmpty(footermsg)) {
                    loadMoreView.setText("加载失败！");
                } else {
                    loadMoreView.setText(footermsg);
                }
                footerProgress.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLoading() {
        // The list is hidden behind the loading view, while the tips banner stays visible.
        loadingView.setStatus(getActivity(), 111101);
        pullToRefreshListView.setVisibility(View.INVISIBLE);
        tipsView.setVisibility(View.VISIBLE);
        // A plain first load: not a refresh and not load-more, so page is set to 1.
        loadData(false, false);
    }

    private void loadData(boolean isRefresh, boolean isLoadMore) {
        // A call made while a request is in flight is dropped whole, pull-to-refresh included. For
        // example, reaching the bottom during the first load sends nothing more.
        final boolean req = !isRequesting;
        if (req) {
            isRequesting = true;
            // Refresh shows the pull indicator and restarts at page 1; showResultState later ends
            // the indicator.
            if (isRefresh) {
                pullToRefreshListView.setRefreshing();
                page = 1;
                pullToRefreshListView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            } else {
                // Rows already shown stay visible during a reload; with no rows, the loading view
                // covers the empty list instead.
                if (items.size() > 0) {
                    loadingView.hide();
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setStatus(getActivity(), 111101);
                    pullToRefreshListView.setVisibility(View.INVISIBLE);
                    tipsView.setVisibility(View.VISIBLE);
                }

                // page is raised before the request is sent, so the request asks for the next
                // page. A plain reload resets it to 1, and so does a pull-to-refresh.
                if (isLoadMore) {
                    setFooterState(ViewUtilController.ListViewFooterState.LOADING, "");
                    page++;
                } else {
                    page = 1;
                }
            }
            // The search type is fixed at 1, the same value onEventMainThread filters on. After
            // page 1 is shown, one load-more sends page 2.
            CommunityController.getInstance().searchInCircle(getActivity().getApplicationContext(), keyword, 1/*问答*/, page, id, type);
        }
    }

    public void onEventMainThread(SearchResultEvent event) {
        try {
            // Events of other search types are ignored and leave isRequesting set.
            if (event.searchType == 1) {
                isRequesting = false;
                // A null result still clears isRequesting and still runs showResultState, which
                // then reflects the rows already held.
                if (event.result != null) {
                    SearchResultModel model = event.result;
                    List<SearchResultItemModel> datas = model.docs;

                    // Page 1 replaces the rows, and later pages append. For example, a page-2
                    // reply with 10 docs after a 10-row page 1 leaves 20 rows.
                    if (page == 1) {
                        items.clear();
                        itemIds.clear();
                    }
                    items.addAll(datas);
                    for (SearchResultItemModel item : datas)
                        itemIds.add(item.id);

                    // cust and search_key reach the adapter only when it is first built; after
                    // that, new values from later results are not passed on.
                    refreshAdapter(model.cust, model.search_key);
                }

                showResultState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshAdapter(String cust, String search_key) {
        loadingView.hide();
        pullToRefreshListView.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.VISIBLE);
        // The footer is set to COMPLETE after every result, whatever the number of docs returned.
        setFooterState(ViewUtilController.ListViewFooterState.COMPLETE, "");

        if (adapter == null) {
            adapter = new SearchCircleQuestionAdapter(context, items, keyword, itemIds, cust, search_key);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks one of four states from network status and row count; the tips banner is visible in
     * all of them.
     */
    private void showResultState() {
        if (!NetWorkStatusUtil.isConnected(context)) {//无网络
            if (items.size() == 0) {
                loadingView.setStatus(getActivity(), 30300001);
                pullToRefreshListView.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            } else {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            if (items.size() == 0) {
                loadingView.setStatus(getActivity(), 20200001, "未找到相关内容\n换个关键词或到" + Helper.getCommunityName() + "发表话题求助一下吧~");
                pullToRefreshListView.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            } else {
                pullToRefreshListView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        }
        // Called on every path, so a spinner started by setRefreshing in loadData is always
        // stopped.
        pullToRefreshListView.onRefreshComplete();
    }

    private void bindListeners() {
        // Tapping the loading view retries as a plain reload from page 1.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(false, false);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current time as an abbreviated date and time for the pull header's
                // last-updated label.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);

                loadData(true, false);
            }
        });

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer, so this holds once the footer is in view. With 10
                // rows and the footer, the count is 11 and the last visible position is 10.
                if (scrollState == SCROLL_STATE_IDLE
                        && listView.getLastVisiblePosition() + 1 == listView
                        .getCount()) {
                    setFooterState(ViewUtilController.ListViewFooterState.LOADING, "");

                    // Re-attaches the footer if the list no longer has one.
                    if (listView.getFooterViewsCount() < 1) {
                        listView.addFooterView(footerView);
                    }
                    // No end-of-results check is made here, so each idle stop at the bottom asks
                    // for the next page. The footer shows LOADING even when loadData then drops
                    // the call.
                    loadData(false, true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only records an analytics event; no screen is opened.
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "ss-zytw");
            }
        });
    }

    /**
     * Takes the tips banner's background and text colour from the current skin through SkinEngine.
     */
    private void applySkin() {
        SkinEngine.getInstance().setViewBackground(context, (View) tipsView, R.drawable.apk_all_spreadkuang_tow);
        SkinEngine.getInstance().setViewTextColor(context, tipsView, R.color.black_b);
    }

}

/*
 * Shows keyword search results for knowledge tips as a paged list with a footer row and a loading
 * view. search() clears the list and asks the injected controller for page 1, and scrolling near
 * the end calls loadMore(), which asks for the next page through the same requestData() path.
 * Results come back as a KnowledgeEvent on the main thread. There, stale responses are dropped,
 * new tips are appended to the list the adapter already wraps, and the footer and loading view are
 * updated. A TipsDetailEvent copies favorite flags back onto matching tips.
 */
package com.velmefen.baby.found.found.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velmefen.baby.common.ui.BabyFragment;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.adapter.KnowledgeTipAdapter;
import com.velmefen.baby.found.found.controller.KnowledgeController;
import com.velmefen.baby.found.found.controller.TodayBabyDetailController;
import com.velmefen.baby.found.found.data.FoundConstant;
import com.velmefen.baby.found.found.data.SerializableList;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 搜索内容
 */
public class KnowledgeSearchFragment extends BabyFragment {

    /**
     * Sends the search requests whose results arrive through onEventMainThread(KnowledgeEvent).
     */
    @Inject
    KnowledgeController controller;
    private PullToRefreshListView pullToRefreshList;
    private LoadingView loadingView;
    private ListView listView;
    private View footerView;
    KnowledgeTipAdapter adapter;
    List<TodayBabyTipDo> tips;
    /**
     * Set just before each request and cleared by the KnowledgeEvent of the latest request. The
     * scroll listeners check it so they don't start a second page while one is pending.
     */
    boolean loading;
    /**
     * Responses still pending for requests that a newer request replaced; they are dropped.
     */
    private int staleResponses;
    /**
     * Together with isLoadMore, tells requestData and the event handler whether the pending
     * request is a refresh, a next page, or a new search (both false).
     */
    private boolean isRefresh;// 刷新
    private boolean isLoadMore;// 要加载更多
    /**
     * Index of the last visible row, recomputed on every onScroll and compared with the adapter
     * count to decide when to load the next page.
     */
    int lastVisibleItem;
    private ImageView bgImage;
    private String keyword;
    /**
     * True after the last response carried tips. requestData only advances page on load-more when
     * it is set, so a page that came back empty is asked for again rather than skipped.
     */
    private boolean hasData;
    /**
     * Cleared only when a new search returns nothing, which stops onScroll from calling loadMore;
     * set again whenever tips arrive.
     */
    boolean canLoadMore = true;
    /**
     * Flips on every handled KnowledgeEvent, so the footer text alternates between two messages
     * from one response to the next.
     */
    private boolean finishedFlag;
    /**
     * One-based page number sent with each request; refresh and new search reset it to 1.
     */
    private int page = 1;

    public KnowledgeSearchFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_knowledge_search;
    }

    @Override
    protected void initView(View view) {
        titleBarCommon.setCustomTitleBar(-1);
        bindViews(view);
        bindListeners();
    }

    private void bindViews(View view) {
        bgImage = (ImageView) view.findViewById(R.id.imgBg);
        pullToRefreshList = (PullToRefreshListView) view
                .findViewById(R.id.pulllistview);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        listView = pullToRefreshList.getRefreshableView();
        listView.setClipToPadding(false);
        footerView = ViewUtilController.getInstance().createFooterView(LayoutInflater.from(getActivity()));
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
        // The footer is added before setAdapter, which older Android versions require for footer
        // views to show.
        listView.addFooterView(footerView);
        listView.setDivider(null);
        // The adapter wraps this same list, so the later clear() and addAll() calls followed by
        // notifyDataSetChanged() update the rows without a new adapter.
        tips = new ArrayList<TodayBabyTipDo>();
        adapter = new KnowledgeTipAdapter(getActivity(), tips);
        listView.setAdapter(adapter);
        // The pull gesture is turned off here, although bindListeners still registers a refresh
        // listener.
        pullToRefreshList.setPullToRefreshEnabled(false);
    }

    /**
     * Starts a new search for keyword. An empty or null keyword with isEmptyTip true only shows a
     * toast and sends nothing; with isEmptyTip false the request goes out even for an empty
     * keyword. Both mode flags are cleared first so requestData takes the new-search branch. The
     * old tips are cleared before the request so the new results are not appended to them.
     */
    public void search(String keyword, boolean isEmptyTip) {
        this.keyword = keyword;
        isRefresh = false;
        isLoadMore = false;
        if (TextUtils.isEmpty(keyword) && isEmptyTip) {
            ToastUtils.showToast(getActivity(), getString(R.string.no_search_content));
        } else {
            DeviceUtils.hideSoftKeyboard(getActivity());
            tips.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            requestData();
        }
    }

    public void setBlackBackground() {
        bgImage.setBackgroundResource(R.color.black_f);
    }

    /**
     * Sets up the views for the pending mode and sends one request for page. Example for load
     * more: after page 1 returned tips, hasData is true and page becomes 2; if page 2 then comes
     * back empty, hasData turns false and the next load-more asks for page 2 again. Without a
     * network nothing is sent, loading is left unchanged, and the loading view gets the same
     * status the event handler sets for a lost network.
     */
    private void requestData() {
        if (NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
            if (isRefresh) {
                page = 1;
                listView.setVisibility(View.VISIBLE);
                pullToRefreshList.setRefreshing();
                loadingView.setStatus(0);
            } else if (isLoadMore) {
                if (hasData) {
                    page++;// 对第一次没信息的时候进行判断
                }
                listView.setVisibility(View.VISIBLE);
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "正在帮您翻页哦...");
                loadingView.setStatus(0);
            } else {
                // A new search hides the list and resets the footer until the first page arrives.
                page = 1;
                listView.setVisibility(View.GONE);
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                loadingView.setStatus(111101);
            }
            // A request is still pending, so its response becomes one of the stale ones the event
            // handler drops.
            if (loading) {
                staleResponses++;
            }
            loading = true;
            controller.searchKnowledge(getActivity(), keyword, page);
        } else {
            listView.setVisibility(View.GONE);
            ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
            loadingView.setStatus(30300001);
        }
    }

    private void bindListeners() {
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pullRefresh();

            }
        });
        pullToRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    // Calls loadMore when scrolling stops with the last visible row index equal to
                    // the adapter count, the position just past the last tip. Unlike onScroll,
                    // this check ignores canLoadMore. Any exception is printed and swallowed.
                    int itemsLastIndex = adapter.getCount();
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && !loading && lastVisibleItem == itemsLastIndex) {
                        loadMore();
                    }
                    DeviceUtils.hideSoftKeyboard(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 5 and visibleItemCount 8 give lastVisibleItem 12.
                lastVisibleItem = firstVisibleItem - 1 + visibleItemCount;
                if (adapter != null) {
                    // With 30 tips this fires when row 20, ten rows before the end, becomes the
                    // last visible one; the second check fires at the adapter count plus 2. Both
                    // checks need no pending request and canLoadMore set.
                    int itemsLastIndex = adapter.getCount() - 10;
                    if (!loading && lastVisibleItem == itemsLastIndex
                            && canLoadMore) {
                        loadMore();
                    }
                    if (!loading && lastVisibleItem == adapter.getCount() + 2
                            && canLoadMore) {
                        loadMore();
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Position tips.size() is the row after the last tip, where the footer sits, so
                // clicks there open nothing.
                if (tips.size() != position)
                    openTipDetail(position);
            }
        });
    }


    /**
     * 下拉刷新
     */
    final void pullRefresh() {
        isRefresh = true;
        isLoadMore = false;
        requestData();
    }

    /**
     * 加载更多
     */
    final void loadMore() {
        isRefresh = false;
        isLoadMore = true;
        requestData();
    }

    /**
     * Hands the whole current tip list to the detail screen, with the clicked position carried as
     * a string in the list's tag. Nothing opens when the list is null or empty.
     */
    private void openTipDetail(int position) {
        if (tips != null && tips.size() > 0) {
            SerializableList<TodayBabyTipDo> tt = new SerializableList<TodayBabyTipDo>();
            tt.setList(tips);
            tt.setTag(position + "");
            TodayBabyDetailActivity.startWithList(getActivity(), tt,
                    FoundConstant.TYPE_KNOWLEDGE_SEARCH);
        }
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(KnowledgeController.KnowledgeEvent knowledgeEvent) {
        // Each drop uses up one count, so with one replaced request pending, the first event to
        // arrive is the one discarded.
        if (staleResponses > 0) {
            staleResponses--;
            return;
        }
        // Done for every event of the latest request, whatever the outcome, so the pending state
        // and refresh indicator never stay on.
        loading = false;
        loadingView.setStatus(0);
        pullToRefreshList.onRefreshComplete();
        String viewText;
        if (!finishedFlag) {
            finishedFlag = true;
            viewText = "哇，都看完啦~";
        } else {
            finishedFlag = false;
            viewText = "再看看其他知识吧~";
        }
        // The network is checked again when the response arrives. A refresh or next page only gets
        // a toast, so the tips already shown stay; a new search swaps the list for the no-network
        // status.
        if (!NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
            if (isRefresh || isLoadMore) {// 加载刷新
                ToastUtils.showToast(getActivity(), "请检查网络设置！");
            } else {
                listView.setVisibility(View.GONE);
                loadingView.setStatus(30300001);
            }
            ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
        } else {
            List<TodayBabyTipDo> tipList = knowledgeEvent.tips;
            // An empty result on a refresh or next page keeps the shown tips and marks the footer
            // complete. On a new search it shows the empty state and turns off loadMore from
            // onScroll.
            if (tipList == null || tipList.size() == 0) {
                if (isRefresh || isLoadMore) {// 加载刷新
                    hasData = false;
                    ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, viewText);
                } else {
                    listView.setVisibility(View.GONE);
                    loadingView.setStatusWithText(20200001, "没有内容哦~");
                    ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                    canLoadMore = false;
                }
            } else {
                hasData = true;
                // Tips are appended to the list the adapter wraps, and canLoadMore is turned back
                // on so scrolling can fetch further pages.
                tips.addAll(tipList);
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, viewText);
                canLoadMore = true;
                if (adapter == null) {
                    adapter = new KnowledgeTipAdapter(getActivity(), tips);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                listView.setVisibility(View.VISIBLE);
                loadingView.setStatus(0);
            }
        }
    }

    /**
     * Reacts only to flag 0, whose collectMap maps tip id to a favorite value. Every tip with a
     * matching id takes that value, including several tips that share one id. A null event and any
     * other flag are ignored.
     */
    public void onEventMainThread(TodayBabyDetailController.TipsDetailEvent event) {
        if (event == null)
            return;
        switch (event.flag) {
            case 0:
                if (event.collectMap != null && event.collectMap.size() > 0
                        && tips != null && tips.size() > 0) {
                    Map<Integer, Integer> map = event.collectMap;
                    int id;
                    int favorite;
                    for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
                        id = entry.getKey();
                        favorite = entry.getValue();
                        for (int i = 0; i < tips.size(); i++) {
                            if (id == tips.get(i).getId()) {
                                tips.get(i).setFavorite_tips(favorite);
                            }
                        }
                    }
                }
                break;
            case 1:
                break;
            default:
                break;
        }
    }

}

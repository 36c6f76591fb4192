/*
 * Shows food results in a pull-to-refresh list, either for a typed keyword or for a category id.
 * search() fixes the mode and clears the list; category mode first calls loadCacheForCategory, and
 * keyword mode calls requestData directly. requestData sends the offset, keyword and category to
 * the controller, and each reply comes back through onEventMainThread, which keeps only events
 * whose listType fits the mode. The refreshing and loadingMore flags tell both methods whether to
 * reset the list, page on, or show the full-screen loading view, while requesting stops
 * scroll-driven loads until a reply arrives.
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
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.adapter.CanEatSearchAdapter;
import com.velmefen.baby.found.found.controller.CanEatController;
import com.velmefen.baby.found.found.data.CanEatCategoryListDo;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CanEatSearchFragment extends BabyFragment {


    private PullToRefreshListView pullListView;
    private ListView listView;
    private View footerView;
    private LoadingView loadingView;
    private ImageView bgImage;
    CanEatSearchAdapter adapter;
    private String keyword;
    private boolean refreshing;
    private boolean loadingMore;
    boolean requesting; // 正在请求数据时不再发起新的请求
    /**
     * Set in onScroll as firstVisibleItem - 1 + visibleItemCount; with rows 0 to 7 on screen it is
     * 0 - 1 + 8 = 7. The scroll listener compares it with adapter.getCount() to detect the end of
     * the list.
     */
    int lastVisibleIndex;
    /**
     * Set to true only in search() when an id other than -1 arrives, and nothing here sets it
     * back. It picks which listType the event handler accepts and what requestData sends.
     */
    private boolean fromCategory;
    /**
     * True between a category search and its first matching reply. That reply is treated as the
     * cached batch and is followed by a network request.
     */
    private boolean firstLoad;
    /**
     * Flips on each empty reply, so the footer alternates between two end-of-list messages.
     */
    private boolean endHintShown;
    List<CanEatCategoryListDo> dataList = new ArrayList<>();
    int categoryId = -1;

    @Inject
    CanEatController controller;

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
        initViews(view);
        initListeners();
    }

    private void initViews(View view) {
        bgImage = (ImageView) view.findViewById(R.id.imgBg);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        listView = pullListView.getRefreshableView();
        listView.setClipToPadding(false);
        footerView = ViewUtilController.getInstance().createFooterView(LayoutInflater.from(getActivity()));
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
        // Added before setAdapter, as older ListView versions require. It holds the paging and
        // end-of-list text set through updateFooterState.
        listView.addFooterView(footerView);
        listView.setDivider(null);
        adapter = new CanEatSearchAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);
        pullListView.setPullToRefreshEnabled(true);
    }

    private void initListeners() {
        // A tap on the loading view retries with whatever refreshing and loadingMore flags were
        // last set.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh();
            }
        });
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    int itemCount = adapter.getCount();
                    // Pages on once scrolling stops with lastVisibleIndex equal to the adapter
                    // count, e.g. 20 with 20 items loaded. This check does not read hasMore.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && !requesting && lastVisibleIndex == itemCount) {
                        loadMore();
                    }
                    DeviceUtils.hideKeyboard(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                lastVisibleIndex = firstVisibleItem - 1 + visibleItemCount;
                if (adapter != null) {
                    // Prefetches when the last visible row is exactly ten short of the adapter
                    // count, e.g. at index 30 with 40 items loaded. A fling can skip past that
                    // exact index.
                    int leaveCount = adapter.getCount() - 10;
                    if (!requesting && lastVisibleIndex == leaveCount && hasMore) {
                        loadMore();
                    }

                    if (!requesting && lastVisibleIndex == adapter.getCount() + 2 && hasMore) {
                        loadMore();
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A position equal to dataList.size() is taken as the footer row and ignored; any
                // other position indexes straight into dataList.
                if (dataList.size() != position) {
                    if (categoryId != -1){
                        TongJi.onEvent("fl-swxq");
                    }else{
                        TongJi.onEvent("nbncss-swxq");
                    }
                    CanEatDetailActivity.start(getActivity(),dataList.get(position).getId(),dataList.get(position).getTitle());
                }
            }
        });

    }

    /**
     * Both flags are set before requestData, which reads them to pick its branch. The event
     * handler reads them again when the reply arrives.
     */
    final void refresh() {
        refreshing = true;
        loadingMore = false;
        requestData();
    }

    final void loadMore() {
        refreshing = false;
        loadingMore = true;
        requestData();
    }

    /**
     * Start index sent to the controller. It is reset to 0 for a refresh or a fresh request, kept
     * for loadMore, and advanced by each non-empty page in onEventMainThread.
     */
    private int offset = 0;
    /**
     * Cleared only by an empty reply that came from neither a refresh nor a page load, and set
     * again by any non-empty page. Only the onScroll prefetch reads it.
     */
    boolean hasMore = true;


    /**
     * Takes one of three cases. A refresh resets offset and shows the pull spinner. A page load
     * keeps offset and shows paging text in the footer. Anything else (a fresh search or a retry)
     * resets offset and, if nothing is listed yet, hides the list behind the loading view.
     * requesting is raised before the call so scroll events cannot start a second request.
     */
    final void requestData() {
        if (refreshing) {
            offset = 0;
            listView.setVisibility(View.VISIBLE);
            pullListView.setRefreshing();
            loadingView.setStatus(0);
        } else if (loadingMore) {
            listView.setVisibility(View.VISIBLE);
            ViewUtilController.getInstance().updateFooterState(footerView,
                    ViewUtilController.ListViewFooterState.LOADING, "正在帮您翻页哦...");
            loadingView.setStatus(0);
        } else {
            offset = 0;
            if (dataList.size() <= 0) {
                listView.setVisibility(View.GONE);
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                loadingView.setStatus(111101);
            }
        }
        requesting = true;
        controller.requestCanEatList(getActivity(), fromCategory, keyword, offset, categoryId);
    }

    /**
     * Used for the first load of a category: hides the list, shows the loading view and calls
     * loadCacheForCategory. The reply arrives with firstLoad set, and the handler then starts the
     * network request.
     */
    private void requestByCategory() {
        requesting = true;
        listView.setVisibility(View.GONE);
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
        loadingView.setStatus(111101);
        controller.loadCacheForCategory(categoryId);
    }

    public void setBackground() {
        bgImage.setBackgroundResource(R.color.black_f);
    }

    /**
     * An empty key with id -1 only shows a toast and leaves the list as it is. Otherwise the list
     * is cleared and redrawn before the request, so old results vanish at once. Both paging flags
     * are cleared, so requestData takes its fresh-request branch.
     */
    public void search(String key,int id) {
        keyword = key;
        refreshing = false;
        loadingMore = false;
        categoryId = id;
        if (categoryId != -1) {
            fromCategory = true;
            firstLoad = true;
        }
        if (TextUtils.isEmpty(key) && id == -1) {
            ToastUtils.show(getActivity(), getString(R.string.no_search_content));
        } else {
            DeviceUtils.hideKeyboard(getActivity());
            dataList.clear();
            if (adapter!= null){
                adapter.notifyDataSetChanged();
            }
            if (fromCategory) {
                requestByCategory();
            }else{
                requestData();
            }
        }
    }

    public void onEventMainThread(CanEatController.CanEatListEvent event) {

            // Type 3 replies belong to category mode and type 2 to keyword mode; any other event
            // is ignored and leaves requesting set.
            if ((fromCategory && event.listType == 3) || (!fromCategory && event.listType == 2)) {
                requesting = false;
                pullListView.onRefreshComplete();
                List<CanEatCategoryListDo> list = event.categoryLists;
                // Cached rows, if any, are shown at once. requestData then runs with both paging
                // flags false, so offset is 0 and the network page later replaces these rows
                // through the offset-0 clear below.
                if (firstLoad) {
                    firstLoad = false;
                    if (list != null && list.size() > 0) {
                        loadingView.setStatus(0);
                        listView.setVisibility(View.VISIBLE);
                        dataList.clear();
                        dataList.addAll(list);
                        adapter.notifyDataSetChanged();
                        pullListView.setRefreshing();
                    }
                    requestData();
                } else {
                    loadingView.setStatus(0);
                    // Handles an empty page. After a refresh or page load only the footer changes.
                    // Otherwise hasMore is cleared, and an empty list gives way to an offline or
                    // no-result message.
                    if (list == null || list.size() == 0) {
                        String complead;
                        if (!endHintShown) {
                            endHintShown = true;
                            complead = "哇，都看完啦~";
                        } else {
                            endHintShown = false;
                            complead = "再看看其他知识吧~";
                        }
                        if (refreshing || loadingMore) {
                            ViewUtilController.getInstance().updateFooterState(footerView,
                                    ViewUtilController.ListViewFooterState.COMPLETE, complead);
                        } else {
                            hasMore = false;
                            if (!NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
                                if (refreshing || loadingMore) {
                                    ToastUtils.show(getActivity(), "请检查网络设置！");
                                } else {
                                    if (dataList == null || dataList.size() <= 0) {
                                        listView.setVisibility(View.GONE);
                                        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                                        loadingView.setStatus(30300001);
                                    } else {
                                        ToastUtils.show(getActivity(), "请检查网络设置！");
                                    }
                                }
                            } else {
                                if (dataList.size() <= 0) {
                                    listView.setVisibility(View.GONE);
                                    loadingView.showMessage(20200001, "未找到相关食物，请更换关键词重试");
                                    ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                                }
                            }
                        }
                    } else {
                        hasMore = true;
                        // offset 0 marks the first page of a refresh or fresh request, so earlier
                        // rows, cached category rows included, are dropped instead of appended to.
                        if (offset == 0 && dataList.size() > 0) {
                            dataList.clear();
                        }
                        dataList.addAll(list);
                        ViewUtilController.getInstance().updateFooterState(footerView,
                                ViewUtilController.ListViewFooterState.COMPLETE, "");
                        if (adapter == null) {
                            adapter = new CanEatSearchAdapter(getActivity(), dataList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        if (offset == 0) {
                            listView.setSelection(0);
                        }
                        // offset counts loaded items, e.g. 20 then 20 more gives 40. A refresh
                        // page starts it again from 0, so the next page follows it.
                        offset += list.size();
                        listView.setVisibility(View.VISIBLE);
                        loadingView.setStatus(0);
                    }
                }
            }


    }
}

/*
 * Shows friend-search results for a keyword passed in the launching intent, in a paged list with a
 * footer row that loads the next page. loadList sends each page request through SearchController
 * and raises the loading flag. The reply arrives as a SearchFriendResultEvent in
 * onEventMainThread, which clears the flag, replaces or appends rows in searchFriends, and calls
 * updateEmptyState to choose between the list and the LoadingView. A scroll that stops with the
 * footer visible requests the next page, and tapping the LoadingView restarts from page one.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.SearchController;
import com.velmefen.seeyou.ui.activity.community.event.SearchFriendResultEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchFriendModel;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchFriendResultActivity extends PeriodBaseActivity {
    private String keyword;
    private ListView resultListView;//搜索到的结果
    private LoadingView loadingView;
    private View footerView;
    SearchFriendListAdapter adapter;
    List<SearchFriendModel> searchFriends = new ArrayList<>();
    /**
     * Set while a request is outstanding so that an idle scroll does not request the same next
     * page again; only a result event clears it.
     */
    boolean loading = false;
    /**
     * Index of the bottom visible row in the ListView, footer included, kept current by onScroll.
     */
    int lastVisiblePosition = 0;
    /**
     * One-based page number sent with the next request; reset to 1 on refresh and raised by one
     * before each load-more.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.keyword = getIntent().getStringExtra("keyword");
        initView();
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_search_friend;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (footerView != null) {
                footerView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化view
    private void initView() {
        resultListView = (ListView) findViewById(R.id.lv_result);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        footerView = ViewUtilController.getInstance().createFooterView(ViewFactory.from(SearchFriendResultActivity.this)
                .getLayoutInflater());
        // The footer is the row after the adapter's rows, so its index equals adapter.getCount();
        // the scroll listener relies on this to detect the end of the list.
        resultListView.addFooterView(footerView);
        adapter = new SearchFriendListAdapter(this, searchFriends);
        resultListView.setAdapter(adapter);
        setListeners();
    }

    private void setListeners() {
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Tapping the footer gives a position equal to the list size, so get throws
                    // and the catch ignores the tap.
                    final SearchFriendModel model = searchFriends.get(position);
                    CommunityEventDispatcher.getInstance().jumpToPersonActivity(getApplicationContext(), model.id, 1, "", new OnFollowListener() {
                        @Override
                        public void onFollow(int isfollow) {
                            // Writes the follow state reported back from the person page into the
                            // shared model and redraws, so the row matches without a reload.
                            model.isfollow = isfollow;
                            adapter.notifyDataSetChanged();
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                int count = adapter.getCount();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (loading) {
                        return;
                    }

                    // Example: with 20 rows loaded, first visible 12 and 9 visible,
                    // lastVisiblePosition is 20, the footer index, so page 2 is requested;
                    // stopping with row 19 at the bottom requests nothing.
                    if (lastVisiblePosition == count) {
                        loadList(false, true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisiblePosition = firstVisibleItem - 1 + visibleItemCount;
            }
        });
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the status view after an empty or offline result restarts the search
                // from page one.
                loadList(true, false);
            }
        });
    }

    private void loadData() {
        // A missing keyword extra leaves keyword null, which String.valueOf turns into the title
        // text null.
        getTitleBar().setTitle(String.valueOf(keyword));
        loadList(true, false);
    }

    private void updateEmptyState() {
        try {
            if (searchFriends.size() == 0) {
                // With no rows, the network state picks between the offline status and a no-match
                // message; the list is hidden either way.
                if (!NetWorkStatusUtil.isConnected(this)) {
                    loadingView.setStatus(this, 30300001);
                } else {
                    loadingView.setStatusWithMessage(this, 20200001, "抱歉，暂时没有符合该关键字的好友");
                }
                resultListView.setVisibility(View.GONE);
            } else {
                loadingView.hide();
                resultListView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * refresh resets to page one and shows the full-screen loading state; otherwise the next page
     * is requested while the footer shows a loading state. fromScroll is passed to
     * SearchController unchanged.
     */
    final void loadList(boolean refresh, boolean fromScroll) {
        if (refresh) {
            page = 1;
            loadingView.setStatus(this, 111101);
            resultListView.setVisibility(View.GONE);
        } else {

            page++;
            ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
            resultListView.setVisibility(View.VISIBLE);
        }

        loading = true;
        SearchController.getInstance().searchFriends(this, keyword, page, pageSize, fromScroll);

    }

    public void onEventMainThread(SearchFriendResultEvent event) {
        try {
            loading = false;
            // A null friend list keeps the current rows and only refreshes the status or list
            // view.
            if (event.friends == null) {
                updateEmptyState();
            } else {
                List<SearchFriendModel> models = event.friends;
                // Load-more replies append to the list the adapter reads; other replies replace
                // it, so a refresh drops the older pages.
                if (event.isLoadMore) {
                    this.searchFriends.addAll(models);
                } else {
                    this.searchFriends.clear();
                    this.searchFriends.addAll(models);
                }
                adapter.notifyDataSetChanged();
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                updateEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Shows a paged list of circles (BlockModel) that match a search keyword. The first page and
 * pull-to-refresh go through CommunityController.searchCircle, and further pages go through
 * loadMoreSearchCircle with the current list size as the offset. Results come back as events
 * handled by the onEventMainThread methods, which fill the shared blocks list and the
 * CircleAdapter. Tapping a circle opens a search limited to that forum. Join and leave events
 * update the adapter's joined state, and a login with a valid user reloads the list.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block_category.CircleAdapter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleSearchMoreResultEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleSearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreForumsActivity extends PeriodBaseActivity {
    ListView listView;
    /**
     * Backing list shared with CircleAdapter. It is replaced on a fresh search and appended to on
     * load-more.
     */
    List<BlockModel> blocks = new ArrayList<>();
    String searchKey;
    SearchConfigModel searchConfig;
    private PullToRefreshListView pullListView;
    private LoadingView loadingView;
    private CircleAdapter adapter;
    private String keyword;
    private View footerView;
    /**
     * True while a load-more request is pending; it is cleared when that request's result event
     * arrives.
     */
    private boolean isLoadingMore;

    public static void start(Context context, SearchConfigModel searchConfig) {
        start(context, searchConfig, "");
    }

    public static void start(Context context, SearchConfigModel searchConfig, String fromKey) {
        Intent intent = new Intent(context, SearchMoreForumsActivity.class);
        // The new-task flag lets callers start this screen from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("model", searchConfig);
        // fromKey is passed on to the forum search that a row tap opens.
        intent.putExtra("search_key", fromKey);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_circlesearchresult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initParams must run first because the title and the first load read searchConfig and
        // keyword. initViews must come before initTitleBar because loading starts there.
        initParams();
        initViews();
        initTitleBar();
        bindListeners();
    }

    private void initParams() {
        searchConfig = (SearchConfigModel) getIntent().getSerializableExtra("model");
        searchKey = getIntent().getStringExtra("search_key");
        // Without a config, keyword stays null and the title falls back to a fixed caption.
        if (searchConfig != null) {
            keyword = searchConfig.getKeyword();
        }
        // A missing search_key extra becomes an empty string, so searchKey is never null when it
        // is passed on.
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = "";
        }
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        pullListView = (PullToRefreshListView) findViewById(R.id.lv);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads without the loading overlay.
                loadData(false);
            }
        });
        // Pull-to-refresh stays off until a first non-empty result turns it on.
        pullListView.setPullToRefreshEnabled(false);
        listView = pullListView.getRefreshableView();
        footerView = ViewUtilController.getInstance().createFooterView(ViewFactory.from(this).getLayoutInflater());
        // The footer is added before any adapter is set and stays as the last list row. The scroll
        // listener relies on this to detect the end of the list.
        listView.addFooterView(footerView);
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
    }

    private void initTitleBar() {
        getTitleBar().setTitle(searchConfig != null ? searchConfig.getKeyword() : "更多圈子");
        loadData(true);
    }

    /**
     * showDialog decides whether the full loading view appears, and it is also passed to
     * searchCircle.
     */
    private void loadData(boolean showDialog) {
        if (showDialog) {
            loadingView.showLoading(this, 111101);
        }
        CommunityController.getInstance().searchCircle(keyword, showDialog);
    }

    /**
     * There are four cases. With no network and no circles, the offline status is shown and the
     * list hidden. With a connection and no circles, the no-circle tip is shown. With circles, the
     * list is shown and the overlay hidden, whether online or not.
     */
    private void updateEmptyState() {
        if (!NetWorkStatusUtil.isConnected(getApplicationContext())) {
            if (blocks.size() == 0) {
                loadingView.setStatus(30300001);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            if (blocks.size() == 0) {
                loadingView.setStatusWithText(20200001, getResources().getString(R.string.no_circle_tips));
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        }
    }

    private void bindListeners() {
        // Tapping the loading view, for example in its error state, retries the first page.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception here, such as a position past the end of blocks, is caught and
                // logged instead of ending the screen.
                try {
                    BlockModel blockModel = blocks.get(position);
                    // Only circles with a positive id open a forum search. That search keeps the
                    // keyword and pos id, sets this circle as the forum and starts at page 0.
                    if (blockModel.id > 0) {
                        SearchResultActivity.startActivityWithKey(getApplicationContext(), SearchConfigModel.newBuilder().setKeyword(searchConfig.getKeyword()).setFromType(0).setSearchType(SearchType.SEARCH_RESULT_FORUM.value()).setPageIndex(0).setForumId(blockModel.id).setPosId(searchConfig.getPos_id()).build(), searchKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //加载更多
                    if (blocks.size() > 0 && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    final void loadMoreData() {
        // The guard drops repeated triggers while a request is pending.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
        // The offset is the number of circles already shown, so with 20 loaded the next request
        // starts at 20.
        CommunityController.getInstance().loadMoreSearchCircle(searchConfig.getKeyword(), blocks.size());
    }

    /**
     * A result with no circles leaves the current list as it is. A non-empty result replaces
     * blocks and gets a new adapter.
     */
    public void onEventMainThread(CircleSearchResultEvent event) {
        try {
            pullListView.onRefreshComplete();
            if (event.circles != null && event.circles.size() > 0) {
                blocks.clear();
                blocks.addAll(event.circles);

                adapter = new CircleAdapter(this, blocks, false);
                listView.setAdapter(adapter);
                // The overlay is hidden here only when this load showed it.
                if (event.showLoading) {
                    loadingView.hide();
                }

                if (blocks.size() == 0) {
                    loadingView.setStatusWithText(20200001, getResources().getString(R.string.no_circle_tips));
                } else {
                    pullListView.setPullToRefreshEnabled(true);
                    // The footer shows loading to signal that more pages may follow.
                    ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (event.showLoading) {
                loadingView.setStatus(30300001);
            }
        }
        // This runs for every result, including empty or failed ones, so the empty or offline
        // state is always updated.
        updateEmptyState();
    }

    public void onEventMainThread(CircleSearchMoreResultEvent event) {
        // The flag is cleared first, so the next scroll can request again whatever the outcome.
        isLoadingMore = false;
        if (event.success) {
            // An empty page or a failure marks the footer complete. A non-empty page is appended
            // and the adapter redrawn.
            if (event.circles == null || event.circles.size() == 0) {
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
            } else {
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                blocks.addAll(event.circles);
                adapter.notifyDataSetChanged();
            }
        } else {
            ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        }
    }

    public void onEventMainThread(CircleAddEvent event) {
        if (event.result != null && event.result.isSuccess()) {
            // The adapter stays null until a first non-empty search result has arrived.
            if (adapter != null) {
                // forumId is converted with StringUtils.toInt here, while the remove handler
                // passes it on directly.
                adapter.setJoinedState(StringUtils.toInt(event.forumId), true);
            }
        }
    }

    public void onEventMainThread(CircleRemoveEvent event) {
        if (event.result != null && event.result.isSuccess()) {
            if (adapter != null) {
                adapter.setJoinedState(event.forumId, false);
            }
        }
    }

    public void onEventMainThread(LoginEvent event) {
        int userId = BeanManager.getUtilSaver().getUserId(this);
        // Only a user id above zero triggers a reload, and that reload shows the loading overlay.
        if (userId > 0) {
            loadData(true);
        }
    }
}

/*
 * Shows the circles matching a keyword taken from the launching intent and pages through more of
 * them. onCreate builds the views, reads the keyword and fires the first search. Results come back
 * through the onEventMainThread methods, which fill circleList, the same list the adapter shows.
 * The first non-empty result enables pull-to-refresh, which searches again without the loading
 * view. Stopping the scroll with the footer visible asks for the next page from offset
 * circleList.size(), gated by isLoadingMore and noMoreData. Join and leave events update the
 * adapter's joined state, and a login reloads the search.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_forums;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.block_category.CircleAdapter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleSearchMoreResultEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleSearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleSearchResultActivity extends PeriodBaseActivity {
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    ListView listView;
    private CircleAdapter adapter;
    private View footerView;
    private String keyword;
    /**
     * True from loadMore until the more-results event arrives, so an idle scroll cannot send a
     * second page request while one is pending.
     */
    private boolean isLoadingMore;
    /**
     * Set when a page comes back empty and cleared only when a fresh non-empty first result
     * arrives; while it is set, scrolling asks for no more pages.
     */
    private boolean noMoreData;

    public static void start(Context ctx, String keyword){
        Intent intent = new Intent(ctx, CircleSearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        // NEW_TASK lets a non-Activity context, such as the application, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    List<BlockModel> circleList = new ArrayList<BlockModel>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initKeyword calls requestData, which uses loadingView, so initViews has to run before
        // it.
        initViews();
        initKeyword();
        setListeners();
    }

    private void initData(){

    }

    private void initKeyword() {
        keyword = getIntent().getStringExtra("keyword");
        // String.valueOf turns a missing extra into the title "null" instead of throwing.
        getTitleBar().setTitle(String.valueOf(keyword));
        requestData(true);

    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(false);
            }
        });
        // 先设置不可下拉刷新
        refreshListView.setPullToRefreshEnabled(false);
        footerView = ViewUtilController.getInstance().createFooterView(ViewFactory.from(this).getLayoutInflater());
        // The footer is added here, before the result handler first calls setAdapter, so it is
        // part of the wrapped adapter from the start and counts in the scroll check below.
        listView.addFooterView(footerView);
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_circlesearchresult;
    }

    /**
     * Only the first load, a tap on the loading view and a login pass true and show the loading
     * state; pull-to-refresh passes false and relies on the pull indicator.
     */
    private void requestData(boolean isCache){
        // 111101: loading status
        if(isCache)
            loadingView.setStatus(111101);
        CommunityController.getInstance().searchCircle(keyword , isCache);
    }

    final void loadMore() {
        isLoadingMore = true;
        ViewUtilController.getInstance().updateFooterState(footerView,
                ViewUtilController.ListViewFooterState.LOADING, "");
        // The offset is the number of circles already shown: with 20 loaded, the next page is
        // requested from 20.
        CommunityController.getInstance().loadMoreSearchCircle(keyword, circleList.size());
    }

    public void onEventMainThread(CircleSearchResultEvent event){
        try {
            refreshListView.onRefreshComplete();
            // A null or empty result leaves circleList and the adapter as they were;
            // updateViewState below then decides what to show.
            if(event.circles != null && event.circles.size() > 0) {
                circleList.clear();
                noMoreData = false;
                circleList.addAll(event.circles);
                // Each time, a new adapter is built over circleList. Appended pages change that
                // same list, so notifyDataSetChanged in the more-results handler is enough to show
                // them.
                adapter = new CircleAdapter(this, circleList);
                listView.setAdapter(adapter);
                if(event.showLoading)
                    loadingView.hide();
                if(circleList.size() == 0){
                    // 20200001: empty status
                    loadingView.showStatusWithTip(this, 20200001, getResources().getString(R.string.no_circle_tips));
                }
                else{
                    refreshListView.setPullToRefreshEnabled(true);
                    ViewUtilController.getInstance().updateFooterState(footerView,
                            ViewUtilController.ListViewFooterState.NORMAL, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only loads that showed the loading view switch it to the error state here;
            // updateViewState still runs afterwards.
            if(event.showLoading){
                // 30300001: network error status
                loadingView.showStatus(this, 30300001);
            }
        }
        updateViewState();
    }

    public void onEventMainThread(CircleSearchMoreResultEvent event){
        // Cleared first so that a later idle scroll can try again, even after a failure. adapter
        // is non-null here because loadMore needs a non-empty circleList, and the first-result
        // handler creates the adapter when it fills that list.
        isLoadingMore = false;
        if (event.success) {
            if (event.circles != null && event.circles.size() != 0) {
                // After a non-empty page the footer stays LOADING. An empty page or a failure sets
                // COMPLETE; after an empty page a later idle scroll no longer calls loadMore.
                ViewUtilController.getInstance().updateFooterState(footerView,
                        ViewUtilController.ListViewFooterState.LOADING, "");
                circleList.addAll(event.circles);
                adapter.notifyDataSetChanged();
            } else {
                noMoreData = true;
                ViewUtilController.getInstance().updateFooterState(footerView,
                        ViewUtilController.ListViewFooterState.COMPLETE, "");
            }
        } else {
            ViewUtilController.getInstance().updateFooterState(footerView,
                    ViewUtilController.ListViewFooterState.COMPLETE, "");
        }
    }

    /**
     * Runs after every first-result event and overrides what that handler showed. An empty list
     * shows the network error status when offline or the no-circle tip when online, and the list
     * is hidden. A non-empty list is shown and the loading view hidden either way.
     */
    private void updateViewState(){
        if (!NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {
            if (circleList.size() == 0) {
                loadingView.showStatus(this, 30300001);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            if (circleList.size() == 0) {
                loadingView.showStatusWithTip(this, 20200001, getResources().getString(R.string.no_circle_tips));
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        }

    }

    private void setListeners(){
        loadingView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    YouMentEventUtils.getInstance()
                            .sendUmengEvent(getApplicationContext(),
                                    "ss-ckqz", -334, null);
                    // position indexes circleList directly, so a tap on the footer gives position
                    // circleList.size(); get then throws and the catch swallows it. Only circles
                    // with a positive id open CommunityBlockActivity.
                    BlockModel blockModel = circleList.get(position);
                    if(blockModel.id > 0)
                       CommunityBlockActivity.start(CircleSearchResultActivity.this, blockModel.id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (circleList.size() > 0 && !isLoadingMore && !noMoreData) {
                    // getAdapter returns the footer-wrapped adapter, so the count includes the
                    // footer: with 20 circles the count is 21, and a load starts when position 20,
                    // the footer, is the last one visible.
                    if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
                        loadMore();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    });

    }
    public void onEventMainThread(CircleAddEvent event) {
        if(event.result != null && event.result.isSuccess()){
            if(adapter != null){
                // Add events carry the forum id in a form that StringUtils.toInt converts, while
                // remove events pass it as is. Both are ignored until the first result has created
                // the adapter.
                adapter.setJoinedState(StringUtils.toInt(event.forumId), true);
            }
        }
    }

    public void onEventMainThread(CircleRemoveEvent event) {
        if(event.result != null && event.result.isSuccess()){
            if(adapter != null){
                adapter.setJoinedState(event.forumId, false);
            }
        }
    }


    public void onEventMainThread(LoginEvent event) {
        // Only a logged-in user, one with a positive user id, triggers a fresh search with the
        // loading view.
        if (BeanManager
                .getUtilSaver().getUserId(this) > 0) {
            requestData(true);
        }
    }
}

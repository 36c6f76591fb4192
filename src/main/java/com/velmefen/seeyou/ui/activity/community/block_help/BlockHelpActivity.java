/*
 * Shows a paged list of a circle's help-tagged topics, filled first from a local cache and then
 * from the server. onCreate reads the posting extras, builds the views, shows any cached first
 * page and asks for a fresh first page. Pull-to-refresh repeats that request, and scrolling to the
 * bottom asks for the next page. Answers arrive as GetBlockTopicListEvent, and startTime matches
 * each answer to the newest request. The topics list is shared with the adapter, so each change to
 * it is followed by notifyDataSetChanged, and topics published elsewhere or deleted from the
 * detail page are merged into it.
 */
package com.velmefen.seeyou.ui.activity.community.block_help;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.block.TopicListAdapter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.event.PublishTopicSuccessEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.publish.PublishActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子求助区：列出圈子里带求助标签的帖子（按发布时间），右上角发起求助。
 * 由圈子页的求助入口（banner type 84）打开，extras 同圈子页发帖所用：blockId、list_mark、must_tag、
 * limit_count、open_mood、open_share。当天的第一页缓存在 CommunityCacheManager 的求助缓存里。
 */
public class BlockHelpActivity extends PeriodBaseActivity {
    /**
     * Filter argument passed to loadBlockTopicList on every request, together with the
     * publish-date sort.
     */
    private static final String filterHelp = "help";
    /**
     * Page size for each request; a short page does not stop further load-more requests, which
     * depend only on the loading flag, a non-empty list and the scroll position.
     */
    private static final int pageSize = 20;

    /**
     * Extras from the opening intent; blockId also filters incoming events and keys the cache,
     * while the other five are only forwarded unchanged to PublishActivity.
     */
    private int blockId;
    private List<BlockMarkModel> marks;
    private boolean mustTag;
    private int limitCount;
    private boolean openMood;
    private boolean openShare;

    private PullToRefreshListView pullListView;
    private ListView listView;
    private LoadingView loadingView;
    private TopicListAdapter adapter;
    /**
     * The same list is given to TopicListAdapter, so every change made here is followed by
     * notifyDataSetChanged.
     */
    private List<TopicModel> topics = new ArrayList<TopicModel>();
    /**
     * True from sending a request until its matching answer arrives; it stops the scroll listener
     * from sending duplicate load-more requests, but pull-to-refresh does not check it.
     */
    private boolean loading = false;
    /**
     * Stamp of the newest request, compared with the event's requestTime; answers with any other
     * value are ignored, so a late answer to an older request cannot overwrite newer data.
     */
    private long startTime;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_block_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blockId = getIntent().getIntExtra("blockId", 0);
        // Unchecked cast; getSerializableExtra gives null when the extra is absent, and the value
        // is passed on as is.
        marks = (List<BlockMarkModel>) getIntent().getSerializableExtra("list_mark");
        mustTag = getIntent().getBooleanExtra("must_tag", false);
        limitCount = getIntent().getIntExtra("limit_count", 0);
        openMood = getIntent().getBooleanExtra("open_mood", false);
        openShare = getIntent().getBooleanExtra("open_share", false);
        initViews();
        // Shows the cached first page at once so the screen is not blank while the request below
        // runs; a successful first-page answer replaces it.
        List<TopicModel> cached = CommunityCacheManager.getInstance().loadBlockHelpTopics(getApplicationContext(), blockId);
        if (cached != null && cached.size() > 0) {
            topics.addAll(cached);
            adapter.notifyDataSetChanged();
        }
        // A fresh first page is always requested, even when the cache already filled the list.
        requestTopics(false);
    }

    private void initViews() {
        getTitleBar().setTitle(R.string.block_help_title);
        getTitleBar().setRightTextViewString(R.string.publish_help);
        getTitleBar().setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing opens only when requireLogin returns true.
                if (CommunityController.getInstance().requireLogin(getApplicationContext())) {
                    PublishActivity.start(BlockHelpActivity.this, blockId, "", marks, mustTag, limitCount,
                            openMood, openShare, false, 0, true);
                }
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        pullListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
        listView = pullListView.getRefreshableView();
        adapter = new TopicListAdapter(this, topics);
        listView.setAdapter(adapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestTopics(false);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load more only when scrolling stops with the last row visible, nothing is in
                // flight and the list already has topics; for example, with 20 topics and no
                // header rows getCount is 20 and the request fires once position 19 is visible.
                if (scrollState == SCROLL_STATE_IDLE && !loading && topics.size() > 0
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    requestTopics(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header rows, so they are subtracted to index topics; the
                // range check ignores clicks on header or footer rows.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < topics.size()) {
                    final TopicModel topic = topics.get(index);
                    TopicDetailActivity.openWithListener(BlockHelpActivity.this, StringUtils.toInt(topic.id), new TopicDetailActivity.onTopicListener() {
                        @Override
                        public void onTopicCollected() {
                        }

                        @Override
                        public void onCircleJoined(String topicId, String forumId) {
                        }

                        @Override
                        public void onTopicDeleted() {
                            // Removes the object captured at click time rather than an index, so
                            // topics inserted at the top meanwhile do not shift the wrong row out.
                            topics.remove(topic);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCollectCancelled() {
                        }

                        @Override
                        public void onTopicClosed() {
                        }
                    });
                }
            }
        });
    }

    /** 第一页游标为空；加载更多用最后一个帖子的 id（按发布时间排序时的游标）。 */
    private void requestTopics(boolean more) {
        // Offline: stop the pull spinner and show the no-network view only when nothing is on
        // screen; loading stays false because no request is sent.
        if (!NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {
            pullListView.onRefreshComplete();
            if (topics.size() == 0) {
                loadingView.setStatus(LoadingView.STATUS_NONETWORK);
            }
            return;
        }
        loading = true;
        // Only an empty screen shows the loading view; with cached or earlier topics the list
        // stays visible.
        if (topics.size() == 0) {
            loadingView.setStatus(LoadingView.STATUS_LOADING);
        }
        // A new stamp for every request makes answers to all earlier requests stale.
        startTime = System.currentTimeMillis();
        // Example: with 40 topics loaded, a load-more sends the id of topics.get(39); a refresh,
        // or a load-more on an empty list, sends an empty cursor.
        String cursor = more && topics.size() > 0 ? topics.get(topics.size() - 1).id : "";
        CommunityController.getInstance().loadBlockTopicList(more, "" + blockId, CommunityBlockActivity.sortPublishDate,
                filterHelp, pageSize, cursor, 0, false, startTime);
    }

    /**
     * Every GetBlockTopicListEvent reaches this method, so the request time and forum id checks
     * filter out answers meant for older requests or other circles.
     */
    public void onEventMainThread(GetBlockTopicListEvent event) {
        // Stale answer: loading and the spinner are left alone, because the newer request's answer
        // clears them.
        if (event.requestTime != startTime) {
            return;
        }
        loading = false;
        pullListView.onRefreshComplete();
        // Only a successful answer for this circle changes the list; a failed answer keeps what is
        // shown.
        if (event.httpResult != null && event.httpResult.isSuccess()
                && StringUtils.toInt(event.forumId) == blockId) {
            // A null topic list counts as an empty page, so a refresh that returns no topics still
            // clears the list and the cache.
            List<TopicModel> page = event.topics != null ? event.topics : new ArrayList<TopicModel>();
            // A first page replaces the list and overwrites the cache; a load-more page is
            // appended and never cached.
            if (!event.isLoadMore) {
                topics.clear();
                CommunityCacheManager.getInstance().saveBlockHelpTopics(getApplicationContext(), page, blockId);
            }
            topics.addAll(page);
            adapter.notifyDataSetChanged();
        }
        // Any topics hide the overlay; an empty list after a successful answer shows no data; an
        // empty list after a failed or missing result shows no network.
        if (topics.size() > 0) {
            loadingView.setStatus(LoadingView.STATUS_HIDE);
        } else if (event.httpResult != null && event.httpResult.isSuccess()) {
            loadingView.setStatus(LoadingView.STATUS_NODATA);
        } else {
            loadingView.setStatus(LoadingView.STATUS_NONETWORK);
        }
    }

    public void onEventMainThread(PublishTopicSuccessEvent event) {
        // Only help topics published to this circle are inserted, at the top and without a new
        // request; the cache is not updated here.
        if (event.forumId == blockId && event.topicModel != null && event.topicModel.for_help) {
            topics.add(0, event.topicModel);
            adapter.notifyDataSetChanged();
            loadingView.setStatus(LoadingView.STATUS_HIDE);
        }
    }
}

/*
 * Shows a paged list of topics for one special id and category pair, read from the fragment
 * arguments. On activity creation the views are set up, and a first load with cursor 0 is
 * requested through CommunityController after a 300 ms delay. Results come back asynchronously as
 * SpecialTopicsEvent objects handled in onEventMainThread, which ignores events for any other id
 * pair. The isLoading flag is shared by the first load, pull-to-refresh, the retry tap and
 * end-of-list paging, so only one request runs at a time. Tapping a row opens a link or the topic
 * detail screen, and a deletion reported there removes the row.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.TopicListAdapter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.SpecialTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicFragment extends PeriodBaseFragment {


    private PullToRefreshListView pullListView;
    private ListView listView;
    Activity activity;
    View footerView;

    private LoadingView loadingView;
    /**
     * Set when a request starts and cleared only when a matching event arrives, so while a
     * response is pending every new load, refresh or page request is ignored.
     */
    boolean isLoading;
    TopicListAdapter adapter;

    /**
     * The adapter is built over this same list object; every change below edits it in place and
     * then calls notifyDataSetChanged.
     */
    public List<TopicModel> topics = new ArrayList<TopicModel>();

    /**
     * Both stay 0 when the fragment has no arguments; they are sent with every request and used to
     * match responses.
     */
    int specialId;
    int catId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_special_topic_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
    }

    private void initViews() {
        getRootView().setBackgroundResource(0);
        getTitleBar().setCustomTitleBar(-1);
        initListView();
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        // Tapping the loading view retries the first page and shows the loading status again.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTopics(true);
            }
        });
        // Arguments are read after initListView, but no request is sent until loadData runs after
        // initViews, so every request carries these values.
        Bundle bundle = getArguments();
        if (bundle != null) {
            specialId = bundle.getInt("specialId");
            catId = bundle.getInt("catId");
        }
    }

    private void initListView() {
        pullListView = (PullToRefreshListView) getRootView().findViewById(R.id.pull_list_view);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestTopics(false);
            }
        });
        // Pull-to-refresh stays off until a response brings at least one topic, and is turned off
        // again whenever the list ends up empty.
        pullListView.setPullToRefreshEnabled(false);
        listView = pullListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row follows the data rows, so a position equal to topics.size() is
                // the footer; with 10 topics, position 10 is ignored and positions 0 to 9 open a
                // topic.
                if (position <= topics.size() - 1) {
                    TopicModel model = topics.get(position);
                    openTopic(model);
                    YouMentEventUtils.getInstance().sendUmengEvent(activity.getApplicationContext(), "ztlb-ht", -334, "");
                }
            }
        });
        OnListViewScrollListener listener = new OnListViewScrollListener(activity.getApplicationContext(), new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With an empty list no next page is requested.
                if (topics.size() != 0) {
                    // count is the index of the last data row, and the footer comes after it, so
                    // the last visible position reaches count once the last topic or the footer is
                    // on screen: with 20 topics, count is 19 and stopping at position 19 or 20
                    // loads the next page.
                    int count = adapter.getCount() - 1;
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && view.getLastVisiblePosition() >= count) {
                        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING,
                                "");
                        // The next page's cursor and publish time are derived from the loaded
                        // topics by CommunityController.
                        int lastId = CommunityController.getInstance().getTopOrdinal(topics);
                        String lastPublishTime = CommunityController.getInstance().getTopPublishedDate(topics);
                        loadPage(lastId, lastPublishTime);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listener.setTag(activity.hashCode());
        listView.setOnScrollListener(listener);
        footerView = ViewUtilController.getInstance().createFooterView(
                ViewFactory.from(activity).getLayoutInflater());
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
        listView.addFooterView(footerView);
        adapter = new TopicListAdapter(activity, topics);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        requestTopics(true);
    }

    private void requestTopics(boolean showLoading) {
        if (!isLoading) {
            isLoading = true;
            if (showLoading) {
                loadingView.setStatus(111101);
            }
            // The first-page request runs 300 ms later on a Handler for the current thread and
            // always asks for cursor 0 with an empty publish time; isLoading is already set, so
            // taps or pulls during the delay do nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommunityController.getInstance().loadSpecialTopicData(specialId, catId, 0, "");
                }
            }, 300);
        }
    }


    public void onEventMainThread(SpecialTopicsEvent event) {
        // Each pager page holds one of these fragments with the same special id but a different
        // catId, so the pair decides which fragment owns the event.
        if (event.specialId != specialId || event.catId != catId) {
            return;
        }
        // Loading flag, loading view, refresh indicator and footer are reset before the result is
        // examined, so a failed request also ends the loading state.
        isLoading = false;
        loadingView.hide();
        pullListView.onRefreshComplete();
        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        if (event.httpResult.isSuccess()) {
            // A successful but empty page leaves the list as it is.
            if (event.data != null && event.data.list != null && event.data.list.size() > 0) {
                pullListView.setPullToRefreshEnabled(true);
                // A cursor of 0 or less marks a first page: the list is replaced and the image
                // mode reset, with view_style 1 hiding images and any other value showing them; a
                // larger cursor appends.
                if (event.cursor <= 0) {
                    topics.clear();
                    adapter.setShowImages(event.data.view_style == 1 ? false : true);
                }
                topics.addAll(event.data.list);
                adapter.notifyDataSetChanged();
            }
        }
        updateEmptyState();
    }

    /**
     * Runs after every response; only when no topics are held does it disable pull-to-refresh, set
     * the loading view status by whether a network is available, and reset the footer.
     */
    private void updateEmptyState() {
        if (topics.size() == 0) {
            pullListView.setPullToRefreshEnabled(false);
            if (NetWorkStatusUtil.isNetworkAvailable(activity)) {
                loadingView.setStatus(20200001);
            } else {
                loadingView.setStatus(30300001);
            }
            ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
        }
    }

    /**
     * Used for end-of-list paging; unlike requestTopics it sends at once and shows no loading
     * view, but honours the same isLoading flag.
     */
    final void loadPage(int cursor, String lastPublishTime) {
        if (!isLoading) {
            isLoading = true;
            CommunityController.getInstance().loadSpecialTopicData(specialId, catId, cursor, lastPublishTime);
        }
    }

    /**
     * A non-empty link url with type 1 goes to Helper.handleUri, and type 2 opens a web view with
     * the link title; any other type, or an empty url, opens the topic detail screen. Any
     * exception thrown here is printed and the tap does nothing further.
     */
    private void openTopic(final TopicModel model) {
        try {
            if (!StringUtils.isEmpty(model.link.url)) {
                if (model.link.type == 1) {
                    Helper.handleUri(activity.getApplicationContext(), model.link.url);
                } else if (model.link.type == 2) {
                    CommunityEventDispatcher.getInstance().jumpToWebview(activity.getApplicationContext(), model.link.url, model.link.title, false, null);
                } else {
                    openTopicDetail(model);
                }
            } else {
                openTopicDetail(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openTopicDetail(final TopicModel model) {
        // The topic id is a string converted with StringUtils.toInt; of the listener callbacks
        // only the deletion one acts.
        TopicDetailActivity.openWithListener(activity.getApplicationContext(), StringUtils.toInt(model.id), new TopicDetailActivity.onTopicListener() {
            @Override
            public void onTopicCollected() {

            }

            // the topic was removed, drop it from the list
            @Override
            public void onTopicDeleted() {
                try {
                    if (topics.size() > 0) {
                        // Removes the tapped model, matched through its equals method, so the row
                        // disappears once the detail screen reports the deletion.
                        topics.remove(model);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCollectCancelled() {

            }

            @Override
            public void onCircleJoined(String likeUrl, String unLikeUrl) {

            }

            @Override
            public void onTopicClosed() {

            }
        });
    }
}

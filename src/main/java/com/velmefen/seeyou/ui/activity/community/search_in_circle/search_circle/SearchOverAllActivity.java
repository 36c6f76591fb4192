/*
 * Shows search results for a keyword: matching forums and, unless forumOnly is set, topics. They
 * appear in a sticky-header list, with a first page of 20 loaded on creation and more pages loaded
 * when the adapter asks for them. onCreate reads the keyword, blockid and forum_only extras, then
 * initBox sets up the list, footer and loading view, and initData creates the two result lists and
 * calls fetchResults. fetchResults and loadMore both run SearchHttpHelper.search as a background
 * task and add the parsed JSON "forums" and "data" entries to forumResults and topicResults, which
 * the adapter shares. isLoadingMore, offset and noMoreData control paging, and tapping the loading
 * view runs fetchResults again.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelForum;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModelTopic;
import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.SearchStickHeader.HeaderListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.velmefen.seeyou.util.SearchHttpHelper;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.seeyou.util_seeyou.ViewUtilController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchOverAllActivity extends BaseActivity {
    HeaderListView listView;
    LoadingView loadingView;
    View footerView;

    /**
     * The adapter receives these two lists by reference. Paging appends to them in place, so a
     * later notifyDataSetChanged is enough to show the new rows.
     */
    List<SearchResultModelForum> forumResults;
    List<SearchResultModelTopic> topicResults;
    /**
     * 是否正在加载更多
     */
    boolean isLoadingMore = false;
    /**
     * 加载更多时，本次请求的开始游标
     */
    int offset = 0;
    /**
     * 是否无更多数据
     */
    boolean noMoreData = false;
    /**
     * 为 true 时只显示圈子，不加载话题数据
     */
    boolean forumOnly = false;

    String keyword;
    /**
     * Is -1 when the intent has no "blockid" extra. The value is passed unchanged to every search
     * call and to the adapter.
     */
    int blockId;// 默认不指定版块id
    SearchOverAllAdapter adapter;

    /**
     * Puts only the keyword extra, so onCreate falls back to blockId -1 and forumOnly false.
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity Context.
     */
    public static Intent createIntent(Context mContext, String keyword) {
        Intent intent = new Intent(mContext, SearchOverAllActivity.class);
        intent.putExtra("keyword", keyword);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createIntent(Context mContext, String keyword,
                                      int blockid, boolean forumOnly) {
        Intent intent = new Intent(mContext, SearchOverAllActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("blockid", blockid);
        intent.putExtra("forum_only", forumOnly);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Builds the same extras as the four-argument createIntent, but starts the activity at once
     * instead of returning the intent.
     */
    public static void start(Context mContext, String keyword, int blockid,
                             boolean forumOnly) {
        Intent intent = new Intent(mContext, SearchOverAllActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("blockid", blockid);
        intent.putExtra("forum_only", forumOnly);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_overall;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword = getIntent().getStringExtra("keyword");
        blockId = getIntent().getIntExtra("blockid", -1);
        forumOnly = getIntent().getBooleanExtra("forum_only", false);
        // initBox must run before initData, because fetchResults at once uses loadingView and
        // listView, which initBox looks up.
        initBox();
        initData();
        setListeners();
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

    private void initBox() {
        listView = (HeaderListView) findViewById(R.id.hlv_result);
        footerView = ViewUtilController.getInstance().createFooterView(
                getLayoutInflater());
        // The footer is added here, before setAdapter runs in fetchResults. ListView on older
        // Android versions accepts footers only before an adapter is set.
        listView.getListView().addFooterView(footerView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        listView.scrollTo(0, 0); // 默认滚动到顶部

        // Only applies the skin. Any exception is caught and printed, so a skin failure does not
        // stop onCreate.
        loadDataSafely();
    }

    private void loadDataSafely() {
        try {
            applySkin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        forumResults = new ArrayList<SearchResultModelForum>();
        topicResults = new ArrayList<SearchResultModelTopic>();
        getTitleBar().setTitle(String.valueOf(keyword));
        fetchResults(true);
    }

    /**
     * When isShowLoading is true, the loading view is put in state 1 and the list is hidden until
     * the result arrives. The callback does the rest on completion.
     */
    private void fetchResults(final boolean isShowLoading) {
        if (isShowLoading) {
            loadingView.updateState(this, 1);
            listView.setVisibility(View.GONE);
        }
        ThreadUtil.runCommunityTask(this, false, "",
            new ThreadUtil.ITasker() {
                @Override
                public Object execute() {
                    // The first request always asks for offset 0 and a count of 20. Later pages
                    // come from loadMore.
                    return new SearchHttpHelper().search(
                        getApplicationContext(), keyword, 0, 20, blockId);
                }

                @Override
                public void onResult(Object result) {
                    try {
                        HttpResult rst = (HttpResult) result;
                        Use.trace(new Object[]{rst.toString()});
                        // A failed or empty response shows the no-results message and calls
                        // updateEmptyState itself. It then returns, which skips the
                        // updateEmptyState call after the catch block.
                        if (!rst.isSuccess() || StringUtil.isNull(rst.content)) {
                            // 说明请求失败了，或者请求返回的数据是空的（避免服务器抽疯返回空数据）
                            loadingView.showState(SearchOverAllActivity.this, 2, "抱歉，暂时没有符合该关键字的圈子");
                            listView.setVisibility(View.GONE);
                            updateEmptyState();
                            return;
                        }
                        JSONObject obj = new JSONObject(rst.content);
                        // getJSONArray throws if "forums" is missing. The catch block below then
                        // shows the same no-results message.
                        JSONArray jsonArrayForums = obj
                                .getJSONArray("forums");
                        for (int j = 0; j < jsonArrayForums.length(); j++) {
                            JSONObject dataObj = jsonArrayForums
                                    .getJSONObject(j);
                            forumResults
                                    .add(new SearchResultModelForum(dataObj));
                        }
                        // In forum-only mode "data" is never read, so a response without that key
                        // still succeeds.
                        if (!forumOnly) {
                            JSONArray jsonArrayDatas = obj
                                    .getJSONArray("data");

                            for (int i = 0; i < jsonArrayDatas.length(); i++) {
                                JSONObject dataObj = jsonArrayDatas
                                        .getJSONObject(i);
                                topicResults
                                        .add(new SearchResultModelTopic(dataObj));
                            }
                        }
                        // Each fetch builds a new adapter over the same two lists and registers a
                        // new load-more listener on it.
                        adapter = new SearchOverAllAdapter(forumResults,
                                topicResults, SearchOverAllActivity.this,
                                keyword, blockId);
                        listView.setAdapter(adapter);
                        adapter.setOnLoadMoreListener(new SearchOverAllAdapter.onLoadMoreListener() {

                            @Override
                            public void onLoadMore() {
                                // Ignores load-more requests while one is in flight or after a
                                // page came back empty. loadMore also checks isLoadingMore itself.
                                if (!isLoadingMore && !noMoreData) {
                                    loadMore();
                                }
                            }
                        });
                        if (isShowLoading) {
                            loadingView.hide();
                        }
                        // Forums and topics are counted together. For example, 0 forums and 3
                        // topics still shows the list.
                        if (forumResults.size() + topicResults.size() <= 0) {
                            loadingView.showState(SearchOverAllActivity.this, 2, "抱歉，暂时没有符合该关键字的圈子");
                            listView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        loadingView.showState(SearchOverAllActivity.this, 2, "抱歉，暂时没有符合该关键字的圈子");
                        listView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                    // Runs after both the success path and the catch path. Depending on network
                    // availability and the list sizes, it can replace the state set just above.
                    updateEmptyState();
                }
            });
    }

    /**
     * Picks loading-view state 3 when there is no network and 2 when there is, but only if both
     * lists are empty. Otherwise it shows the list and hides the loading view.
     */
    final void updateEmptyState() {
        if (!NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {
            if (forumResults.size() + topicResults.size() == 0) {
                loadingView.updateState(
                        SearchOverAllActivity.this, 3);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            if (forumResults.size() + topicResults.size() == 0) {
                loadingView.updateState(SearchOverAllActivity.this, 2);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        }
    }

    /**
     * 加载更多时执行此方法
     */
    final void loadMore() {
        // The footer shows LOADING before the isLoadingMore check, so it is set even when a
        // request is already running.
        ViewUtilController.getInstance().updateFooterState(footerView,
                ViewUtilController.ListViewFooterState.LOADING, "");
        // The next start position is the number of items already held. For example, 5 forums plus
        // 20 topics gives offset 25.
        offset = forumResults.size() + topicResults.size();
        if (!isLoadingMore) {
            isLoadingMore = true;
            ThreadUtil.runCommunityTask(this, false, "",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object execute() {
                        return new SearchHttpHelper().search(
                                getApplicationContext(), keyword,
                                offset, 20, blockId);
                    }

                    @Override
                    public void onResult(Object result) {
                        try {
                            // Cleared before anything can throw, so a parse failure still lets the
                            // next scroll try again.
                            isLoadingMore = false;
                            HttpResult rst = (HttpResult) result;
                            if (rst.isSuccess()
                                    && !StringUtil.isNull(rst.content)) {
                                // Only paged results get their em highlight tags rewritten as font
                                // tags in this colour before parsing. The first page in
                                // fetchResults is parsed as received.
                                String rsttemp = rst.content
                                        .replaceAll("<em>",
                                                "<font color='#ff87a0'>")
                                        .replaceAll("</em>", "</font>");
                                JSONObject obj = new JSONObject(rsttemp);

                                JSONArray jsonArrayForums = obj
                                        .getJSONArray("forums");
                                // The end is reached when no forums come back and, in forum-only
                                // mode, topics are ignored. For example, forumOnly true with 0
                                // forums and 5 topics sets noMoreData.
                                if (jsonArrayForums.length() <= 0
                                        && (forumOnly || obj.getJSONArray("data").length() <= 0)) {
                                    noMoreData = true;
                                    ViewUtilController
                                            .getInstance()
                                            .setFooterState(
                                                    footerView,
                                                    ViewUtilController.ListViewFooterState.COMPLETE,
                                                    "");
                                } else {
                                    for (int j = 0; j < jsonArrayForums
                                            .length(); j++) {
                                        JSONObject dataObj = jsonArrayForums
                                                .getJSONObject(j);
                                        forumResults.add(
                                                new SearchResultModelForum(dataObj));
                                    }
                                    if (!forumOnly) {
                                        JSONArray jsonArrayDatas = obj
                                                .getJSONArray("data");
                                        for (int i = 0; i < jsonArrayDatas
                                                .length(); i++) {
                                            JSONObject dataObj = jsonArrayDatas
                                                    .getJSONObject(i);
                                            topicResults
                                                    .add(new SearchResultModelTopic(
                                                            dataObj));
                                        }
                                    }
                                    // The new rows were appended to the shared lists, so a notify
                                    // is enough and the adapter is not rebuilt.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Runs after either branch, and also when the response failed or was
                            // empty. In those cases noMoreData is left unchanged, so a later
                            // scroll retries.
                            ViewUtilController.getInstance().updateFooterState(
                                    footerView, ViewUtilController.ListViewFooterState.NORMAL, "");

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A paging error moves the whole loading view to state 3, even though
                            // the list already holds earlier results.
                            loadingView.updateState(SearchOverAllActivity.this, 3);
                        }
                        // Without network the footer is set to COMPLETE whatever the response was,
                        // but noMoreData is not set.
                        if (!NetWorkStatusUtil
                                .isNetworkAvailable(getApplicationContext())) {
                            ViewUtilController
                                    .getInstance()
                                    .setFooterState(footerView,
                                            ViewUtilController.ListViewFooterState.COMPLETE, "");
                        }
                    }
                });

        }
    }

    /**
     * Tapping the loading view, for example after an error or empty state, repeats the first-page
     * fetch with the loading state shown.
     */
    private void setListeners() {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchResults(true);
            }
        });
    }
}

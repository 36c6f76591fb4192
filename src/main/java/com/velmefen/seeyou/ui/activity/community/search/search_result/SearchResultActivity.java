/*
 * Shows community search results in a pull-to-refresh list and, outside forum mode, lets the user
 * search again with debounced suggestions. The static starters put a SearchConfigModel into the
 * intent; onCreate reads it, builds the title bar, adds three list headers and a footer, then
 * requests page 1 through CommunityController. Results and suggestions come back as events handled
 * on the main thread, and each is matched against createTime so only this screen's requests are
 * used. Shared state includes the mutable searchConfig, pageIndex, isLoadingMore and the two
 * suggestion flags skipAssociate and isAssociateSelected. The init calls must keep their order,
 * because later steps read searchConfig and the views.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.SearchAssociateEvent;
import com.velmefen.seeyou.ui.activity.community.event.SearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.search.SearchStatisticsController;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultForumModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultTopicModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleOverAllInstantAdapter;
import com.oblatia.app.common.util.ViewUtilController;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果activity
 *
 */
@SuppressLint("ResourceAsColor")
public class SearchResultActivity extends PeriodBaseActivity implements View.OnClickListener, SearchResultAdapter.OnAboutSearchListener {

    /**
     * Starts as the "search_key" intent extra and is replaced by event.searchKey on every
     * successful response. It is sent back on later pages and passed to the block and
     * hot-recommend adapters.
     */
    String searchKey;
    /**
     * Set only from successful responses; null until the first one arrives.
     */
    private String searchKeyType;

    public static final int STATE_FIRST = 1;
    public static final int STATE_SECOND = 2;
    public static final int STATE_THIRD = 3;

    /**
     * Time of the latest keystroke. A delayed check compares against it so that only the last
     * change within 500 ms sends a suggestion request.
     */
    long searchInstantTime;
    private PullToRefreshListView resultListView;
    ListView resultList;
    private LoadingView loadingView;
    View footerView;

    TextView typeTitleView;
    View titleManLine;
    SearchResultAdapter resultAdapter;

    /**
     * Deserialized from the intent. New searches change this instance in place (keyword, search
     * type, indices) before requesting, and it is handed to each adapter created here.
     */
    SearchConfigModel searchConfig;
    /**
     * 首次创建时的搜索时间，用以在onResponse中判断返回结果是不是在当前页面发出的请求
     */
    long createTime;


    EditText searchEdit;
    TextView searchButton;
    LinearLayout closeLayout;
    RelativeLayout contentLayout;


    /**
     * Suggestion list shown in place of contentLayout. The code toggles the two so that only one
     * is visible.
     */
    ListView instantList;
    SearchCircleOverAllInstantAdapter instantAdapter;
    /**
     * While true, SearchAssociateEvent is ignored. loadData and the empty-text branch set it, so a
     * late suggestion response cannot cover results that are loading or shown.
     */
    boolean skipAssociate;
    /**
     * True while the text is being set from a chosen suggestion or a related search, so
     * afterTextChanged does not reopen the suggestion list. It is cleared after 500 ms or when a
     * result event arrives.
     */
    boolean isAssociateSelected;

    private View noDataView;
    private View hotRecommendRoot;

    /**
     * Blocks a second next-page request; set in loadMore and cleared only in handleLoadMoreResult.
     */
    boolean isLoadingMore = false;


    /**
     * Last page shown. It is reset to 1 on a successful first page and raised only when a next
     * page returns items, so after an empty page the same page number is requested again.
     */
    private int pageIndex = 1;


    /**
     * Backing list for instantAdapter. It is cleared and refilled in place so that
     * notifyDataSetChanged shows new suggestions without rebuilding the adapter.
     */
    List<SearchCircleInstantModel.AssociateModel> associateModels = new ArrayList<>();

    /**
     * Forums shown in the top header. refreshBlockList and recordStatistics read this list, and
     * the circle add/remove events update its is_joined flags.
     */
    ArrayList<SearchResultForumModel> forumModels = new ArrayList<>();


    public static void startActivity(Context cxt, SearchConfigModel configModel) {
        // An empty key means the first request in forum mode sends "" as the key.
        startActivityWithKey(cxt, configModel, "");
    }

    public static void startActivityWithKey(Context cxt, SearchConfigModel configModel, String searchKey) {
        Intent searchResultIntent = new Intent(cxt, SearchResultActivity.class);
        searchResultIntent.putExtra("searchConfigModel", configModel);
        searchResultIntent.putExtra("search_key", searchKey);
        // NEW_TASK lets callers start this screen from a non-Activity context.
        searchResultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(searchResultIntent);
    }

    /**
     * No "search_key" extra is added here, so getStringExtra returns null and searchKey stays null
     * until a successful response sets it.
     */
    public static Intent createIntent(Context cxt, SearchConfigModel configModel) {
        Intent searchResultIntent = new Intent(cxt, SearchResultActivity.class);
        searchResultIntent.putExtra("searchConfigModel", configModel);
        searchResultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return searchResultIntent;
    }

    public static void startActivityWithKeyword(Context cxt, String keyword, int from) {
        // The forum result type selects the plain title bar with the keyword as its title, and it
        // turns off the in-page search box.
        SearchConfigModel configModel = SearchConfigModel.newBuilder()
                .setKeyword(keyword) // 搜索词
                .setFromType(from)
                .setSearchType(SearchType.SEARCH_RESULT_FORUM.value()) // 搜索结果
                .build();
        SearchResultActivity.startActivity(cxt, configModel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_overall;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initTitleBar();
        initViews();
        initAdapter();
        initListeners();
    }

    private void initData() {
        // Stamped once per instance. It is sent with every result and suggestion request, and the
        // event handlers drop any event whose requestTime differs.
        createTime = System.currentTimeMillis();
        searchConfig = (SearchConfigModel) getIntent().getSerializableExtra("searchConfigModel");
        searchKey = getIntent().getStringExtra("search_key");

    }


    /**
     * 初始化Actionbar
     */
    private void initTitleBar() {
        // Forum mode gets a plain title and back button. Other modes get the custom search bar,
        // and only then are searchEdit, searchButton and closeLayout assigned, so later code
        // checks the mode or null before using them.
        if (searchConfig.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value()) {
            getTitleBar().setTitle(searchConfig.getKeyword());
            getTitleBar().setLeftButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        } else {
            getTitleBar().setCustomTitleBar(R.layout.layout_search_in_circle_result_title_bar);
            closeLayout = (LinearLayout) findViewById(R.id.ll_close);
            closeLayout.setVisibility(View.VISIBLE);
            searchButton = (TextView) findViewById(R.id.btn_search);
            searchEdit = (EditText) findViewById(R.id.edit_search);
            searchEdit.setText(searchConfig.getKeyword());
            // Puts the cursor after the prefilled keyword.
            searchEdit.setSelection(searchEdit.getText().length());
            searchButton.setText(R.string.search_bt);
        }
    }

    private View headerTopView;
    private View headerBottomView;
    private View blocksRootView;
    private TextView blocksTitleView;
    private LinearListView blockListView;
    private Button moreBlockButton;
    private View topicsRootView;


    private LinearGrid hotRecommendGrid;
    private HotRecommendAdapter hotRecommendAdapter;

    /**
     * Copied from event.hasMoreForums; decides whether the more-forums button appears.
     */
    private boolean hasMore;

    /**
     * 初始化控件
     */
    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.rlResultContent);
        instantList = (ListView) findViewById(R.id.lv_instant);

        resultListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
        resultList = resultListView.getRefreshableView();
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        typeTitleView = (TextView) findViewById(R.id.tvTypeTitleMan);
        titleManLine = findViewById(R.id.titleManLine);
        // The no-data layout is added as the first list header instead of a separate view, so it
        // scrolls with the list. It is hidden until a search returns nothing.
        View noDataLayout = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_search_no_data, null);
        noDataView = noDataLayout.findViewById(R.id.nodata_root_view);
        hotRecommendRoot = noDataLayout.findViewById(R.id.hot_recommend_root);
        hotRecommendGrid = (LinearGrid) noDataLayout.findViewById(R.id.hot_recommend_lg);
        noDataLayout.findViewById(R.id.hot_recommend_btn).setOnClickListener(this);
        noDataView.setVisibility(View.GONE);
        // Headers are added in a fixed order: no-data, top (forums), bottom (topics). onScroll
        // subtracts 3 because of this count.
        resultList.addHeaderView(noDataLayout);

        headerTopView = ViewFactory.from(this).getLayoutInflater().inflate(R.layout.layout_search_result_header_top, null);
        blocksRootView = headerTopView.findViewById(R.id.view_blocks_root);
        blocksTitleView = (TextView) headerTopView.findViewById(R.id.tv_blocks_Title);
        // The forum list title is shown only outside forum mode; refreshBlockList repeats this
        // rule.
        if (searchConfig.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value()) {
            blocksTitleView.setVisibility(View.GONE);
        } else {
            blocksTitleView.setVisibility(View.VISIBLE);
        }
        blockListView = (LinearListView) headerTopView.findViewById(R.id.lv_block);
        blockListView.setRemoveDivider(true);
        moreBlockButton = (Button) headerTopView.findViewById(R.id.rl_more_block);
        moreBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full forum list for the same config and key.
                SearchMoreForumsActivity.start(SearchResultActivity.this, searchConfig, searchKey);

                YouMentEventUtils.getInstance().sendUmengEvent(getApplicationContext(), "gdq", -334, null);
            }
        });
        resultList.addHeaderView(headerTopView);

        headerBottomView = ViewFactory.from(this).getLayoutInflater().inflate(R.layout.layout_search_result_header_bottom, null);
        topicsRootView = headerBottomView.findViewById(R.id.topics_root);
        resultList.addHeaderView(headerBottomView);

        // The footer shows loading, complete or normal state for paging and is hidden when there
        // are no results.
        footerView = ViewUtilController.getInstance().createFooterView(ViewFactory.from(getApplicationContext()).getLayoutInflater());
        resultList.addFooterView(footerView);
    }


    /**
     * 监听
     */
    private void initListeners() {
        loadingView.setOnClickListener(this);

        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 without the full-screen loading view.
                loadData(false, 1);
            }
        });
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    // Paging is considered only when results exist, so an empty list cannot
                    // trigger next-page requests.
                    if (resultAdapter.getCount() > 0) {
                        // The wrapped adapter counts headers and footer. For example, 3 headers +
                        // 10 results + 1 footer gives 14 rows and lastId 13, so the load starts
                        // when the footer row is visible and scrolling stops.
                        int lastId = resultList.getAdapter().getCount() - 1;
                        if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && resultList.getLastVisiblePosition() >= lastId) {
                            // The footer is set to loading first; loadMore may reset it to normal
                            // if it returns early.
                            ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                            loadMore();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    if (resultAdapter.getCount() > 0) {
                        /** 处理滑动到底部顶部显示标题,头部header不计入 */
                        if (firstVisibleItem <= 0) {
                            typeTitleView.setVisibility(View.GONE);
                            titleManLine.setVisibility(View.GONE);
                        } else {
                            // Removes the three headers to map a list position to an adapter
                            // index. Position 5 becomes result 2, while positions 1 and 2 become
                            // negative and take the branch below.
                            firstVisibleItem -= 3;
                            typeTitleView.setVisibility(View.VISIBLE);
                            titleManLine.setVisibility(View.VISIBLE);
                            if (firstVisibleItem < 0) {
                                // Header rows above the results use the "maybe you like" title,
                                // which is hidden entirely in forum mode.
                                typeTitleView.setText(R.string.maybe_you_like);
                                if (searchConfig.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value()) {
                                    typeTitleView.setVisibility(View.GONE);
                                    titleManLine.setVisibility(View.GONE);
                                }
                            } else {
                                // The title follows the type of the first visible result: types 0
                                // and 1 use fixed strings, and type 2 uses the head text of that
                                // item's goods root model.
                                int itemViewType = resultAdapter.resolveItemType(firstVisibleItem);
                                switch (itemViewType) {
                                    case 0:
                                        typeTitleView.setText(R.string.about_topic);
                                        break;
                                    case 1:
                                        typeTitleView.setText(R.string.about_search);
                                        break;
                                    case 2:
                                        typeTitleView.setText(resultAdapter.getResultAt(firstVisibleItem).getGoodsRootModel().head);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // These listeners are attached only outside forum mode because the views exist only then.
        if (searchConfig.getSearchType() != SearchType.SEARCH_RESULT_FORUM.value()) {
            searchButton.setOnClickListener(this);
            closeLayout.setOnClickListener(this);
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() { // 编辑监听
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handle = false;
                    // The keyboard search action goes through the same click path as the button.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchButton.performClick();
                        handle = true;
                    }
                    return handle;
                }
            });
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text turns off suggestions, hides the clear button, relabels the
                    // button as cancel and shows the result area again.
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        skipAssociate = true;
                        closeLayout.setVisibility(View.GONE);

                        searchButton.setText(R.string.search_cancel);
                        contentLayout.setVisibility(View.VISIBLE);
                        instantList.setVisibility(View.GONE);
                        associateModels.clear();
                        if (instantAdapter != null) {
                            instantAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Typed text schedules a suggestion lookup and swaps the results for the
                        // suggestion list. Text set from a selection is skipped so the list stays
                        // closed.
                        if (!isAssociateSelected) {
                            skipAssociate = false;
                            scheduleInstantSearch();
                            closeLayout.setVisibility(View.VISIBLE);

                            searchButton.setText(R.string.search_bt);
                            contentLayout.setVisibility(View.GONE);
                            instantList.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        instantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 联想词加载
                SearchCircleInstantModel.AssociateModel model = (SearchCircleInstantModel.AssociateModel) instantAdapter.getItem(position);
                DeviceUtils.hideKeyboard(SearchResultActivity.this);
                if (!StringUtils.isEmpty(model.title)) {
                    forumModels.clear();
                    // Records that the search came from a suggestion, with its 1-based position in
                    // the list.
                    searchConfig.setKeyword(model.title)// 用户点击联想搜索的词
                            .setClickWordId(0)
                            .setSearchType(SearchType.SEARCH_CLICK_ASSOCIATION.value())
                            .setAssociativeWordIndex(position + 1) // 联想搜索结果中，跳转词的位置index
                            .setIndex(position + 1);
                    instantList.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    isAssociateSelected = true;
                    // setText fires afterTextChanged. Because isAssociateSelected is already true,
                    // the suggestion list is not reopened, and the flag is reset 500 ms later.
                    searchEdit.setText(model.title);// 用户点击联想搜索的词
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAssociateSelected = false;
                        }
                    }, 500);
                    loadData(true, 1);
                }
            }
        });
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // The activity is passed as the related-search listener, so clicks come back to
        // onAboutSearchClick.
        resultAdapter = new SearchResultAdapter(this, searchConfig, this);
        resultList.setAdapter(resultAdapter);

        // 首次加载数据
        loadData(true, 1);
    }

    /**
     * 发起请求
     *
     * @param isLoading 是否显示loading
     */
    private void loadData(boolean isLoading, int page) {
        // Any suggestion response still pending is ignored from now on.
        skipAssociate = true;
        if (isLoading) {
            // The full-screen loading state hides the list and the sticky title until a response
            // arrives.
            loadingView.setStatus(this, 111101);
            resultListView.setVisibility(View.GONE);
            typeTitleView.setVisibility(View.GONE);
        } else {
            loadingView.hide();
            resultListView.setVisibility(View.VISIBLE);
        }

        // Forum mode always sends searchKey. Other modes send "" on page 1 and the key from the
        // last successful response on later pages.
        if (searchConfig.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value()) {
            CommunityController.getInstance().loadSearchOverAllResult(this, page, searchConfig, createTime, searchKey);
        } else {
            CommunityController.getInstance().loadSearchOverAllResult(this, page, searchConfig, createTime, (page == 1) ? "" :
                    searchKey);
        }
    }

    public void onEventMainThread(SearchResultEvent event) {
        isAssociateSelected = false;
        // Events from requests that another instance of this screen made are ignored.
        if (event.requestTime == createTime) {

            if (event.success) {
                // The key is updated on any successful response, including next pages, so later
                // requests and block adapters use the latest one.
                searchKey = event.searchKey;
                searchKeyType = event.searchKeyType;
            }

            if (!event.isLoadMore) {
                handleSearchResult(event);
            } else {
                handleLoadMoreResult(event);
            }
        }
    }

    private void handleSearchResult(SearchResultEvent event) {
        if (event.success) {
            // A non-empty result shows both headers, refreshes the forum list and replaces the
            // adapter's results.
            if (event.results.size() > 0) {// 数据有结果
                topicsRootView.setVisibility(View.VISIBLE);
                blocksRootView.setVisibility(View.VISIBLE);
                hasMore = event.hasMoreForums;
                forumModels.clear();
                forumModels.addAll(event.forums);
                if (forumModels.size() > 0) {
                    YouMentEventUtils.getInstance().sendUmengEvent(this, "ss-cxqz", -334, null);
                }
                refreshBlockList();
                noDataView.setVisibility(View.GONE);
                resultAdapter.setStatParams(event.searchKey, event.searchKeyType);
                resultAdapter.setResults(event.results);
                // Marks the footer complete so the next scroll to the bottom can request more.
                ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");

                recordStatistics(event.searchKey, event.topics);
            } else {
                // 没数据
                YouMentEventUtils.getInstance().sendUmengEvent(this, "ss-cxrttj", -334, null);
                topicsRootView.setVisibility(View.GONE);
                blocksRootView.setVisibility(View.GONE);
                ViewUtilController.getInstance().hideView(footerView);
                noDataView.setVisibility(View.VISIBLE);
                // The hot-recommend adapter is created once and reused for later empty results.
                if (hotRecommendAdapter == null) {
                    hotRecommendAdapter = new HotRecommendAdapter(hotRecommendGrid, searchConfig);
                    hotRecommendGrid.setAdapter(hotRecommendAdapter, 0);
                }
                if (event.topics.size() > 0) {
                    hotRecommendRoot.setVisibility(View.VISIBLE);
                    hotRecommendAdapter.setData(event.topics, searchKey, searchKeyType);
                } else {
                    hotRecommendRoot.setVisibility(View.GONE);
                }
                //清除已存在的数据
                resultAdapter.clearResults();
                resultAdapter.notifyDataSetChanged();

            }
            resultListView.setVisibility(View.VISIBLE);
            loadingView.hide();
            // A new first page always scrolls to the top and restarts paging from page 1.
            resultList.setSelection(0);
            pageIndex = 1;
        } else {
            // On failure, the error status is shown only when nothing is listed; otherwise earlier
            // results stay visible.
            if (resultAdapter.getCount() <= 0) {
                loadingView.setStatus(this, 30300001);
                resultListView.setVisibility(View.GONE);
            } else {
                loadingView.hide();
                resultListView.setVisibility(View.VISIBLE);
            }
        }
        // Ends the pull-to-refresh spinner on every outcome.
        resultListView.onRefreshComplete();
    }

    private void handleLoadMoreResult(SearchResultEvent event) {
        // Only a non-empty page is appended and counts toward pageIndex.
        if (event.results.size() > 0) {
            resultAdapter.setStatParams(event.searchKey, event.searchKeyType);
            resultAdapter.appendResults(event.results);
            pageIndex += 1;
        }

        ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
        resultListView.onRefreshComplete();
        // Clearing this flag lets the scroll listener request the following page again.
        isLoadingMore = false;
        recordStatistics(event.searchKey, event.topics);
    }

    //记录统计
    private void recordStatistics(String wordKey, ArrayList<SearchResultTopicModel> objTwoResultAdapterrrayList) {
        // Sends the current full result list, the forum list and the given topics to the
        // statistics controller with the config and key.
        SearchStatisticsController.getInstance().statisticSearch(resultAdapter.getResults(), forumModels, objTwoResultAdapterrrayList, searchConfig, wordKey);
    }

    /**
     * 开始联想搜索
     */
    final void scheduleInstantSearch() {
        // Debounces keystrokes. For example, keys at t=0 and t=300 post two checks: the first runs
        // at t=500, sees 200 ms since the last key and does nothing; the second runs at t=800,
        // sees 500 ms and requests suggestions for the current text.
        searchInstantTime = System.currentTimeMillis();
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("System.currentTimeMillis() - searchInstantTime=" + (System
                        .currentTimeMillis() - searchInstantTime));
                if (System.currentTimeMillis() - searchInstantTime >= 500) {
                    CommunityController.getInstance().requestSearchInstantResultList(searchEdit.getText().toString(), createTime);
                }
            }
        }, 500);
    }

    public void onEventMainThread(SearchAssociateEvent event) {
        try {
            // Suggestions are applied only while not suppressed and only for this screen's
            // requests.
            if (!skipAssociate && event.requestTime == createTime) {
                if (event.result.isSuccess() && event.instantModel != null) {
                    // The list is shown only for a successful, non-empty answer; any other answer
                    // hides it.
                    if (event.instantModel.associate.size() > 0) {// 已显示联想
                        instantList.setVisibility(View.VISIBLE);
                        showAssociates(event.instantModel.associate);
                    } else {
                        instantList.setVisibility(View.GONE);
                    }
                } else {
                    instantList.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 绑定联想搜索数据
     *
     * @param associates
     */
    private void showAssociates(List<SearchCircleInstantModel.AssociateModel> associates) {
        // A null list changes nothing.
        if (associates != null) {
            try {
                associateModels.clear();
                associateModels.addAll(associates);
                if (instantAdapter != null) {
                    instantAdapter.notifyDataSetChanged();
                } else {
                    // The adapter is created on first use around the shared associateModels list;
                    // later calls only notify it.
                    instantAdapter = new SearchCircleOverAllInstantAdapter(getApplicationContext(), associateModels);
                    instantList.setAdapter(instantAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载下一页
     */
    final void loadMore() {
        // Without a network a toast is shown and the footer returns to normal after 500 ms.
        // isLoadingMore is not set, so the next scroll can try again.
        if (!NetWorkStatusUtil.isNetworkAvailable(this.getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), "咦？网络不见了，请检查网络连接");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                }
            }, 500);
            return;
        }
        // A page request is already running, so the footer is reset and nothing is sent.
        if (isLoadingMore) {
            ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
            return;
        }
        isLoadingMore = true;
        // Requests the page after the last one shown.
        loadData(false, pageIndex + 1);
    }

    /**
     * 提交输入内容，进行查询结果
     */
    private void submitSearch() {
        // Whitespace-only input counts as empty.
        String key = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {// 如果搜索内容不为空
            DeviceUtils.hideKeyboard(this);
            // A typed search resets the suggestion indices to 0 and clears the old forums before
            // loading page 1 with the full loading view.
            searchConfig.setKeyword(key)
                    .setClickWordId(0)
                    .setSearchType(SearchType.SEARCH_CLICK.value())
                    .setAssociativeWordIndex(0)
                    .setIndex(0);
            instantList.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            forumModels.clear();
            loadData(true, 1);

        } else if (searchButton.getText().equals(R.string.search_cancel)) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles clicks for the loading view, the search button, the clear button and the
        // hot-recommend button, which share this listener.
        int i = view.getId();
        if (i == R.id.loadingView) {
            // Tapping the loading view retries page 1.
            loadData(true, 1);

        } else if (i == R.id.btn_search) {
            // The button reads cancel only while the text is empty, and then it closes the screen.
            if (searchButton.getText().equals(getString(R.string.search_cancel))) {
                finish();
            } else {
                submitSearch();
            }

        } else if (i == R.id.ll_close) {
            // Clearing the text runs the empty branch of afterTextChanged, which restores the
            // results and the cancel label.
            searchEdit.setText("");

        } else if (i == R.id.hot_recommend_btn) {
            try {
                // Opens the forum of the last recommended topic on the elite tab. A missing
                // adapter or a non-numeric forum_id throws, and the exception is caught and
                // printed.
                CommunityBlockActivity.startWithTab(this, Integer.valueOf(hotRecommendAdapter.getLastTopic().forum_id),
                        CommunityBlockActivity.Tab.TAB_ELITE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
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

    /**
     * After leaving a circle, the first forum whose id matches the event's forum id (as a string)
     * is marked not joined, and the list is rebuilt.
     */
    public void onEventMainThread(CircleRemoveEvent event) {
        try {
            if (event.result.isSuccess()) {
                for (SearchResultForumModel model : forumModels) {
                    if (model.id.equals(StringUtils.valueOf(event.forumId))) {
                        model.is_joined = false;
                        break;
                    }
                }
                refreshBlockList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After joining a circle, the matching forum is marked joined and the list is rebuilt.
     */
    public void onEventMainThread(CircleAddEvent event) {
        if (event.result.isSuccess()) {
            BlockModel blockModel = event.block;
            for (SearchResultForumModel model : forumModels) {
                if (model.id.equals(event.forumId)) {
                    model.is_joined = true;
                    break;
                }
            }
            refreshBlockList();
        }
    }

    /**
     * A new adapter is built on each call with the current key and type, so joined flags and stat
     * params are up to date. The header is hidden when there are no forums, and the more button
     * follows hasMore.
     */
    private void refreshBlockList() {
        SearchResultBlockAdapter searchResultBlockAdapter = new SearchResultBlockAdapter(this, forumModels, searchConfig);
        searchResultBlockAdapter.setStatParams(searchKey, searchKeyType);
        blockListView.setAdapter(searchResultBlockAdapter);
        if (forumModels.size() == 0) {
            blocksRootView.setVisibility(View.GONE);
        } else {
            if (searchConfig.getSearchType() == SearchType.SEARCH_RESULT_FORUM.value()) {
                blocksTitleView.setVisibility(View.GONE);
            } else {
                blocksTitleView.setVisibility(View.VISIBLE);
            }
            if (hasMore) {
                moreBlockButton.setVisibility(View.VISIBLE);
            } else {
                moreBlockButton.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onAboutSearchClick(String searchKey, int position) {
        if (searchEdit != null) {
            YouMentEventUtils.getInstance().sendUmengEvent(this, "ss-djxgss", -334, null);
            searchConfig.setKeyword(searchKey) // 用户点击相关搜索的词
                    .setClickWordId(0)
                    .setSearchType(SearchType.SEARCH_RESULT_ABOUTSEARCH.value())
                    .setAssociativeWordIndex(position + 1)
                    .setIndex(position + 1);
            isAssociateSelected = true;
            searchEdit.setText(searchKey);
            searchEdit.setSelection(searchKey.length());
            submitSearch();
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // After a login event, page 1 is reloaded only when a user id greater than 0 is stored.
        if(BeanManager.getUtilSaver().getUserId(this)>0 ){
            loadData(true, 1);//重新刷新列表
        }
    }
}

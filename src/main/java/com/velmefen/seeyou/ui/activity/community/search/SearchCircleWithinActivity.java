/*
 * Runs a search inside one community circle. While the query box is empty it shows the saved
 * search history and the hot tags; while it has text it shows a live list of suggestions. Each
 * edit goes through afterTextChanged, which switches these panels and sends a suggestion request.
 * Replies arrive in onEventMainThread, which fills the list through showAssociates. A search from
 * the button, the keyboard's search key or a history row goes through doSearch, which saves the
 * keyword and opens SearchResultActivity, and a suggestion click opens that screen directly. The
 * circle id and tag list come from static fields that launch sets, so launch must run before the
 * activity is created.
 */
package com.velmefen.seeyou.ui.activity.community.search;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SearchAssociateEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleOverAllInstantAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleWithinHistoryAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleWithinTagAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchCircleWithinActivity extends PeriodBaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout hotSearchLayout;
    private TextView searchHistoryText;
    private TextView searchByTagText;
    private ImageView backImage;
    private LinearLayout historyLayout;
    SearchCircleWithinHistoryAdapter historyAdapter;
    ListView historyListView;
    private GridView tagGridView;
    private SearchCircleWithinTagAdapter tagAdapter;
    private LinearLayout closeLayout;
    EditText searchEditText;
    private TextView searchButton;
    /**
     * Shared by all instances: launch writes it, then initViews overwrites it with the intent
     * extra, which is -1 when the extra is absent.
     */
    public static int blockId = -1;
    /**
     * The tags reach the activity only through this static field, which launch sets; refreshTags
     * hides the hot tag panel when the list is null or empty.
     */
    public static List<BlockMarkModel> tagModels;
    private long createTime;
    /**
     * True while the box is empty; onEventMainThread then ignores any late suggestion reply, so
     * the hidden suggestion list stays hidden.
     */
    private boolean isQueryEmpty;
    ListView instantListView;
    SearchCircleOverAllInstantAdapter instantAdapter;
    /**
     * This activity owns the list and hands it once to instantAdapter; its contents are replaced
     * in place and the list itself is never reassigned.
     */
    private List<SearchCircleInstantModel.AssociateModel> associateModels = new ArrayList<SearchCircleInstantModel.AssociateModel>();

    private View dividerView;
    private TextView clearHistoryText;


    /**
     * The id and tags are stored statically before starting, because only the id also travels in
     * the intent; the new-task flag lets callers pass a context that is not an activity.
     */
    public static void launch(Context context, int blockId, List<BlockMarkModel> tagModels) {
        SearchCircleWithinActivity.blockId = blockId;
        SearchCircleWithinActivity.tagModels = tagModels;
        Intent intent = new Intent(context, SearchCircleWithinActivity.class);
        intent.putExtra("BlockId", blockId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_search_in_circle;
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard whenever the screen pauses, including when a search opens the
        // result screen.
        DeviceUtils.hideSoftKeyboard(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focuses the box and shows the keyboard 250 ms after resuming, not at once; the runnable
        // is never cancelled, so it can still run after the screen has paused again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchEditText != null) {
                    searchEditText.requestFocus();
                    DeviceUtils.showSoftKeyboard(SearchCircleWithinActivity.this, searchEditText);
                }
            }
        }, 250);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData and initListeners use views that initViews looks up.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        // Tags associate requests from this instance and is renewed before each one.
        // onEventMainThread drops any SearchAssociateEvent whose requestTime differs, so replies
        // meant for another instance, or to an older request, are ignored.
        createTime = System.currentTimeMillis();
        getTitleBar().setCustomTitleBar(R.layout.layout_search_in_circle_header);
        backImage = (ImageView) findViewById(R.id.imgBack);
        dividerView = findViewById(R.id.divider);
        historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        hotSearchLayout = (LinearLayout) findViewById(R.id.ll_hot_search);
        searchHistoryText = (TextView) findViewById(R.id.tvSearchHistory);
        searchEditText = (EditText) findViewById(R.id.editSearch);
        searchEditText.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        // The keyboard's search action takes the same path as the search button; returning true
        // marks that action consumed, and other actions fall through to default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });
        searchButton = (TextView) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeLayout = (LinearLayout) findViewById(R.id.linearClose);
        closeLayout.setOnClickListener(this);

        historyListView = (ListView) findViewById(R.id.search_lv_history);
        historyListView.setOnItemClickListener(this);
        searchByTagText = (TextView) findViewById(R.id.search_by_tag);
        tagGridView = (GridView) findViewById(R.id.gridview_tags);
        tagGridView.setOnItemClickListener(this);
        clearHistoryText = (TextView) findViewById(R.id.clear_history);
        clearHistoryText.setOnClickListener(this);

        // Replaces whatever launch stored with the intent value, so a start without the extra ends
        // with -1 here.
        blockId = getIntent().getIntExtra("BlockId", -1);
        searchEditText.setHint("请输入关键字");
        instantListView = (ListView) findViewById(R.id.lv_instant);
    }

    private void initData() {
        refreshHistory();
        refreshTags();
    }

    private void initListeners() {
        instantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // instantAdapter is non-null here, because suggestion rows exist only after
                // showAssociates has created it.
                SearchCircleInstantModel.AssociateModel associateModel = (SearchCircleInstantModel.AssociateModel) instantAdapter
                        .getItem(position);
                // Positions are sent 1-based: the first suggestion, at position 0, is reported as
                // 1 for both position and associatePosition, and its title becomes the keyword.
                SearchResultActivity.startActivity(getApplicationContext(), SearchConfigModel.newBuilder()
                        .setKeyword(associateModel.title)
                        .setTabIndex(0)
                        .setSearchType(SearchType.SEARCH_CLICK_ASSOCIATION.value())
                        .setForumId(blockId)
                        .setPosition(position + 1)
                        .setAssociatePosition(position + 1)
                        .setEntrance(2)
                        .build());
            }
        });
    }

    /**
     * Builds a new history adapter from the cache on every call. A null array hides the whole
     * history block, and the list height is recomputed from its rows after each new adapter.
     */
    final void refreshHistory() {
        String[] histories = CommunityCacheManager.getInstance().loadSearchInCircleHistory(getApplicationContext());
        if (histories == null) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new SearchCircleWithinHistoryAdapter(getApplicationContext(), histories);
            historyListView.setAdapter(historyAdapter);
            Helper.setListViewHeightBasedOnChildren(historyListView);
        }
    }

    private void refreshTags() {
        // Null or empty tags hide the hot search panel; otherwise the grid is filled, sized to its
        // content, and the shown words are passed to SearchStatisticsController.
        if (tagModels == null || tagModels.size() == 0) {
            hotSearchLayout.setVisibility(View.GONE);
        } else {
            hotSearchLayout.setVisibility(View.VISIBLE);
            tagAdapter = new SearchCircleWithinTagAdapter(getApplicationContext(), tagModels, blockId);
            tagGridView.setAdapter(tagAdapter);
            Helper.setGridViewHeight(getApplicationContext(), tagGridView);
            SearchStatisticsController.getInstance().statisticWords(tagModels);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reports the tag words again each time the activity comes back from being stopped, not
        // only on first display.
        SearchStatisticsController.getInstance().statisticWords(tagModels);
    }

    @Override
    public void onClick(View v) {
        // Picks the action by view id; any exception is caught and printed, so a failing click
        // does not end the screen.
        try {
            int i = v.getId();
            if (i == R.id.btnSearch) {
                doSearch();

            } else if (i == R.id.linearClose) {
                // Clearing the text fires afterTextChanged, which brings back the history and tag
                // panels and relabels the button.
                searchEditText.setText("");

            } else if (i == R.id.editSearch) {
                // Tapping the box reloads the history list from the cache.
                refreshHistory();

            } else if (i == R.id.clear_history) {
                CommunityCacheManager.getInstance().clearSearchInCircleHistory(getApplicationContext());
                refreshHistory();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reached from the button, the keyboard search action and history rows. A keyword that trims
     * to empty never searches: if the button reads 取消, which afterTextChanged sets while the box
     * is empty, the screen closes; otherwise a toast asks for a keyword. For example, a box
     * holding only spaces shows 搜索, so it gets the toast.
     */
    final void doSearch() {
        String keyword = searchEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            DeviceUtils.hideSoftKeyboard(this);

            // The keyword is saved before the result screen opens, and the history list is
            // reloaded 200 ms later rather than at once.
            CommunityCacheManager.getInstance().saveSearchHistory(getApplicationContext(), keyword);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String[] histories = CommunityCacheManager.getInstance().loadSearchInCircleHistory(getApplicationContext());
                    historyAdapter = new SearchCircleWithinHistoryAdapter(getApplicationContext(), histories);
                    historyListView.setAdapter(historyAdapter);
                    refreshHistory();
                }
            }, 200);
            // A typed search reports position 0 and the SEARCH_CLICK type, unlike a suggestion
            // click, which sends 1-based positions.
            SearchResultActivity.startActivity(getApplicationContext(), SearchConfigModel.newBuilder()
                    .setKeyword(keyword)
                    .setTabIndex(0)
                    .setPosition(0)
                    .setSearchType(SearchType.SEARCH_CLICK.value())
                    .setForumId(blockId)
                    .setEntrance(2)
                    .build());
        } else {
            if (searchButton.getText().equals("取消")) {
                finish();
            } else {
                ToastUtils.showToast(getApplicationContext(), "请输入关键字搜索");
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button label set in each branch is what doSearch later reads to choose between
        // closing the screen and showing a warning.
        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            isQueryEmpty = true;
            refreshHistory();
            hotSearchLayout.setVisibility(View.VISIBLE);
            instantListView.setVisibility(View.GONE);
            closeLayout.setVisibility(View.INVISIBLE);
            searchButton.setText("取消");
            // Empties the suggestion data and tells the adapter, if one exists yet.
            associateModels.clear();
            if (instantAdapter != null) {
                instantAdapter.notifyDataSetChanged();
            }
        } else {
            isQueryEmpty = false;
            instantListView.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.VISIBLE);
            hotSearchLayout.setVisibility(View.GONE);
            searchButton.setText("搜索");
            historyLayout.setVisibility(View.GONE);
            // Every non-empty edit sends a new associate request tagged with a new createTime.
            requestAssociate();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (parent.getId() == R.id.search_lv_history) {
                // Reads the keyword straight from the adapter's history array at the clicked
                // position.
                String keyword = historyAdapter.history[position];
                // Setting the text also fires afterTextChanged, which sends a suggestion request;
                // the cursor then moves to the end of the keyword.
                searchEditText.setText(keyword);
                searchEditText.setSelection(keyword.length());
                DeviceUtils.hideSoftKeyboard(this);

                // doSearch runs 100 ms later, after the text change has been handled, and reads
                // the keyword back from the box.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doSearch();
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestAssociate() {
        // For example, typing a and then ab sends two requests; once the second one renews
        // createTime, a late reply to the first no longer matches and is dropped.
        createTime = System.currentTimeMillis();
        CommunityController.getInstance().requestSearchInstantResultList(searchEditText.getText().toString(), createTime);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SearchAssociateEvent event) {
        try {
            // A reply counts only while the box has text and its request time matches; a failed
            // result, a null model or an empty suggestion list hides the suggestion list.
            if (!isQueryEmpty && event.requestTime == createTime) {
                if (event.result.isSuccess() && event.instantModel != null) {
                    if (event.instantModel.associate.size() > 0) {
                        instantListView.setVisibility(View.VISIBLE);
                        showAssociates(event.instantModel.associate);
                    } else {
                        instantListView.setVisibility(View.GONE);
                    }
                } else {
                    instantListView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies into associateModels instead of swapping lists, so the adapter, built once, keeps
     * seeing current data. The list height is set again whenever the data changes.
     */
    private void showAssociates(List<SearchCircleInstantModel.AssociateModel> models) {
        // A null list leaves the current suggestions untouched.
        if (models != null) {
            try {
                associateModels.clear();
                associateModels.addAll(models);
                if (instantAdapter != null) {
                    instantAdapter.notifyDataSetChanged();
                    Helper.setListViewHeightBasedOnChildren(instantListView);
                } else {
                    instantAdapter = new SearchCircleOverAllInstantAdapter(getApplicationContext(), associateModels);
                    instantListView.setAdapter(instantAdapter);
                    Helper.setListViewHeightBasedOnChildren(instantListView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

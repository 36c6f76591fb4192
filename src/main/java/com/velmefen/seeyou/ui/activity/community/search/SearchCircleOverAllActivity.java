/*
 * Search start screen for the community section. It shows common-question keywords, a phrase list
 * and saved search history, suggests completions while the user types, and opens
 * SearchResultActivity with a SearchConfigModel built from whatever entry or text the user picks.
 * onCreate binds the views, sends the home-data requests and wires the listeners.
 * onEventMainThread(SearchCircleHomeEvent) fills the question grid, the phrase list and the
 * history tags from a home-data reply. Each text edit sends a suggestion request stamped with
 * startTime, and the SearchAssociateEvent handler shows only the reply whose stamp still matches.
 * The search button also acts as a cancel button, and the text watcher switches its label.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.SearchAssociateEvent;
import com.velmefen.seeyou.ui.activity.community.event.SearchCircleHomeEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchType;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleOverAllFaqAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleOverAllInstantAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleOverAllPhraseAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_adapter.SearchCircleOverAllTagFlowAdapter;
import com.velmefen.seeyou.ui.activity.community.search.search_result.SearchResultActivity;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.velmefen.seeyou.ui.activity.community.views.ScrollViewExx;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.ui.views.LinearListView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ScrollViewExx.ScrollViewListener so that scrolling the content closes the soft
 * keyboard; see onScrollChanged.
 */
@SuppressLint({"ResourceAsColor"})
public class SearchCircleOverAllActivity extends PeriodBaseActivity implements ScrollViewExx.ScrollViewListener {

    protected static final String TAG = "SearchCircleOverAllActivity";

    private LinearGrid faqGrid;//常见问题
    private LinearListView typeList;//释疑列表
    private ScrollViewExx scrollView;
    private View faqBottomLine;
    private TextView faqTitle;
    // Grid of saved search terms. Its adapter is replaced on every home-data reply.
    private LinearGrid historyTagFlow;
    private SearchCircleOverAllPhraseAdapter phraseAdapter;
    // Backing list for phraseAdapter. showPhrases refills it in place so the adapter's reference
    // stays valid, and onRestart reports it again.
    private List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> phraseList;
    LinearLayout informationLayout;
    EditText searchEdit;
    TextView searchButton;

    private ImageView backButton;
    LinearLayout closeButton;
    ListView instantList;
    Context context;
    // Set in initViews and renewed before each suggestion request. It is sent with every suggestion request and
    // compared against each reply's timestamp.
    private long startTime;
    // Read once in initData and passed to every home-data request, cache lookup and keyword save.
    int userIdentify;
    SearchCircleOverAllFaqAdapter faqAdapter;
    SearchCircleOverAllInstantAdapter instantAdapter;
    private BaseAdapter baseAdapter;
    SearchCircleOverAllTagFlowAdapter tagFlowAdapter;
    // keywords and keywordIds are parallel lists: index i of one pairs with index i of the other.
    // moveLastKeywordToFront rotates both together to keep that pairing.
    List<String> keywords;
    List<Integer> keywordIds;
    // Backing list of instantAdapter. showAssociate refills it, and the text watcher clears it
    // when the field empties.
    List<SearchCircleInstantModel.AssociateModel> associateList;
    // Written only by the text watcher: true while the field is empty, false once it has text.
    boolean textEmpty;
    // The layout's own hint, captured before showFaq replaces it. The search button refuses to
    // search for this text.
    String hint;
    View historyRoot;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_circle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initData already touches historyRoot, faqBottomLine
        // and searchEdit, and setListeners attaches to views found there.
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the history tags each time the screen comes back to the foreground. Until the
        // first home-data reply creates tagFlowAdapter, this does nothing.
        showHistory();
    }

    @Override
    protected void onPause() {
        // Closes the soft keyboard before the activity leaves the foreground.
        DeviceUtils.hideKeyboard(this);
        super.onPause();
    }

    private void initViews() {
        startTime = System.currentTimeMillis();
        getTitleBar().setCustomTitleBar(R.layout.layout_community_search_header);

        backButton = (ImageView) findViewById(R.id.imgBack);

        searchEdit = (EditText) findViewById(R.id.editSearch);
        // Requires the layout to declare a hint, since getHint() returns null otherwise and
        // toString() would throw.
        hint = searchEdit.getHint().toString();
        Drawable drawable = getResources().getDrawable(R.drawable.apk_search_icon);
        // setCompoundDrawables draws the drawable with its existing bounds, so without setBounds
        // the search icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        searchEdit.setCompoundDrawables(drawable, null, null, null);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // searchButton is assigned further down, but this listener only runs after
                    // setup has finished. performClick sends the keyboard's search key through the
                    // same label check and validation as a tap.
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });

        searchButton = (TextView) findViewById(R.id.btnSearch);
        closeButton = (LinearLayout) findViewById(R.id.linearClose);
        scrollView = (ScrollViewExx) findViewById(R.id.ScrollView1);
        scrollView.setListener(this);
        faqTitle = (TextView) findViewById(R.id.tvFaq);
        faqBottomLine = findViewById(R.id.tvFaq_bottom_line);
        typeList = (LinearListView) findViewById(R.id.llType);
        faqGrid = (LinearGrid) findViewById(R.id.lv_faq);
        instantList = (ListView) findViewById(R.id.lv_instant);
        informationLayout = (LinearLayout) findViewById(R.id.ll_information);

        historyRoot = findViewById(R.id.circle_history_root);
        historyTagFlow = (LinearGrid) findViewById(R.id.circle_history_tagflow);
    }

    private void initData() {
        userIdentify = BeanManager.getUtilSaver().getUserIdentify(this.getApplicationContext());
        context = this.getApplicationContext();
        keywords = new ArrayList<String>();
        keywordIds = new ArrayList<Integer>();
        phraseList = new ArrayList<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel>();
        associateList = new ArrayList<SearchCircleInstantModel.AssociateModel>();
        // With a saved birthday and stale cached data, one request is sent with both flags true.
        // Otherwise two requests go out: one with only isWithAdvertisement set and one with only
        // mainTab set.
        if (CommunityCacheManager.getInstance().hasBabyBirthday(getApplicationContext())
                && CommunityCacheManager.getInstance().isSearchCircleDataStale(context)) {
            requestData(true, true);
        } else {
            requestData(true, false);
            requestData(false, true);
        }

        // Both stay hidden until a reply with history tags or question keywords shows them.
        historyRoot.setVisibility(View.GONE);
        faqBottomLine.setVisibility(View.GONE);
        // Focuses the field and opens the keyboard 250 ms after creation. The Handler is created
        // on the UI thread, so the runnable runs there too.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (searchEdit != null) {
                    searchEdit.requestFocus();
                    DeviceUtils.showKeyboard(SearchCircleOverAllActivity.this, searchEdit);
                }
            }
        }, 250);
    }

    private void requestData(boolean isWithAdvertisement, boolean mainTab) {
        // Nothing is returned here, so any result has to come back through an event handler.
        CommunityController.getInstance().getSearchCircleHomeResult(this.getApplicationContext(), isWithAdvertisement, userIdentify, mainTab);
    }

    public void onEventMainThread(SearchCircleHomeEvent event) {
        try {
            // A reply with a null model is ignored and leaves the current screen untouched.
            if (event.model != null) {
                SearchCircleHomeModel model = event.model;
                SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel faqModel =
                        CommunityCacheManager.getInstance().getSearchCircleBodyItem(context, model, userIdentify);
                List<String> keyWords = new ArrayList<String>();
                List<Integer> keyWordIds = new ArrayList<Integer>();
                // keyWords can only become non-empty through this branch, so the faqModel.title
                // read below never sees a null faqModel.
                if (faqModel != null) {
                    keyWords.addAll(faqModel.keyList);
                    keyWordIds.addAll(faqModel.idList);
                }
                if (keyWords.size() > 0) {
                    faqTitle.setVisibility(View.VISIBLE);
                    faqBottomLine.setVisibility(View.VISIBLE);
                    faqGrid.setVisibility(View.VISIBLE);
                    faqTitle.setText(faqModel.title);
                    // With exactly one keyword, showFaq hides the title and line again and uses
                    // the word only as the field hint.
                    showFaq(keyWords, keyWordIds);
                } else {
                    faqTitle.setVisibility(View.GONE);
                    faqBottomLine.setVisibility(View.GONE);
                    faqGrid.setVisibility(View.GONE);
                }

                List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> phraseModel =
                        CommunityCacheManager.getInstance().getSearchCircleBodies(context, model, userIdentify);
                if (phraseModel != null) {
                    typeList.setVisibility(View.VISIBLE);
                    showPhrases(phraseModel);
                } else {
                    typeList.setVisibility(View.GONE);
                }
                // Reports the local keyWordIds in reply order, before showFaq rotates the member
                // lists. phraseModel may be null here.
                SearchStatisticsController.getInstance().statisticQuestions(keyWordIds, phraseModel);

                // A fresh tag adapter replaces the old one on every reply, and showHistory then
                // loads the saved tags into it.
                tagFlowAdapter = new SearchCircleOverAllTagFlowAdapter(historyTagFlow);
                historyTagFlow.setAdapter(tagFlowAdapter, 0);
                showHistory();
            }

        } catch (Exception e) {
            // Any exception while building the screen is printed and swallowed, leaving whatever
            // was already shown.
            e.printStackTrace();
        }
    }

    /**
     * 显示历史标签
     */
    private void showHistory() {
        if (tagFlowAdapter != null) {
            // The event is sent whenever an adapter exists, even if no tags are stored.
            YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-lsjl", -334, null);
            String tagArray[] = CommunityCacheManager.getInstance().loadSearchHistoryTags(this);
            // With no saved tags the section's visibility is left as it was, so after a clear it
            // stays hidden.
            if (tagArray.length > 0) {
                tagFlowAdapter.setTags(tagArray);
                if (historyRoot.getVisibility() == View.GONE) {
                    historyRoot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reports using the member lists. keywordIds holds the latest reply with several
        // keywords, already reordered by moveLastKeywordToFront.
        SearchStatisticsController.getInstance().statisticQuestions(keywordIds, phraseList);
    }

    /**
     * 搜索关联
     */
    final void searchAssociate() {
        // Renewing the stamp before sending makes every earlier pending reply stale.
        startTime = System.currentTimeMillis();
        CommunityController.getInstance().requestSearchInstantResultList(searchEdit.getText().toString(), startTime);
    }

    public void onEventMainThread(SearchAssociateEvent event) {
        try {
            // skip results once the input was cleared or when they belong to another request
            if (textEmpty || event.requestTime != startTime) {
                return;
            }
            // A failed request, a missing model or an empty list all hide the suggestion list,
            // while associateList keeps its previous entries.
            if (event.result.isSuccess() && event.instantModel != null) {
                if (event.instantModel.associate.size() > 0) {
                    instantList.setVisibility(View.VISIBLE);
                    showAssociate(event.instantModel.associate);
                } else {
                    instantList.setVisibility(View.GONE);
                }
            } else {
                instantList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollChanged(ScrollViewExx scrollView, int x, int y, int oldx, int oldy) {
        // Every scroll callback posts its own runnable, so a fling queues many. Each one hides the
        // keyboard 100 ms later, and only if the input method is active.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(SearchCircleOverAllActivity.this.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label sets the mode. The text watcher sets search_bt while the field has
                // text and search_cancel when it is empty, so the same button either searches or
                // closes the screen.
                if (getString(R.string.search_bt).equals(searchButton.getText().toString())) {
                    SearchConfigModel.Builder builder = SearchConfigModel.newBuilder()
                            .setKeywordId(0).setSearchType(SearchType.SEARCH_CLICK.value()).setTabIndex(0).setAssociatePosition(0).setPage(1);
                    String searchText = searchEdit.getText().toString();
                    if (searchText.length() > 0) {
                        // Trimmed before checking, so input made only of spaces is refused with a
                        // toast instead of being searched.
                        searchText = searchText.trim();
                        if (!StringUtils.isBlank(searchText)) {
                            builder.setKeyword(searchText);
                        } else {
                            ToastUtils.show(context.getApplicationContext(), R.string.please_input_keywords);
                            return;
                        }
                    } else {
                        // With an empty field the hint is searched instead, which showFaq sets to
                        // a suggested keyword. The layout's own hint saved in initViews is
                        // refused. Example: after a reply rotates [A, B, C] to [C, A, B], the hint
                        // is C and an empty search uses C.
                        searchText = searchEdit.getHint().toString();
                        if (!StringUtils.isBlank(searchText) && !searchText.equals(hint)) {
                            builder.setKeyword(searchText);
                        } else {
                            ToastUtils.show(context.getApplicationContext(), R.string.please_input_keywords);
                            return;
                        }
                    }
                    DeviceUtils.hideKeyboard(SearchCircleOverAllActivity.this);
                    SearchResultActivity.startActivity(getApplicationContext(), builder.build());
                } else {
                    SearchCircleOverAllActivity.this.finish();
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s; both hold the same text here.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    textEmpty = true;
                    informationLayout.setVisibility(View.VISIBLE);
                    instantList.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    searchButton.setText(R.string.search_cancel);
                    // Emptying associateList empties the adapter's data, so old suggestions are
                    // gone if the list is shown again.
                    associateList.clear();
                    if (instantAdapter != null) {
                        instantAdapter.notifyDataSetChanged();
                    }
                } else {
                    textEmpty = false;
                    // Every non-empty edit sends a new request, and each carries its own
                    // startTime.
                    searchAssociate();
                    informationLayout.setVisibility(View.GONE);
                    instantList.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    // Switching the label back to search_bt makes the next button tap search
                    // instead of closing the screen.
                    searchButton.setText(R.string.search_bt);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which resets the screen to its empty
                // state.
                searchEdit.setText("");
            }
        });

        instantList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is 0-based and the config records position + 1. For example, the first
                // suggestion is sent as 1 in both associatePosition and position.
                SearchCircleInstantModel.AssociateModel model = (SearchCircleInstantModel.AssociateModel) instantAdapter.getItem(position);
                SearchConfigModel config = SearchConfigModel.newBuilder().setKeyword(model.title)
                        .setKeywordId(0).setAssociatePosition(position + 1).setSearchType(SearchType.SEARCH_CLICK_ASSOCIATION.value()).setTabIndex(0).setPosition(position + 1).setPage(1).build();
                SearchResultActivity.startActivity(getApplicationContext(), config);
            }
        });

        faqGrid.setOnLinearGridItemClickListener(new LinearGrid.OnLinearGridItemClickListener_L() {
            @Override
            public void onItemClick(View view, int position) {
                YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-ss-djdjdzw", -334, null);
                YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-cjwt", -334, null);
                // faqAdapter holds keywords.subList(1, size), so grid position 0 is keywords[1].
                // keywords[0] is used only as the hint.
                String keyWord = faqAdapter.getKeyword(position);
                int keyWordId = faqAdapter.getKeywordId(position);
                SearchConfigModel config = SearchConfigModel.newBuilder().setKeyword(keyWord).setKeywordId(keyWordId).setSearchType(SearchType.SEARCH_COMMON_PROBLEM.value())
                        .setTabIndex(0).setAssociatePosition(0).setPosition(position + 1).setPage(1).build();
                SearchResultActivity.startActivity(getApplicationContext(), config);
            }
        });

        historyTagFlow.setOnLinearGridItemClickListener(new LinearGrid.OnLinearGridItemClickListener_L() {
            @Override
            public void onItemClick(View view, int position) {
                YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-djlsjl", -334, null);
                SearchConfigModel.Builder builder = SearchConfigModel.newBuilder()
                        .setKeywordId(0).setSearchType(SearchType.SEARCH_CLICK.value()).setTabIndex(0).setAssociatePosition(0).setPage(1);
                // Only the tag text is used, and history searches carry keywordId 0 like typed
                // searches.
                String keyWord = tagFlowAdapter.getTag(position);
                builder.setKeyword(keyWord);
                SearchResultActivity.startActivity(getApplicationContext(), builder.build());
            }
        });

        findViewById(R.id.circle_history_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored tags. The adapter keeps its tags until the next showHistory,
                // but the section is hidden right away.
                CommunityCacheManager.getInstance().clearSearchHistoryTags(SearchCircleOverAllActivity.this);
                historyRoot.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示搜索关联
     */
    private void showAssociate(List<SearchCircleInstantModel.AssociateModel> list) {
        // The incoming list is copied into associateList and then emptied, so the event's own list
        // is left empty. The adapter keeps associateList, which is why later replies only need
        // notifyDataSetChanged and a height update.
        if (list != null) {
            try {
                associateList.clear();
                associateList.addAll(list);
                list.clear();
                if (instantAdapter != null) {
                    instantAdapter.notifyDataSetChanged();
                    Helper.setListViewHeightBasedOnChildren(instantList);
                } else {
                    instantAdapter = new SearchCircleOverAllInstantAdapter(context,
                            associateList);
                    instantList.setAdapter(instantAdapter);
                    // The height is adjusted whenever the suggestions change.
                    Helper.setListViewHeightBasedOnChildren(instantList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示常见问题
     */
    private void showFaq(List<String> newKeywords, List<Integer> newKeywordIds) {
        if (newKeywords != null) {
            // A single keyword only becomes the hint. keywords, keywordIds and the grid adapter
            // keep their previous contents, and nothing is saved.
            if (newKeywords.size() == 1) {
                searchEdit.setHint(newKeywords.get(0));
                faqTitle.setVisibility(View.GONE);
                faqBottomLine.setVisibility(View.GONE);
            } else {
            	YouMentEventUtils.getInstance().sendUmengEvent(this, "ss-djdzw", -334, null);
                faqTitle.setVisibility(View.VISIBLE);
                faqBottomLine.setVisibility(View.VISIBLE);
                keywords.clear();
                keywords.addAll(newKeywords);
                keywordIds.clear();
                keywordIds.addAll(newKeywordIds);
                // Example: [A, B, C, D, E, F] becomes [F, A, B, C, D, E], so the hint is F.
                moveLastKeywordToFront();
                searchEdit.setHint(keywords.get(0));
                // size caps the list at 5, so the grid shows indices 1 to 4, at most four entries.
                // Six keywords show A to D; two keywords [A, B] become [B, A] and show only A.
                int size = keywords.size() < 5 ? keywords.size() : 5;
                // subList returns views backed by keywords and keywordIds, which the copy above
                // changes structurally, so each reply hands the adapter new views.
                if (faqAdapter != null) {
                    faqAdapter.setKeywords(keywords.subList(1, size), keywordIds.subList(1, size));
                    faqAdapter.notifyDataChanged();
                } else {
                    faqAdapter = new SearchCircleOverAllFaqAdapter(keywords.subList(1, size), keywordIds.subList(1, size), faqGrid);
                    faqGrid.setAdapter(faqAdapter, 0);
                }
                // Saves the rotated lists as they stand when the background task runs.
                saveKeywordsInBackground();
            }
        }
    }

    /**
     * 显示释疑
     */
    private void showPhrases(List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> list) {
        if (list != null) {
        	YouMentEventUtils.getInstance().sendUmengEvent(context, "ss-rmctj", -334, null);
            phraseList.clear();
            // Refilled in place because phraseAdapter holds phraseList itself.
            phraseList.addAll(list);
            if (phraseAdapter != null) {
                phraseAdapter.notifyDataSetChanged();
            } else {
                phraseAdapter = new SearchCircleOverAllPhraseAdapter(this, phraseList);
                typeList.setAdapter(phraseAdapter);
            }
        }
    }

    private void moveLastKeywordToFront() {
        // Requires non-empty lists of equal length, and showFaq calls it only with two or more
        // keywords. remove(int) here removes by index, and the returned Integer is unboxed into
        // id.
        String keyword = keywords.remove(keywords.size() - 1);
        keywords.add(0, keyword);
        int id = keywordIds.remove(keywordIds.size() - 1);
        keywordIds.add(0, id);
    }

    private void saveKeywordsInBackground() {
        // The save is handed to ThreadUtil as a task. Its result is ignored and onFinish is empty.
        ThreadUtil.addTask(getApplicationContext(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                CommunityCacheManager.getInstance().saveSearchCircleKeys(context, userIdentify, keywords, keywordIds);
                return null;
            }

            @Override
            public void onFinish(Object result) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the base class; nothing extra is released here.
        super.onDestroy();
    }

}

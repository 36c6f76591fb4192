/*
 * Drives the in-circle search screen. It shows a FAQ list and phrase categories from a home model,
 * shows live suggestions while the user types, and opens SearchCircleResultFragmentActivity for
 * the chosen query. Loading and reporting go through ThreadUtil.runCommunityTask: execute calls
 * SearchCircleController and onResult updates the views. The cached home model is always loaded,
 * and a request for a fresh one is added when the cache is missing or not valid. The associates,
 * faqTexts/faqIds and phraseItems fields are shared by the adapters, the click handlers and the
 * statistics uploads, which post JSON objects tagged with a func code.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.oblatia.framework.ui.views.LinearListView;
import com.velmefen.seeyou.ui.activity.community.views.ScrollViewExx;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.oblatia.app.common.skin.SkinEngine;
import com.velmefen.supportlib.BeanManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the ScrollViewExx listener so that scrolling the content hides the soft keyboard.
 */
@SuppressLint("ResourceAsColor")
public class SearchCircleActivity extends BaseActivity implements ScrollViewExx.ScrollViewListener {

    private ScrollViewExx scrollView;
    TextView faqTitle;
    private RelativeLayout leftLayout;
    private ImageView backButton;// 顶部返回按钮
    EditText searchEdit;
    TextView searchButton; // 搜索或者是取消
    LinearLayout clearLayout; // 搜索关键字删除按钮
    ListView faqListView; // 搜索页面的faq列表数据
    ListView instantListView; // 触发输入框搜索时的即时数据
    LinearLayout informationLayout; // 没有触发搜索时的信息区域
    LinearListView phraseListView;
    private List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> homeItemBodies;
    Context context;
    private String keyword;
    /**
     * Circle whose FAQ and phrase entries are picked out of the home model. It is also saved with
     * the request state and the FAQ list. It is read once in initData.
     */
    int circleId;
    private SearchCirclePhraseAdapter phraseAdapter;
    /**
     * Backing list handed to phraseAdapter. showPhrases refills this same instance, so notifying
     * the adapter is enough to redraw it.
     */
    private List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> phraseItems;
    SearchCircleFaqAdapter faqAdapter;
    /**
     * Reordered copy of the current FAQ texts. Index 0 is the entry used as the search hint, and
     * faqAdapter shows sublist views over indexes 1 to 4. showFaq assigns new lists whenever it
     * lists more than one FAQ.
     */
    List<String> faqTexts;
    /**
     * Question ids matching faqTexts index by index, reordered the same way.
     */
    List<Integer> faqIds;
    SearchCircleInstantAdapter instantAdapter;
    /**
     * Suggestions for the current text. It is shared by reference with instantAdapter and read by
     * the upload tasks. afterTextChanged empties it on every edit.
     */
    List<SearchCircleInstantModel.AssociateModel> associates;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_search_circle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before data loading, so load results have views to fill. Listeners
        // are attached last.
        super.onCreate(savedInstanceState);
        initBox();
        initData();
        setListeners();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen pauses, for example when a result activity opens
        // over it.
        DeviceUtils.hideSoftKeyboard(this);
        super.onPause();
    }

    private void initBox() {

        getTitleBar().setCustomTitleBar(R.layout.layout_community_search_header).setTitleBarBackground(R.drawable.ptn_wavy_line);
        leftLayout = (RelativeLayout) findViewById(R.id.rlLeft);
        backButton = (ImageView) findViewById(R.id.imgBack);
        searchEdit = (EditText) findViewById(R.id.editSearch);
        Drawable icon = getResources().getDrawable(R.drawable.apk_search_icon);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        searchEdit.setCompoundDrawables(icon, null, null, null); // 搜索小图标
        // The listener refers to searchButton, which is only looked up further down. This works
        // because the listener runs later, when the keyboard's search action is pressed, after
        // initBox has finished.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard action takes the same path as tapping the button. Once the box
                    // has been emptied and the button reads cancel, this closes the screen.
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });
        searchButton = (TextView) findViewById(R.id.btnSearch);
        clearLayout = (LinearLayout) findViewById(R.id.linearClose);
        scrollView = (ScrollViewExx) findViewById(R.id.ScrollView1);
        scrollView.setListener(this);
        faqTitle = (TextView) findViewById(R.id.tvFaq);
        phraseListView = (LinearListView) findViewById(R.id.llType);
        faqListView = (ListView) findViewById(R.id.lv_faq);
        instantListView = (ListView) findViewById(R.id.lv_instant);
        informationLayout = (LinearLayout) findViewById(R.id.ll_information);
        // Runs last because it styles backButton, searchEdit, searchButton and faqTitle, which
        // must already have been found.
        applySkin7();
    }

    private void initData() {
        circleId = BeanManager.getInstance().getCircleId(getApplicationContext());
        context = getApplicationContext();
        faqTexts = new ArrayList<>();
        faqIds = new ArrayList<>();
        phraseItems = new ArrayList<>();
        associates = new ArrayList<>();
        keyword = "";
        // The cached home is loaded in both branches. The request is added only when there is no
        // cached copy or it is not valid. Whichever non-null result reaches onResult later redraws
        // the sections drawn from the earlier one.
        if (SearchCircleController.getInstance(context).hasLocalHome() && SearchCircleController.getInstance(context).isLocalHomeValid()) {
            loadHomeData(true);
        } else {
            loadHomeData(true);
            loadHomeData(false);
        }
    }

    private void refreshHome() {
        ThreadUtil.runCommunityTask(getApplicationContext(), false, "",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object execute() {
                        return null;
                    }

                    @Override
                    public void onResult(Object result) {
                    }
                });
    }

    /**
     * With getInLocal true, execute reads the cached home model. Otherwise it requests one, and on
     * success saves the model and the request state: current time, circle, user id, virtual user
     * id and mode. A null result leaves the screen unchanged.
     */
    private void loadHomeData(final boolean getInLocal) {
        ThreadUtil.runCommunityTask(getApplicationContext(), getInLocal, "",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object execute() {
                        if (getInLocal) {
                            SearchCircleHomeModel local = SearchCircleController.getInstance(context).getLocalHomeModel();
                            return local;
                        } else {
                            SearchCircleHomeModel model = SearchCircleController.getInstance(context).requestHomeModel();
                            if (model != null) {
                                SearchCircleController.getInstance(context).saveHomeModel(model);
                                SearchCircleController.getInstance(context).saveRequestState(Calendar.getInstance(), circleId,
                                        BeanManager.getInstance().getUserId(context),
                                        BeanManager.getInstance().getVirtualUserId(context),
                                        BeanManager.getInstance().getMode(context));
                            }
                            return model;
                        }
                    }

                    @Override
                    public void onResult(Object result) {
                        if (result != null) {
                            SearchCircleHomeModel model = (SearchCircleHomeModel) result;
                            // getFaqBody picks the FAQ entry for this circle. When there is none,
                            // the local lists stay empty and the FAQ section is hidden.
                            SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel bodyModel = SearchCircleController.getInstance(context).getFaqBody(model, circleId);
                            // These locals shadow the faqTexts and faqIds fields. showFaq copies
                            // them before reordering, so uploadSearchWords receives the ids in the
                            // model's order.
                            List<String> faqTexts = new ArrayList<>();
                            List<Integer> faqIds = new ArrayList<>();

                            if (bodyModel != null) {
                                faqTexts.addAll(bodyModel.keyList);
                                faqIds.addAll(bodyModel.idList);
                            }

                            // The lists are filled only from a non-null bodyModel, so reading
                            // bodyModel.title in this branch cannot fail.
                            if (faqTexts != null && faqTexts.size() > 0) {
                                faqTitle.setVisibility(View.VISIBLE);
                                faqListView.setVisibility(View.VISIBLE);
                                faqTitle.setText(bodyModel.title);
                                showFaq(faqTexts, faqIds);
                            } else {
                                faqTitle.setVisibility(View.GONE);
                                faqListView.setVisibility(View.GONE);
                            }

                            // A null phrase list hides the section. An empty list still shows it,
                            // with no items.
                            List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> phraseTypes = SearchCircleController.getInstance(context).getPhraseTypes(model, circleId);
                            if (phraseTypes != null) {
                                phraseListView.setVisibility(View.VISIBLE);
                                showPhrases(phraseTypes);
                            } else {
                                phraseListView.setVisibility(View.GONE);
                            }


                            // 加载完首页，需要做常用词上报
                            uploadSearchWords(faqIds, phraseTypes);
                        }
                    }
                });
    }

    /**
     * The box text is read inside execute, so the query is whatever the box holds when the task
     * runs. One request is started for each edit that leaves text in the box.
     */
    void loadAssociates() {
        ThreadUtil.runCommunityTask(getApplicationContext(), false, "",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object execute() {
                        SearchCircleInstantModel instantModel = SearchCircleController.getInstance(context).requestInstant(searchEdit.getText().toString());
                        return instantModel != null ? instantModel.associate : null;
                    }

                    @Override
                    public void onResult(Object result) {
                        if (result != null) {
                            instantListView.setVisibility(View.VISIBLE);
                            List<SearchCircleInstantModel.AssociateModel> associateModels = (List<SearchCircleInstantModel.AssociateModel>) result;
                            showAssociates(associateModels);
                        } else {
                            instantListView.setVisibility(View.GONE);
                        }
                    }
                });
    }


    // 滚动时延迟隐藏软键盘
    @Override
    public void onScrollChanged(ScrollViewExx scrollView, int x, int y, int oldx, int oldy) {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                // Each scroll event posts its own runnable, so a fling queues many of them. Each
                // one hides the keyboard only if the input method is active.
                InputMethodManager me = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (me.isActive()) {
                    me.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }
        }, 100);
    }


    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The label decides the action: it must equal this literal to search. Any other
                // label, such as the cancel text set when the box is emptied, closes the screen.
                if (searchButton.getText().equals("搜索")) {
                    // 关联词列表上报
                    if (searchEdit.getText().length() > 0) {
                        // While suggestions are loaded, the typed text is searched with the first
                        // suggestion's search_type. Otherwise it is a plain keyword search.
                        if (instantAdapter != null && associates != null && associates.size() > 0) {
                            SearchCircleInstantModel.AssociateModel firstAssociate = (SearchCircleInstantModel.AssociateModel) instantAdapter.getItem(0);
                            if (firstAssociate != null) {
                                SearchCircleResultFragmentActivity.enterActivity(SearchCircleActivity.this, searchEdit.getText().toString(), firstAssociate.search_type, 0, 3);
                            } else {
                                SearchCircleResultFragmentActivity.enterKeywordSearch(SearchCircleActivity.this, searchEdit.getText().toString(), 0, 3);
                            }
                        } else {
                            SearchCircleResultFragmentActivity.enterKeywordSearch(SearchCircleActivity.this, searchEdit.getText().toString(), 0, 3);
                        }

                        // Index 0 marks a search of the typed text. The upload runs inside a task
                        // because uploadAssociateWords calls postStatistics directly.
                        ThreadUtil.runCommunityTask(context, false, "", new ThreadUtil.ITasker() {
                            @Override
                            public Object execute() {
                                uploadAssociateWords(searchEdit.getText().toString(), associates, 0);
                                return null;
                            }

                            @Override
                            public void onResult(Object result) {

                            }
                        });
                    } else {
                        // 数据上报
                        SearchCircleResultFragmentActivity.enterActivity(SearchCircleActivity.this, searchEdit.getHint().toString(), true, 0, 3);

                        // With an empty box, the current hint is searched instead and reported
                        // with index 1. showFaq sets the hint from the FAQ list.
                        ThreadUtil.runCommunityTask(context, false, "", new ThreadUtil.ITasker() {
                            @Override
                            public Object execute() {
                                uploadAssociateWords(searchEdit.getHint().toString(), associates, 1);
                                return null;
                            }

                            @Override
                            public void onResult(Object result) {

                            }
                        });
                    }
                } else {
                    finish();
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
                // Old suggestions are dropped on every edit before the new request starts. This
                // keeps the list from showing results for earlier text while the new request is
                // pending.
                associates.clear();
                if (instantAdapter != null) {
                    instantAdapter.notifyDataSetChanged();
                }
                // An empty box shows the information area again and turns the button into cancel.
                // Any text hides that area, shows the suggestions and the clear control, and makes
                // the button search.
                if (StringUtil.isNull(searchEdit.getText().toString())) {
                    informationLayout.setVisibility(View.VISIBLE);
                    instantListView.setVisibility(View.GONE);
                    clearLayout.setVisibility(View.GONE);
                    searchButton.setText(R.string.search_cancel);
                } else {
                    loadAssociates();
                    informationLayout.setVisibility(View.GONE);
                    instantListView.setVisibility(View.VISIBLE);
                    clearLayout.setVisibility(View.VISIBLE);
                    searchButton.setText(R.string.search_bt);
                }
            }
        });
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which restores the empty-box
                // state.
                searchEdit.setText("");
            }
        });
        instantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the adapter built over associates. The suggestion's own title,
                // not the typed text, is searched with its search_type.
                SearchCircleInstantModel.AssociateModel title = (SearchCircleInstantModel.AssociateModel) instantAdapter.getItem(position);
                SearchCircleResultFragmentActivity.enterActivity(SearchCircleActivity.this, title.title, title.search_type, 0, 3);

                // 关联词点击上报
                final int index = position + 2; // 输入内容搜索为0，提示语搜索为1，关联词的position从2开始
                ThreadUtil.runCommunityTask(context, false, "", new ThreadUtil.ITasker() {
                    @Override
                    public Object execute() {
                        uploadAssociateWords(searchEdit.getText().toString(), associates, index);
                        return null;
                    }

                    @Override
                    public void onResult(Object result) {

                    }
                });
            }
        });

        faqListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds sublists starting at index 1, so position 0 here is faqTexts
                // index 1. The question id is taken from the adapter for the same position.
                String title = (String) faqAdapter.getItem(position);
                final int questionId = faqAdapter.getQuestionId(position);
                // 跳转
                SearchCircleResultFragmentActivity.enterActivity(SearchCircleActivity.this, title, true, questionId, 1);
                // Sends an analytics event, then reports the click with type 1 and the question id
                // inside a task.
                MobclickAgent.onEvent(context, "ss-wt");

                ThreadUtil.runCommunityTask(context, false, "", new ThreadUtil.ITasker() {
                    @Override
                    public Object execute() {
                        SearchCircleController.getInstance(context).reportClick(1, questionId);
                        return null;
                    }

                    @Override
                    public void onResult(Object result) {

                    }
                });
            }
        });
    }

    /**
     * A null list leaves the current suggestions as they are. The adapter is created once over the
     * associates field; later calls only refill that list and notify it.
     */
    private void showAssociates(List<SearchCircleInstantModel.AssociateModel> associateModels) {
        if (associateModels != null) {
            associates.clear();
            associates.addAll(associateModels);
            if (instantAdapter != null) {
                instantAdapter.notifyDataSetChanged();
                Helper.setListViewHeightBasedOnChildren(instantListView);
            } else {
                instantAdapter = new SearchCircleInstantAdapter(context, associates);
                instantListView.setAdapter(instantAdapter);
                // The list height is measured whenever the suggestions change.
                Helper.setListViewHeightBasedOnChildren(instantListView);
            }
        }
    }

    /**
     * Callers pass a non-empty list, since an empty one would reach moveLastFaqToFront. One FAQ
     * only becomes the hint and no list is built. With texts A to G and ids 1 to 7, the reorder
     * gives G, A to F, and G becomes the hint. listSize is then 5, and the list shows A to D with
     * ids 1 to 4. With A, B, C it shows A and B.
     */
    private void showFaq(List<String> texts, List<Integer> questionIds) {
        if (texts != null) {
            if (texts.size() == 1) {
                searchEdit.setHint(texts.get(0));
                // The caller made the title visible; a single FAQ hides it again because nothing
                // is listed under it.
                faqTitle.setVisibility(View.GONE);
            } else {
                faqTitle.setVisibility(View.VISIBLE);
                // Each load that reaches here lists its own FAQs, so a later load (local, then
                // network) replaces the FAQs shown before.
                faqTexts = new ArrayList<>(texts);
                faqIds = new ArrayList<>(questionIds);
                moveLastFaqToFront();
                searchEdit.setHint(faqTexts.get(0)); // 第一个显示为输入框的提示语
                int listSize = 5; // 连同提示语至多取5条
                if (faqTexts.size() < 5) {
                    listSize = faqTexts.size();
                }
                // subList returns views backed by faqTexts and faqIds. Each load assigns new
                // lists and a new adapter, so the views are never cleared under the adapter.
                faqAdapter = new SearchCircleFaqAdapter(context, faqTexts.subList(1, listSize), faqIds.subList(1, listSize)); // 第一个提不在列表里面显示
                faqListView.setAdapter(faqAdapter);
                // The height is measured each time a FAQ list is set.
                Helper.setListViewHeightBasedOnChildren(faqListView);
                // Runs after the reorder, so the stored lists start with the hint entry.
                reportFaqShown();
            }
        }
    }

    /**
     * Like showFaq, each call replaces the phrases shown. Later calls refill the list and re-notify the adapter.
     */
    void showPhrases(List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> models) {
        if (models != null) {
            phraseItems.clear();
            phraseItems.addAll(models);
            if (phraseAdapter != null) {
                phraseAdapter.notifyDataSetChanged();
            } else {
                phraseAdapter = new SearchCirclePhraseAdapter(this, phraseItems);
                phraseListView.setAdapter(phraseAdapter);
            }
        }
    }

    private void moveLastFaqToFront() { // 把最后一个faq项，放到第一个位置去：作为提示语
        // List<Integer>.remove is called with an int, so it removes by position, not by value.
        // Both lists are rotated by one step so that they stay aligned; for example, ids [1,2,3]
        // become [3,1,2].
        String value = faqTexts.remove(faqTexts.size() - 1);
        faqTexts.add(0, value);
        int key = faqIds.remove(faqIds.size() - 1);
        faqIds.add(0, key);
    }

    /**
     * Saves the full reordered FAQ lists, including the hint at index 0, for this circle through
     * saveFaqList. The fields are read when execute runs.
     */
    private void reportFaqShown() {
        ThreadUtil.runCommunityTask(getApplicationContext(), false, "",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object execute() {
                        SearchCircleController.getInstance(context).saveFaqList(circleId, faqTexts, faqIds);
                        return null;
                    }

                    @Override
                    public void onResult(Object result) {

                    }
                });
    }

    /**
     * Sets skin-dependent backgrounds and text or hint colours through SkinEngine for the header
     * controls and the FAQ title.
     */
    private void applySkin7() {
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), backButton, R.drawable.back_layout);
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), (View) searchEdit, R.drawable.apk_input_whitebg);
        SkinEngine.getInstance().setTextColor(getApplicationContext(), searchEdit, R.color.search_edit_white);
        SkinEngine.getInstance().setTextColor(getApplicationContext(), searchButton, R.color.top_tab_text_color_nor);
        SkinEngine.getInstance().setHintTextColor(getApplicationContext(), searchEdit, R.color.xiyou_white_50_percent_transparency);
        SkinEngine.getInstance().setTextColor(getApplicationContext(), faqTitle, R.color.xiyou_gray);
        SkinEngine.getInstance().setViewBackground(getApplicationContext(), (View) faqTitle, R.drawable.apk_all_white);
    }


    // 搜索词上报（顺带把提问列表上报）
    void uploadSearchWords(List<Integer> ids, List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> types) {
        // Builds {question_ids, words_ids, func: 1}. Question ids keep the given order, and every
        // phrase type's idList is flattened into one array; types with ids [4,5] and [6] give
        // [4,5,6]. A null types list gives an empty words_ids, but ids must not be null. If a
        // JSONException is thrown, the partly built object is still posted.
        JSONObject object = new JSONObject();
        JSONArray questionIds = new JSONArray();
        JSONArray wordsIds = new JSONArray();

        try {
            for (int i = 0; i < ids.size(); i++) {
                questionIds.put(ids.get(i));
            }
            if (types != null) {
                for (int i = 0; i < types.size(); i++) {
                    for (Integer id : types.get(i).idList) {
                        wordsIds.put((int) id);
                    }
                }
            }
            object.put("question_ids", questionIds);
            object.put("words_ids", wordsIds);
            object.put("func", 1); // 列表类型
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postInBackground(object);
    }

    /**
     * Posts {type, id, func: 2} by calling postStatistics directly rather than through
     * postInBackground.
     */
    private void uploadClickEvent(int type, int id) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("id", id);
            object.put("func", 2); // 点击类型
            SearchCircleController.getInstance(context).postStatistics(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins all suggestion titles with a backtick and drops the trailing one: titles "ab" and "c"
     * give ab`c, and no suggestions give an empty string. It sends {key, words, index, func: 3}
     * straight through postStatistics, which is why each caller wraps it in a task. It iterates
     * the list passed in, which is the live associates field.
     */
    void uploadAssociateWords(String keyword, List<SearchCircleInstantModel.AssociateModel> associates, int index) {
        StringBuilder builder = new StringBuilder();
        JSONObject object = new JSONObject();

        for (SearchCircleInstantModel.AssociateModel associate : associates) {
            builder.append(associate.title).append("`");
        }
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }

        try {
            object.put("key", keyword);
            object.put("words", builder.toString());
            object.put("index", index);
            object.put("func", 3);
            SearchCircleController.getInstance(context).postStatistics(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the object and posts it from a community task whose result handler does nothing.
     * uploadSearchWords sends its list report this way.
     */
    private void postInBackground(final JSONObject object) {
        ThreadUtil.runCommunityTask(getApplicationContext(), false, "",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object execute() {
                        SearchCircleController.getInstance(context).postStatistics(object);
                        return null;
                    }

                    @Override
                    public void onResult(Object result) {
                    }
                });
    }
}

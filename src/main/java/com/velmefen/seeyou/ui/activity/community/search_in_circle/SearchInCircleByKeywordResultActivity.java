/*
 * Shows keyword search results for a community block, reading the keyword, block id and a
 * forum-only flag from the launching intent. onCreate sets a custom title bar and wires the views,
 * then loadData(true) fetches the first page of 20 on a background task and builds an adapter over
 * the result lists. The adapter's load-more callback drives loadMore, which appends later pages
 * starting at an offset equal to the number of items already held. The loading and noMore fields
 * gate paging, and updateEmptyState picks between the list and the loading view after each first
 * load. Pressing back, or submitting with an empty box, returns the current edit text as the
 * activity result.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.model.SearchByKeywordResultModelForum;
import com.velmefen.seeyou.ui.activity.community.model.SearchByKeywordResultModelTopic;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.SearchStickHeader.HeaderListView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpResult;
import com.oblatia.app.common.skin.SkinEngine;
import com.velmefen.seeyou.util_seeyou.ViewUtilController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchInCircleByKeywordResultActivity extends BaseActivity {

	/**
	 * Both lists are handed to the adapter by reference, so topics appended in loadMore appear
	 * after notifyDataSetChanged without building a new adapter. No code here adds to
	 * forumResults; it is only cleared and counted.
	 */
	List<SearchByKeywordResultModelForum> forumResults;
	List<SearchByKeywordResultModelTopic> topicResults;

	EditText searchEdit;
	TextView searchButton;
	LinearLayout closeLayout;
	private ImageView closeImage;

	HeaderListView resultListView;
	View footerView;
	LoadingView loadingView;

	SearchInCircleByKeyWordAdapter adapter;

	/**
	 * Set from the intent, then replaced by submitSearch with the trimmed edit text; both request
	 * tasks read it when they run.
	 */
	String keyword;
	/**
	 * -1 when the extra is absent, as with an intent from createIntent.
	 */
	int blockId;
	/**
	 * True only while a loadMore request is in flight; it is reset at the start of that request's
	 * onResult.
	 */
	boolean loading = false;
	int offset = 0;
	/**
	 * Set once a page comes back with empty "forums" and "data" arrays; cleared by every first
	 * load.
	 */
	boolean noMore = false;
	/**
	 * When true, the first page adds no topics.
	 */
	boolean forumOnly = false;

	@Override
	protected int getLayoutId() {
		return R.layout.search_by_keyword;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyword = this.getIntent().getStringExtra("keyword");
		blockId = this.getIntent().getIntExtra("blockid", -1);
		forumOnly = this.getIntent().getBooleanExtra("forum_only",false);
		// Order matters: initViews looks up views inside the title bar set by initBox, initData
		// uses the loading and list views found by initViews, and bindListeners needs closeLayout,
		// searchButton and loadingView to be assigned.
		initBox();
		initViews();
		initData();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only drops this activity's reference to the footer view.
		try {
			if (footerView != null)
				footerView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initBox() {
		getTitleBar().setCustomTitleBar(R.layout.layout_search_in_circle_result_title_bar);
	}

	private void initViews() {
		// The edit box belongs to the custom title bar layout, so it is found through the title
		// bar view.
		searchEdit = (EditText) getTitleBar().getTitleBarView().findViewById(
				R.id.edit_search);
		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A hardware Enter on Honeycomb and later sends DOWN then UP: DOWN submits and is
				// consumed, UP returns false, so one key press searches once. A soft-keyboard
				// action with a null event submits directly.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
							&& event != null
							&& event.getAction() == KeyEvent.ACTION_UP) {
						return false;
					} else if (event == null
							|| event.getAction() == KeyEvent.ACTION_DOWN) {
						submitSearch();
						return true;
					}

				}
				return false;
			}
		});
		// The text is set before the watcher is added, because the watcher touches closeLayout and
		// searchButton, which are only assigned further down.
		searchEdit.setText(keyword);
		searchEdit.setSelection(searchEdit.getText().length());
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// submitSearch compares the button text with the empty-box label to decide whether
				// to finish.
				if (s.length() > 0) {
					closeLayout.setVisibility(View.VISIBLE);
					searchButton.setText("搜索");
				} else {
					closeLayout.setVisibility(View.INVISIBLE);
					searchButton.setText("取消");
				}
			}
		});
		searchButton = (TextView) findViewById(R.id.btn_search);
		// The initial label and the visible close button are set by hand, since the watcher did
		// not run for the text set above.
		searchButton.setText("搜索");
		closeLayout = (LinearLayout) findViewById(R.id.ll_close);
		closeLayout.setVisibility(View.VISIBLE);
		closeImage = (ImageView) findViewById(R.id.iv_close);
		resultListView = (HeaderListView) findViewById(R.id.hlv_result);

		footerView = ViewUtilController.getInstance().createFooterView(
				this.getLayoutInflater());
		// The footer is added here, before loadData calls setAdapter, which platform versions that
		// require footers to precede the adapter need.
		resultListView.getListView().addFooterView(footerView);
		loadingView = (LoadingView) findViewById(R.id.loadingView);

		resultListView.scrollTo(0, 0);

		initSkin();
	}

	private void initSkin() {
		// Skin errors are only logged, so a failing skin call does not stop the screen from
		// opening.
		try {
			applySkin();
			SkinEngine.getInstance().setViewBackground(getApplicationContext(), searchEdit, R.drawable.apk_input_whitebg);
			SkinEngine.getInstance().setTextColor(getApplicationContext(), searchEdit, R.color.search_edit_white);
			SkinEngine.getInstance().setHintTextColor(getApplicationContext(), searchEdit, R.color.xiyou_white_50_percent_transparency);
			SkinEngine.getInstance().setTextColor(getApplicationContext(), searchButton, R.color.search_edit_white);
			SkinEngine.getInstance().setImageDrawable(getApplicationContext(), closeImage, R.drawable.search_close_selector);
			SkinEngine.getInstance().setViewBackground(getApplicationContext(), findViewById(R.id.baselayout_vg_general),R.drawable.apk_default_titlebar_bg);
			SkinEngine.getInstance().setViewBackground(getApplicationContext(), findViewById(R.id.ivWave), R.drawable.ptn_wavy_line);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initData() {

		forumResults = new ArrayList<SearchByKeywordResultModelForum>();
		topicResults = new ArrayList<SearchByKeywordResultModelTopic>();
        // String.valueOf shows the text "null" when the intent had no keyword.
        getTitleBar().setTitle(String.valueOf(keyword));
		loadData(true);
	}

	private void loadData(final boolean first) {
		// A first load starts from empty lists and clears noMore, so a new keyword starts over;
		// the loading flag is left as it is.
		if (first) {
			loadingView.updateState(this, 1);
			resultListView.setVisibility(View.GONE);
			forumResults.clear();
			topicResults.clear();
			noMore = false;
		}

		// The first page is always requested from offset 0 with a page size of 20.
		ThreadUtil.runCommunityTask(this, false, "",
				new ThreadUtil.ITasker() {

					@Override
					public Object execute() {
						CommunityHttpHelper util = new CommunityHttpHelper();
						return util.searchKeyword(getApplicationContext(),
								keyword, 0, 20, blockId);
					}

					@Override
					public void onResult(Object taskResult) {
						try {
							HttpResult result = (HttpResult) taskResult;
							Use.log(result.toString());
                            // updateEmptyState runs after this branch and may replace the state
                            // shown here.
                            if (!result.isSuccess() || StringUtil.isEmpty(result.content)) {
                                loadingView.showState(SearchInCircleByKeywordResultActivity.this, 2, "抱歉，暂时没有符合该关键字的圈子");
								resultListView.setVisibility(View.GONE);
							} else {
								JSONObject jObject = new JSONObject(result.content);
								// In forum-only mode no topics are added, so totalsize stays 0 and
								// the empty state is shown.
								if(!forumOnly){
									JSONArray array = jObject.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.getJSONObject(i);
										topicResults.add(new SearchByKeywordResultModelTopic(
												SearchInCircleByKeywordResultActivity.this, obj));
									}
								}
								// Each first load builds a new adapter over the same lists and
								// registers the load-more listener again.
								adapter = new SearchInCircleByKeyWordAdapter(
										forumResults, topicResults, 
										SearchInCircleByKeywordResultActivity.this,
										keyword, blockId);
								resultListView.setAdapter(adapter);
								adapter.setOnLoadMoreListener(new SearchInCircleByKeyWordAdapter.onLoadMoreListener() {

									@Override
									public void onLoadMore() {
										// Blocks overlapping requests and any request after the
										// last page.
										if (loading || noMore) {
											return;
										}
										loadMore();
									}
								});
								if (first) {
									loadingView.hide();
								}

								// For example, a first page of 20 topics gives 0 + 20 = 20, so the
								// list is shown.
								int totalsize = forumResults.size()
										+ topicResults.size();
								if (totalsize <= 0) {
									loadingView
											.showState(SearchInCircleByKeywordResultActivity.this,
													2,
													"抱歉，暂时没有符合该关键字的圈子");
									resultListView.setVisibility(View.GONE);
								} else {
									resultListView.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {
                            loadingView.showState(SearchInCircleByKeywordResultActivity.this, 2, "抱歉，暂时没有符合该关键字的圈子");
							resultListView.setVisibility(View.GONE);
							e.printStackTrace();
						}
						// Runs after every first-load outcome and looks only at topicResults and
						// the network: offline with 0 topics gives state 3, online with 0 topics
						// gives state 2, and any topics show the list.
						updateEmptyState();
					}
				});
	}

	final void loadMore() {
		// The footer switches to loading even when a request already in flight causes this call to
		// skip its own.
		ViewUtilController.getInstance().updateFooterState(footerView,
				ViewUtilController.ListViewFooterState.LOADING, "");
		// next page starts after the results already shown
		offset = forumResults.size() + topicResults.size();
		if (!loading) {
			loading = true;
			ThreadUtil.runCommunityTask(this, false, "",
					new ThreadUtil.ITasker() {

						@Override
						public Object execute() {
							CommunityHttpHelper util = new CommunityHttpHelper();
							// The offset field is read on the background task when it runs.
							return util.searchKeyword(getApplicationContext(),
									keyword, offset, 20, blockId);
						}

						@Override
						public void onResult(Object taskResult) {
							try {
								// Reset before parsing, so a malformed response still lets the
								// next load-more call through.
								loading = false;
								HttpResult result = (HttpResult) taskResult;
								// Only paged responses get the tag substitution; loadData parses
								// the first page unchanged.
								if (result.isSuccess() && !StringUtil.isEmpty(result.content)) {
									// turn the highlight tags of the response into colored font tags
									JSONObject jObject = new JSONObject(
											result.content.replaceAll("<em>",
													"<font color='#ff87a0'>")
													.replaceAll("</em>",
															"</font>"));
									// Both keys must exist; a missing one throws JSONException,
									// which is caught below and puts the loading view in state 3.
									if (jObject.getJSONArray("forums")
											.length() <= 0
											&& jObject.getJSONArray("data")
													.length() <= 0) {
										noMore = true;
										ViewUtilController.getInstance()
												.setFooterState(
														footerView,
														ViewUtilController.ListViewFooterState.COMPLETE,
														"");

									} else {
										JSONArray array = jObject
												.getJSONArray("data");
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array
													.getJSONObject(i);
											topicResults
													.add(new SearchByKeywordResultModelTopic(
															SearchInCircleByKeywordResultActivity.this,
															obj));
										}
										// The adapter holds the same list, so notifying it is
										// enough to show the new rows.
										adapter.notifyDataSetChanged();
									}
								}
								ViewUtilController
										.getInstance()
										.setFooterState(
												footerView,
												ViewUtilController.ListViewFooterState.NORMAL,
												"");

							} catch (Exception e) {
								e.printStackTrace();
								loadingView
										.updateState(
												SearchInCircleByKeywordResultActivity.this,
												3);
							}

							// When offline, the footer is set to complete whatever the parse
							// produced.
							if (!NetWorkStatusUtil
									.isNetworkAvailable(getApplicationContext())) {
								ViewUtilController
										.getInstance()
										.setFooterState(
												footerView,
												ViewUtilController.ListViewFooterState.COMPLETE,
												"");
							}

						}
					});
		}
	}

	/**
	 * The network check only chooses which state number the loading view gets when there are no
	 * topics; with any topics the list is shown either way.
	 */
	final void updateEmptyState() {
		if (!NetWorkStatusUtil.isNetworkAvailable(getApplicationContext())) {
			if (topicResults.size() == 0) {
				loadingView.updateState(this, 3);
				resultListView.setVisibility(View.GONE);
			} else {
				resultListView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		} else {
			if (topicResults.size() == 0) {
				loadingView.updateState(this, 2);
				resultListView.setVisibility(View.GONE);
			} else {
				resultListView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		}

	}

    /**
     * Extra keys match those read in onCreate; FLAG_ACTIVITY_NEW_TASK is added to the launch
     * intent.
     */
    public static void start(Activity activity,String keyword,int blockId,boolean forumOnly){
        Intent intent = new Intent(activity,SearchInCircleByKeywordResultActivity.class);
        intent.putExtra("keyword",keyword);
        intent.putExtra("blockid",blockId);
        intent.putExtra("forum_only",forumOnly);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

	/**
	 * Sets only the keyword, so onCreate falls back to block id -1 and forumOnly false.
	 */
	public static Intent createIntent(Context context,String keyword){
		Intent intent = new Intent(context,SearchInCircleByKeywordResultActivity.class);
		intent.putExtra("keyword",keyword);
		return intent;
	}

	private void bindListeners(){
		// Clearing the text fires the watcher, which hides the close button and switches the
		// button to the empty-box label.
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSearch();
			}
		});

		// Tapping the loading view retries the first load with the current keyword.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(true);
			}
		});
	}

	final void submitSearch(){
		// For example, "  cat " becomes "cat" and is searched. A box holding only spaces trims to
		// empty, but the watcher left the search label because its length is above 0, so nothing
		// happens.
		keyword = searchEdit.getText().toString().trim();
		if (!StringUtil.isEmpty(keyword)) {
			DeviceUtils.hideKeyboard(this);
			SearchInCircleController.getInstance(this).saveHistory(keyword);
			loadData(true);
		} else if (searchButton.getText().equals("取消")) {
			Bundle bundle = new Bundle();
			bundle.putString("search_word", String.valueOf(searchEdit.getText()));
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The current edit text is returned with RESULT_OK, even if it was never changed.
		Bundle bundle = new Bundle();
		bundle.putString("search_word", String.valueOf(searchEdit.getText()));
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

}

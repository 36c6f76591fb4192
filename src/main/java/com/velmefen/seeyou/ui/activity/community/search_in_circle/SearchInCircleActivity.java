/*
 * Screen for searching inside one circle by keyword. It shows the saved search history and, when a
 * tag list was handed over, a tag grid, and it opens a keyword result screen for each search. It
 * is launched through one of three static starters. startForBlock puts the block id and tag list
 * in static fields for onCreate to read, and onCreate then reloads blockId from the "BlockId"
 * extra with -1 as the default. History is read and written through the shared
 * SearchInCircleController. The screen reloads the history after a tap on the input, a text edit,
 * a clear and each search. The search button also works as cancel: its label is "取消" while the
 * input is empty and "搜索" otherwise, and doSearch checks that label to decide between finishing
 * and prompting.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.Use;
import com.oblatia.app.common.skin.SkinEngine;

import java.util.List;

/**
 * 在圈子内搜索
 * 
 */
@SuppressLint("ResourceAsColor")
public class SearchInCircleActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {
	public static final int REQUEST_SEARCH = 1002;
	public static final int REQUEST_SEARCH_ALT = 1003;
	/** 关键字搜索 */
	private static final int TYPE_KEYWORD = 1001;

	/**
	 * Shared controller taken in onCreate; every history read, save and clear on this screen goes
	 * through it.
	 */
	SearchInCircleController controller;

	EditText searchEdit;
	/** 搜索历史栏的title */
	private TextView historyTitle;
	/** 分割线 */
	private View divider;

	/** 搜索历史区域 */
	private LinearLayout historyLayout;
	/** 清空输入内容的按钮区域 */
	private LinearLayout closeLayout;
	private LinearLayout hotSearchLayout;
	/** ImageView 返回按钮 */
	private ImageView backImage;
	private RelativeLayout leftLayout;

	/** 搜索标题栏的搜索按钮 */
	private TextView searchButton;
	/** TextView 清空搜索历史 */
	private TextView clearHistoryButton;
	/* 按照标签搜索栏的title **/
	private TextView searchByTag;
	/** ListView 历史记录 */
	ListView historyList;
	/** 历史记录的适配器 */
	SearchInCircleHistoryAdapter historyAdapter;
	/** GridView 标签 */
	private GridView tagGrid;
	/** 标签的适配器 */
	private SearchInCircleByTagGridViewAdapter tagAdapter;

	private boolean isSearching = false;

	/**
	 * Read from the SEARCH_TYPE_KEY extra. doSearch only opens a result screen for TYPE_KEYWORD,
	 * so with any other value a non-empty search saves history and does nothing more.
	 */
	private int searchType = TYPE_KEYWORD;

	/**
	 * Static so startForBlock can hand the tag list over without putting it in the Intent. It is
	 * cleared by startWithType and startWithTechnician, so a launch through either shows no tags.
	 */
	public static List<BlockMarkModel> blockMarks;

	/**
	 * Circle id passed to the result screen and the tag adapter; startForBlock sets it, then
	 * onCreate overwrites it from the BlockId extra, so a launch without that extra leaves it at
	 * -1.
	 */
	public static int blockId = -1;

	/**
	 * 打开圈子内搜索，并传入圈子ID和标签
	 */
	public static void startForBlock(Context context, int blockId,
			List<BlockMarkModel> blockMarks) {
		// Both statics are set before startActivity so loadTags finds the list when onCreate runs.
		SearchInCircleActivity.blockId = blockId;
		SearchInCircleActivity.blockMarks = blockMarks;
		Intent intent = new Intent(context, SearchInCircleActivity.class);
		intent.putExtra("BlockId", blockId);
		// The new-task flag allows a context that is not an Activity to start this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_search_in_circle;
	}

	@Override
	protected void onPause() {
		DeviceUtils.hideKeyboard(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().setCustomTitleBar(
				R.layout.layout_search_in_circle_header);

		controller = SearchInCircleController.getInstance(this);

		leftLayout = (RelativeLayout) findViewById(R.id.rlLeft);
		backImage = (ImageView) findViewById(R.id.imgBack);

		divider = findViewById(R.id.divider);

		historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
		hotSearchLayout = (LinearLayout) findViewById(R.id.ll_hot_search);

		historyTitle = (TextView) findViewById(R.id.tvSearchHistory);
		searchEdit = (EditText) findViewById(R.id.editSearch);
		searchEdit.setOnClickListener(this);
		searchEdit.addTextChangedListener(this);
		// Only the keyboard's search action runs doSearch and is consumed; returning false for
		// other actions leaves them to the default handling.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean result = true;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
				} else {
					result = false;
				}
				return result;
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

		historyList = (ListView) this.findViewById(R.id.search_lv_history);

		historyList.setOnItemClickListener(this);

		searchByTag = (TextView) this.findViewById(R.id.search_by_tag);

		tagGrid = (GridView) this.findViewById(R.id.gridview_tags);

		tagGrid.setOnItemClickListener(this);

		clearHistoryButton = (TextView) this.findViewById(R.id.clear_history);

		clearHistoryButton.setOnClickListener(this);

		// Overrides the static value set by startForBlock with the Intent extra, which
		// startForBlock passes the same id in.
		blockId = getIntent().getIntExtra("BlockId", -1);
		searchType = getIntent().getIntExtra("SEARCH_TYPE_KEY", TYPE_KEYWORD);

		searchEdit.setHint("请输入关键字");

		// Skinning runs after every view is found, since it applies drawables and colours to those
		// fields.
		initBox();

		// 读取历史记录
		loadHistory();
		// 读取标签
		loadTags();
	}

	/**
	 * 设置换肤资源
	 */
	private void initBox() {

		SkinEngine.getInstance().setImageDrawable(getApplicationContext(), backImage,
				R.drawable.back_layout);

		SkinEngine.getInstance().setBackground(getApplicationContext(), (View) searchEdit,
				R.drawable.apk_input_whitebg);

		SkinEngine.getInstance().setBackground(getApplicationContext(), (View) clearHistoryButton,
				R.drawable.apk_all_white_selector);

		SkinEngine.getInstance().setImageDrawable(getApplicationContext(),
				(ImageView) findViewById(R.id.ivClose),
				R.drawable.search_close_selector);

		SkinEngine.getInstance().setTextColor(getApplicationContext(), searchEdit,
				R.color.search_edit_white);

		SkinEngine.getInstance().setHintTextColor(getApplicationContext(), searchEdit,
				R.color.xiyou_white_50_percent_transparency);

		SkinEngine.getInstance().setTextColor(getApplicationContext(), searchButton,
				R.color.top_tab_text_color_nor);

		SkinEngine.getInstance().setTextColor(getApplicationContext(), historyTitle,
				R.color.xiyou_black);

		SkinEngine.getInstance().setBackground(getApplicationContext(), (View) historyTitle,
				R.drawable.apk_all_white_selector);

		SkinEngine.getInstance().setTextColor(getApplicationContext(), searchByTag,
				R.color.xiyou_black);

		SkinEngine.getInstance().setBackground(getApplicationContext(), (View) searchByTag,
				R.drawable.apk_all_white);

		SkinEngine.getInstance().setTextColor(getApplicationContext(), clearHistoryButton,
				R.color.xiyou_gray);

		SkinEngine.getInstance().setBackground(getApplicationContext(), hotSearchLayout,
				R.drawable.apk_all_white);

		SkinEngine.getInstance().setBackground(getApplicationContext(), divider,
				R.drawable.apk_all_lineone);

	}

	/**
	 * 软键盘弹出时清除输入框焦点
	 */
	private void setupKeyboardListener() {
		final View contentView = (View) findViewById(R.id.sv_root);

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The gap between the root view's height and the content view's height is
						// what the following check compares with 100 pixels before clearing focus
						// from the input.
						int heightDiff = contentView.getRootView().getHeight()
								- contentView.getHeight();
						// if more than 100 pixels, its probably a keyboard...
						if (heightDiff > 100) {
							searchEdit.clearFocus();
						}
					}
				});
	}

	/**
	 * 延迟切换软键盘
	 */
	private void showKeyboardDelayed(Handler requestHandler) {
		(requestHandler == null ? new Handler() : requestHandler).postDelayed(
				new Runnable() {

					@Override
					public void run() {
						// toggleSoftInput shows the keyboard if hidden and hides it if shown; the
						// 200 ms delay is posted on the given handler, or on a new Handler bound
						// to the calling thread's looper when none is given.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 200);
	}

	/**
	 * 
	 * 加载搜索历史
	 * 
	 */
	final void loadHistory() {
		// 读取历史记录
		String[] history = controller.getHistory();

		// getHistory returns null when nothing is stored, including after clearHistory, and that
		// hides the whole history section.
		if (history == null) {
			historyLayout.setVisibility(View.GONE);
		} else {
			historyLayout.setVisibility(View.VISIBLE);
			historyAdapter = new SearchInCircleHistoryAdapter(
					getApplicationContext(), history);
			historyList.setAdapter(historyAdapter);

			Helper.setListViewHeightBasedOnChildren(historyList);
		}

	}

	/**
	 * 
	 * 加载已有的标签
	 * 
	 */
	private void loadTags() {
		// The tag title and grid show only when a list was handed over; the adapter also gets
		// blockId as read in onCreate.
		if (blockMarks == null) {
			searchByTag.setVisibility(View.GONE);
			tagGrid.setVisibility(View.GONE);
		} else {
			searchByTag.setVisibility(View.VISIBLE);
			tagGrid.setVisibility(View.VISIBLE);
			tagAdapter = new SearchInCircleByTagGridViewAdapter(
					getApplicationContext(), blockMarks, blockId);
			tagGrid.setAdapter(tagAdapter);
			Helper.setGridViewHeight(getApplicationContext(), tagGrid);
		}
	}

	@Override
	public void onClick(View v) {
		// Exceptions from any branch are caught and printed, so a failing click leaves the screen
		// as it was.
		try {
			int id = v.getId();
			if (id == R.id.btnSearch) {
				doSearch();
			} else if (id == R.id.linearClose) {
				// Emptying the text fires afterTextChanged, which hides this clear button and
				// relabels the search button as cancel.
				searchEdit.setText("");
			} else if (id == R.id.editSearch) {
				loadHistory();
			} else if (id == R.id.clear_history) {
				// After the stored string is removed, loadHistory gets null and hides the section.
				controller.clearHistory();
				loadHistory();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the trimmed input: a non-empty keyword is saved to history and, for TYPE_KEYWORD, opens
	 * the result screen. An empty one closes the screen when the button reads cancel, and
	 * otherwise shows a prompt.
	 */
	final void doSearch() {

		String strKeyWord = searchEdit.getText().toString().trim();
		if (!StringUtil.isNull(strKeyWord)) {
			DeviceUtils.hideKeyboard(this);
			// 保存搜索历史
			controller.saveHistory(strKeyWord);
			// 延迟刷新历史记录
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// 更新历史记录（SharePreference中每次执行时候）
					String[] history = controller.getHistory();
					// The adapter is set here and then rebuilt by loadHistory, which is also what
					// makes the section visible when history was empty before this search.
					historyAdapter = new SearchInCircleHistoryAdapter(
							getApplicationContext(), history);
					historyList.setAdapter(historyAdapter);
					// 重新读取历史记录
					loadHistory();
				}
			}, 200);

			switch (searchType) {
			case TYPE_KEYWORD:
				// 查询数据
				Intent intent = new Intent(this,
						SearchInCircleByKeywordResultActivity.class);
				intent.putExtra("keyword", strKeyWord);
				intent.putExtra("blockid", blockId);
				// 10086 is the request code onActivityResult matches to copy the result screen's
				// search_word back into the input.
				this.startActivityForResult(intent, 10086);
				break;
			default:
				break;
			}
		}else {
			//内容为空的情况要么取消 要么toast提示用户输入关键字搜索
			if (searchButton.getText().equals("取消")) {
				finish();
			}else {
				// Input of only spaces trims to empty while the field is not empty, so the label
				// stays "搜索" and this prompt shows instead of closing.
				Use.showToast(getApplicationContext(), "请输入关键字搜索");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10086:
			if (data != null) {

				String strKeyWord = data.getExtras().getString("search_word");
				// Setting the text fires afterTextChanged, which relabels the button and reloads
				// history.
				searchEdit.setText(strKeyWord);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Checks the whole field, not just s; INVISIBLE rather than GONE keeps the clear button's
		// space in the layout.
		if (searchEdit.getText().toString().equals("")) {
			closeLayout.setVisibility(View.INVISIBLE);
			searchButton.setText("取消");
		} else {
			closeLayout.setVisibility(View.VISIBLE);

			searchButton.setText("搜索");
			// 重新读取历史记录
			loadHistory();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			int ids = parent.getId();
			if (ids == R.id.search_lv_history) {
				// 获得历史纪录
				String content = historyAdapter.histories[position];

				// 赋值给搜索框
				searchEdit.setText(content);

				// Puts the cursor after the filled-in text.
				searchEdit.setSelection(content.length());
				// 关闭软键盘
				DeviceUtils.hideKeyboard(this);
				// 执行搜索
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Runs 100 ms later and reads the text set above, so the chosen entry
						// moves to the front of history and its results open.
						doSearch();
					}
				}, 100);
			} else if (ids == R.id.gridview_tags) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears blockMarks so tags from an earlier startForBlock do not show; no BlockId extra is
	 * added, so onCreate sets blockId to -1.
	 */
	public static void startWithType(Activity activity, int type) {
		SearchInCircleActivity.blockMarks = null;
		Intent intent = new Intent(activity, SearchInCircleActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("SEARCH_TYPE_KEY", type);
		activity.startActivity(intent);
	}

	/**
	 * Same as startWithType, and also passes technician and catalog_id extras.
	 */
	public static void startWithTechnician(Activity activity, int type,
			String technician, int catalog_id) {
		SearchInCircleActivity.blockMarks = null;
		Intent intent = new Intent(activity, SearchInCircleActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("SEARCH_TYPE_KEY", type);
		intent.putExtra("technician", technician);
		intent.putExtra("catalog_id", catalog_id);
		activity.startActivity(intent);
	}
}

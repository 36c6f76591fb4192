/*
 * Shows a community search screen: a text field, a search/cancel button and a saved-history list
 * that comes from the shared SearchController. onCreate reads the search type from the
 * "SEARCH_TYPE_KEY" extra and picks the hint to match. Text changes switch the button between "取消"
 * and "搜索". performSearch stores the trimmed keyword in history, rebuilds the list after a short
 * delay, and opens SearchFriendResultActivity only for SEARCH_TYPE_USER. Tapping a history row
 * fills the field and runs the same search; startSearch and startTechnicianSearch are the entry
 * points that launch the screen.
 */
package com.velmefen.seeyou.ui.activity.community.search;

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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.SearchController;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.util.Helper;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

/**
 * 搜索界面
 */
@SuppressLint("ResourceAsColor")
public class SearchActivity extends PeriodBaseActivity
		implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Values for the "SEARCH_TYPE_KEY" extra; 1001 is the plain keyword search that is used when
	 * the extra is absent.
	 */
	public static final int SEARCH_TYPE_USER = 1002;
	public static final int SEARCH_TYPE_TECHNICIAN = 1003;
	private static final int DEFAULT_SEARCH_TYPE = 1001;

	/** 搜索内容输入框。 */
	EditText searchEditText;
	/** 搜索按钮 */
	private TextView searchButton;
	/** 搜索历史记录的适配器 */
	SearchHistoryAdapter historyAdapter;
	/** 存放搜索历史记录的列表 */
	ListView historyListView;
	private View placeholderView;
	/** 返回布局 */
	private RelativeLayout backLayout;
	/** 删除搜索框文字按钮布局 */
	private LinearLayout closeLayout;
	/** 清空历史记录按钮 */
	private TextView clearHistoryView;
	/** 存放搜索历史记录文字和清空历史记录按钮的布局 */
	private LinearLayout historyLayout;
	/** 搜索历史文字 */
	private TextView historyTitleView;

	/** 数据管理 */
	SearchController searchController;
	/** 是否被挂起 */
	private boolean isPaused = false;

	/**
	 * 主界面的模块Id。
	 */
	private int blockId = -1;

	/**
	 * Chooses both the hint set in onCreate and whether performSearch opens a result screen.
	 */
	private int searchType = DEFAULT_SEARCH_TYPE;

	@Override
	public int getLayoutId()
	{
		return R.layout.layout_search_community;
	}

	// 处理输入法弹出与关闭的切换时。
	@Override
	protected void onPause()
	{
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	// 处理输入法弹出与关闭的切换时。
	private void showSoftInputOnResume()
	{
		// Acts only once after a pause, because the flag is cleared. After 100 ms it shows the
		// keyboard and moves the cursor to the end of the existing text.
		if (isPaused)
		{
			new Handler().postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEditText, 0);
					searchEditText.setSelection(searchEditText.getText().toString().length());
				}
			}, 100);

			isPaused = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getTitleBar().setCustomTitleBar(R.layout.layout_community_search_header);

		// 初始化数据管理
		searchController = SearchController.getInstance();
		// 初始化搜索历史记录布局
		historyLayout = (LinearLayout) findViewById(R.id.ll_search_history);
		// 初始化搜索历史文字
		historyTitleView = (TextView) findViewById(R.id.tvSearchHistory);

		// 初始化搜索框
		searchEditText = (EditText) findViewById(R
				.id.editSearch);
		// Runs on both focus gain and focus loss, rebuilding the history list each time.
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View arg0, boolean arg1)
			{
				refreshHistory();
			}
		});
		searchEditText.setOnClickListener(this);
		// 添加搜索框内容输入监听
		searchEditText.addTextChangedListener(this);
		// Focus and keyboard are requested 250 ms later, after the layout is shown; the null check
		// covers a field released before the delay ends.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (searchEditText != null)
				{
					searchEditText.requestFocus();
					DeviceUtils.showKeyboard(SearchActivity.this,
							searchEditText);
				}
			}
		}, 250);

		searchEditText.setOnEditorActionListener(new TextView
				.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				// The IME search key goes to the same path as the button; returning true consumes
				// the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					performSearch();
					return true;
				}
				return false;
			}
		});
		searchButton = (TextView) findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(this);

		// A failure finding or casting the back layout is only printed, so the rest of the setup
		// still runs.
		try
		{
			backLayout = (RelativeLayout) findViewById(
					R.id.rlLeft);
			backLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		closeLayout = (LinearLayout) findViewById(R.id.linearClose);
		closeLayout.setOnClickListener(this);
		historyListView = (ListView) findViewById(R.id.search_lv_history);
		historyListView.setOnItemClickListener(this);
		clearHistoryView = (TextView) findViewById(R.id.tvClearHistory);
		clearHistoryView.setOnClickListener(this);
		// Both extras have defaults: -1 for the block and 1001 for the search type, so
		// startSearch, which sends no "BlockId", leaves blockId at -1.
		blockId = getIntent().getIntExtra("BlockId", -1);
		searchType = getIntent().getIntExtra("SEARCH_TYPE_KEY", DEFAULT_SEARCH_TYPE);
		switch (searchType)
		{
			case DEFAULT_SEARCH_TYPE:
				searchEditText.setHint("请输入关键字");
				break;
			case SEARCH_TYPE_USER:
				searchEditText.setHint("搜索用户昵称");
				break;
			case SEARCH_TYPE_TECHNICIAN:
				// The technician hint fills the string resource with the "technician" extra that
				// startTechnicianSearch supplies.
				searchEditText.setHint(getResources().getString(R.string.technician_search_hint, getIntent().getStringExtra("technician")));
				break;
			default:
				break;
		}
		refreshHistory();
	}

	/**
	 * A null handler is replaced by a new one, and after 200 ms the keyboard is toggled, with
	 * HIDE_NOT_ALWAYS as the hide flag.
	 */
	private void toggleSoftInputDelayed(Handler handler)
	{
		if (handler == null) handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
						0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
	}

	/** 刷新搜索历史记录版面 */
	final void refreshHistory()
	{
		// 获取历史记录
		String[] history = searchController.getHistory(this);
		// Only a null array hides the section; a non-null empty array shows the history layout
		// with no rows.
		if (history == null)
		{
			// 没有历史记录时隐藏搜索历史版面
			historyLayout.setVisibility(View.GONE);
			return;
		}

		historyLayout.setVisibility(View.VISIBLE);
		// 刷新历史记录版面
		historyAdapter = new SearchHistoryAdapter(
				getApplicationContext(), history);
		historyListView.setAdapter(historyAdapter);
		// Sizes the list's height to fit all of its rows.
		Helper.setListViewHeightBasedOnChildren(historyListView);
	}

	/** 按钮点击事件 */
	@Override
	public void onClick(View v)
	{
		// Sends each click to its action by view id; any exception is printed rather than thrown.
		try
		{
			int viewId = v.getId();
			// 清空搜索历史记录
			if (viewId == R.id.tvClearHistory)
			{
				searchController.clearHistory(this);
				refreshHistory();
			}
			// 搜索
			else if (viewId == R.id.btnSearch)
			{
				performSearch();
			}
			// 删除搜索框内文字内容
			else if (viewId == R.id.linearClose)
			{
				searchEditText.setText("");
			}
			else if (viewId == R.id.editSearch)
			{
				refreshHistory();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/** 执行搜索 */
	final void performSearch()
	{
		final String keyword = searchEditText.getText().toString()
				.trim();
		// A blank keyword either closes the screen or shows a toast. For example, a field holding
		// only "  " trims to "", but afterTextChanged has set the button to "搜索", so the toast
		// appears. An empty field has "取消" on the button, so the screen finishes.
		if (!StringUtils.isNull(keyword))
		{
			// 隐藏键盘
			DeviceUtils.hideKeyboard(SearchActivity.this);
			// 保存搜索历史记录
			searchController.saveHistory(SearchActivity.this,
					keyword);
			// 刷新搜索历史记录版面
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					String[] history = searchController
							.getHistory(SearchActivity.this);
					historyAdapter = new SearchHistoryAdapter(
							getApplicationContext(),
							history);
					historyListView.setAdapter(historyAdapter);
					refreshHistory();
				}
			}, 200);

			// Only a user search opens a result screen; the default and technician types just
			// record the keyword.
			switch (searchType) {
				case SEARCH_TYPE_USER:
					Intent intent = new Intent(this, SearchFriendResultActivity.class);
					intent.putExtra("keyword", keyword);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
		else if (searchButton.getText().equals("取消"))
		{
			finish();
		}
		else
		{
			ToastUtils.show(SearchActivity.this,
					"请输入关键字开始搜索");
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/** 搜索内容变化监听 */
	@Override
	public void afterTextChanged(Editable arg0)
	{
		String s = searchEditText.getText().toString();
		// 显示隐藏按钮
		if (s.equals(""))
		{
			closeLayout.setVisibility(View.INVISIBLE);
			// 更改右边控件
			searchButton.setText("取消");
		}
		else
		{
			closeLayout.setVisibility(View.VISIBLE);
			// 更改右边控件
			searchButton.setText("搜索");
			refreshHistory();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3)
	{
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3)
	{
	}

	/** 搜索历史记录监听事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		try
		{
			// Takes the text from the adapter's own items array by position, so the row shows what
			// the adapter was last built with.
			String history = historyAdapter.items[position];
			searchEditText.setText(history);
			searchEditText.setSelection(history.length());
			// 隐藏键盘
			DeviceUtils.hideKeyboard(SearchActivity.this);
			// The search runs 100 ms later and reads the text just placed in the field.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					performSearch();
				}
			}, 100);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the search type, so the opened screen keeps blockId at -1.
	 */
	public static void startSearch(Activity activity, int searchTye){
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("SEARCH_TYPE_KEY", searchTye);
		activity.startActivity(intent);
	}

	/**
	 * The technician name becomes the hint only when searchTye equals SEARCH_TYPE_TECHNICIAN.
	 */
	public static void startTechnicianSearch(Activity activity, int searchTye, String technicianName, int catalogId){
		Intent intent = new Intent(activity, SearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("SEARCH_TYPE_KEY", searchTye);
		intent.putExtra("technician", technicianName);
		intent.putExtra("catalog_id", catalogId);
		activity.startActivity(intent);
	}
}

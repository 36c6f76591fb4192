/*
 * Shows a three-column grid of food categories and opens the item list for the category that is
 * tapped. On creation it asks the controller for the cached list. The list then comes back as
 * CanEatListEvent in onEventMainThread. The first event fills the grid from that cache and always
 * starts a network refresh. Later events replace the grid contents or show an error status.
 * Pull-to-refresh and taps on the loading view both call refreshList, and the search bar opens the
 * search screen.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.adapter.CanEatCategoryAdapter;
import com.velmefen.baby.found.found.controller.CanEatController;
import com.velmefen.baby.found.found.data.CanEatCategoryDo;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridView;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 吃与不吃页面，也叫可以吃吗
 */
public class CanEatActivity extends BabyActivity {
	private LinearLayout searchLayout;
	private PullToRefreshGridView refreshGridView;
	private GridView gridView;

	@Inject
	CanEatController controller;
	/**
	 * The adapter is given this exact list in initViews, so the list must be changed in place
	 * (clear/addAll) and never reassigned, or the grid stops reflecting it.
	 */
	List<CanEatCategoryDo> categories = new ArrayList<CanEatCategoryDo>();
	private CanEatCategoryAdapter adapter;
	LoadingView loadingView;
	/**
	 * The first CanEatListEvent is treated as the cached result; every later one is treated as a
	 * refresh result.
	 */
	private boolean firstLoad = true;

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, CanEatActivity.class);
		// NEW_TASK lets callers pass a non-Activity context such as the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caneat);
		titleBarCommon.setTitle(getResources().getString(R.string.caneat_title));
		// initViews must run before loadData, which uses loadingView, and before bindListeners,
		// which uses the views it finds.
		initViews();
		loadData();
		bindListeners();
	}

	private void initViews() {
		searchLayout = (LinearLayout) findViewById(R.id.search);
		refreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView);
		gridView = refreshGridView.getRefreshableView();
		refreshGridView.setPullToRefreshEnabled(true);
		adapter = new CanEatCategoryAdapter(this, categories);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(3);
		int margin = getResources().getDimensionPixelSize(R.dimen.divider);
		gridView.setHorizontalSpacing(margin);
		gridView.setVerticalSpacing(margin);
		gridView.setClipToPadding(false);
		gridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
	}

	private void loadData() {
		// 加载中
		loadingView.setStatus(111101);
		// No result is returned here; the data arrives later through onEventMainThread.
		controller.loadCachedList();
	}

	private void bindListeners() {
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TongJi.onEvent("nbnc-ss");
				CanEatSearchActivity.start(CanEatActivity.this);
			}
		});
		refreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						controller.refreshList();
					}
				});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int page,
					long id) {
				TongJi.onEvent("nbnc-fl");
				// The click position indexes straight into categories, which is valid because the
				// adapter draws from the same list.
				CanEatCategoryDo category = categories.get(page);
				CanEatListActivity.start(CanEatActivity.this,
						category.getTitle(), category.getId());
			}
		});
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadingView.setStatus(111101);
				controller.refreshList();
			}
		});
	}

	public void onEventMainThread(CanEatController.CanEatListEvent event) {
		// Events with any other listType are ignored.
		if (event.listType == 1) {
			List<CanEatCategoryDo> result = event.categories;
			// If the cache result is non-null, it is shown and the refresh spinner is started; a
			// null cache leaves the loading status in place. The return skips onRefreshComplete so
			// the spinner keeps running until the network result arrives.
			if (firstLoad) {
				firstLoad = false;
				if (result != null) {
					loadingView.setStatus(0);
					refreshGridView.setVisibility(View.VISIBLE);
					categories.addAll(result);
					adapter.notifyDataSetChanged();
					refreshGridView.showRefreshing();
				}
				controller.refreshList();
				return;
			}

			// An empty or null refresh result keeps whatever is already shown. For example, 6
			// cached categories plus a null result still shows those 6. An error status appears
			// only when the grid is empty.
			if (result == null || result.size() == 0) {
				if (categories.size() == 0) {
					if (NetWorkStatusUtil.isConnected(this)) {
						// 数据错误
						loadingView.setStatus(20200001);
					} else {
						// 无网络
						loadingView.setStatus(30300001);
					}
				}
			} else {
				loadingView.setStatus(0);
				refreshGridView.setVisibility(View.VISIBLE);
				// Clearing first makes the refresh replace the list instead of appending
				// duplicates.
				categories.clear();
				categories.addAll(result);
				adapter.notifyDataSetChanged();
			}
			// Stops the pull-to-refresh indicator for both the success and the empty outcome.
			refreshGridView.onRefreshComplete();
		}
	}
}

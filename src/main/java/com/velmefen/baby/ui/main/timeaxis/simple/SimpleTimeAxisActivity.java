/*
 * Shows the home timeline: a pull-to-refresh list headed by the baby's avatar and age, with a
 * loading view, an empty view and an upload button. Loading starts with
 * controller.requestSimpleBabyInfo, and results come back through the onEventMainThread handlers,
 * which refresh the header, request the timeline, copy the controller's list into timeAxisList and
 * call updateListState. The list stays GONE until updateListState reaches its second branch, and
 * that visibility is how it tells a failed first load from a refresh. Back must be pressed twice
 * within 1200 ms to finish.
 */
package com.velmefen.baby.ui.main.timeaxis.simple;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.velmefen.baby.R;
import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisAdapter;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisModel;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishActivity;
import com.velmefen.baby.ui.util.TextCartoonStyleUtil;
import com.velmefen.baby.user.controller.BabyUserAvatarController;
import com.velmefen.baby.user.controller.my.BabyDetailInfoController;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.velmefen.baby.user.ui.my.setting.SetActivity;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.ui.views.ListViewFooterController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SimpleTimeAxisActivity extends BabyActivity implements
		PullToRefreshBase.OnRefreshListener {

	ListView listView;
	/**
	 * Filled in place by the timeline event handler and never reassigned, because this same object
	 * is given to the adapter.
	 */
	private List<TimeAxisModel> timeAxisList = new ArrayList<TimeAxisModel>();
	TimeAxisAdapter adapter;
	View footerView;
	@Inject
	SimpleTimeAxisController controller;
	@Inject
	BabyDetailInfoController userAvatarController;
	LoaderImageView headView;
	TextView babyAgeView;
	@Bind(R.id.empty_rly)
	RelativeLayout emptyView;
	boolean exiting;

	@Bind(R.id.loadingView)
	LoadingView loadingView;

	@Bind(R.id.pull_list_view)
	PullToRefreshListView pullToRefreshListView;

	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SimpleTimeAxisActivity.class);
		// Android needs this flag to start an activity from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Bind(R.id.up_photo_button)
	TextView up_photo_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be in place before initListView and bindListeners use the bound views.
		setContentView(R.layout.simple_timeaxis_layout);
		initTitleBar();
		initListView();
		// Hidden until the first load shows data; updateListState reads this GONE state to detect
		// a failed first load.
		pullToRefreshListView.setVisibility(View.GONE);
		showLoadingAndReload();
		bindListeners();
	}

	private void bindListeners() {
		up_photo_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!controller.isLogin()) {
					ToastUtils.showToast(BabyApp.getAppContext(), R.string.no_login_up_photo);
					Helper.startNewTaskActivity(BabyApp.getAppContext(),
							LoginActivity.class);
				} else {
					TimeAxisPublishActivity.start(SimpleTimeAxisActivity.this);
				}
			}
		});
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadData();
			}
		});
		pullToRefreshListView.setOnRefreshListener(this);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyView.setVisibility(View.GONE);
				loadingView.setStatus(111101);
				reloadData();
			}
		});
	}

	/**
	 * Only requests the baby info; the timeline itself is requested by the
	 * UpdateSimpleBabyInfoEvent handler when that info arrives.
	 */
	final void reloadData() {
		controller.requestSimpleBabyInfo();
	}

	private void initTitleBar() {
		if (controller.isLogin()) {
			titleBarCommon.setTitle(controller.getBabyNickname());
		} else {
			titleBarCommon.setTitleRes(R.string.tab_home);
		}
		titleBarCommon.getLeftButtonView().setVisibility(View.GONE);
		titleBarCommon.setRightButtonRes(R.drawable.apk_easy_set_up).setRightButtonListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TongJi.onEvent("home-sz");
						Helper.startNewTaskActivity(BabyApp.getAppContext(),
								SetActivity.class);
					}
				});
	}

	protected void initListView() {
		listView = pullToRefreshListView.getRefreshableView();
		emptyView.setVisibility(View.GONE);
		up_photo_button.setVisibility(View.GONE);
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		listView.addHeaderView(createHeader());

		footerView = ListViewFooterController.getInstance().createFooterView(LayoutInflater.from(this));
		ListViewFooterController.getInstance().setFooterState(footerView,
				ListViewFooterController.ListViewFooterState.NORMAL, "");
		listView.addFooterView(footerView);

		// Receives timeAxisList, which the event handlers refill in place before calling
		// notifyDataSetChanged.
		adapter = new TimeAxisAdapter(BabyApp.getAppContext(), timeAxisList,
				controller.getBabyInfo());
		listView.setAdapter(adapter);
	}

	private void showLoadingAndReload() {
		loadingView.setStatus(111101);
		reloadData();
	}

	private View createHeader() {
		View header = View.inflate(this, R.layout.time_axis_header, null);
		headView = (LoaderImageView) header.findViewById(R.id.head_view);
		babyAgeView = (TextView) header.findViewById(R.id.baby_age_tv);
		TextCartoonStyleUtil.setCartoonStyle(this, babyAgeView);
		loadHeaderInfo();
		return header;
	}

	private void loadHeaderInfo() {
		userAvatarController
				.loadAvatar(this, headView, 2);
		babyAgeView.setText(controller.getBabyAgeText());
	}

	public void onEventMainThread(
			BabyUserAvatarController.LoadBabyAvatarEvent event) {
		// Only type 2 matches the request made in loadHeaderInfo; other avatar types leave the
		// header unchanged.
		if (event.avatarType == 2) {
			userAvatarController.displayAvatar(this, headView, event.avatarPath,
					R.drawable.apk_default_headportrait);
		}
	}

	public void onEventMainThread(
			SimpleTimeAxisController.SimpleTimeAxisEvent event) {
		// A null result counts as success: the toast appears only when a result exists and reports
		// failure, and the list is refreshed in either case.
		if (event.result != null && !event.result.isSuccess()) { // 网络是非正常状态
			ToastUtils.showToast(BabyApp.getAppContext(), R.string.network_broken);
		}
		// Clear then addAll keeps the same list object that the adapter was given.
		timeAxisList.clear();
		timeAxisList.addAll(controller.getTimeAxisList());
		adapter.setBabyInfo(controller.getBabyInfo());
		adapter.notifyDataSetChanged();
		updateListState();
	}

	private void updateListState() {
		// Example: the list is still GONE from onCreate and the adapter reports 0 rows, so this is
		// a failed first load. With a network the empty view shows; without one the loading view
		// gets the other status.
		if (pullToRefreshListView.getVisibility() == View.GONE
				&& adapter.getCount() == 0) { // 第一次就加载失败
			if (NetWorkStatusUtil.isNetworkAvailable(this)) {
				loadingView.setStatus(0);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				loadingView.setStatus(30300001);
			}
		} else {
			// Refresh or first load with data: end the pull animation, mark the footer done, then
			// show the empty view only when the adapter has no rows.
			pullToRefreshListView.onRefreshComplete();
			ListViewFooterController.getInstance()
					.setFooterState(footerView,
							ListViewFooterController.ListViewFooterState.COMPLETE,
							"哇，都看完啦~");
			loadingView.setStatus(0);
			if (adapter.getCount() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
				ToastUtils.showToast(BabyApp.getAppContext(), R.string.network_broken);
			}
			// Once visible, later empty results also take this branch and never return to the
			// first-load path.
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(
			BabyDetailInfoController.UpdateMineFragmentBabyInfoEvent event) {
		if (controller.isLogin()) {
			titleBarCommon.setTitle(controller.getBabyNickname());
		} else {
			titleBarCommon.setTitleRes(R.string.tab_home);
		}
		loadHeaderInfo();
		adapter.setBabyInfo(controller.getBabyInfo());
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(
			SimpleTimeAxisController.UpdateSimpleBabyInfoEvent event) {
		LogUtils.debug("SimpleTimeAxisController.UpdateSimpleBabyInfoEvent event"
				+ event.babyInfo);
		if (event.babyInfo != null) { // 宝宝信息更新
			userAvatarController.displayAvatar(this, headView,
					event.babyInfo.getAvatar(), R.drawable.apk_default_headportrait);
			babyAgeView.setText(controller
					.formatBabyAge(event.babyInfo.getBirthday()));
			titleBarCommon.setTitle(event.babyInfo.getNickname());
			// With new info the timeline is fetched next, and its event handler calls
			// updateListState; without new info the list state is updated right away.
			controller.requestTimeAxis();
		} else { // 宝宝信息没有更新
			updateListState();
		}
	}

	@Override
	public void onRefresh() {
		// The footer shows loading until updateListState sets it to complete.
		emptyView.setVisibility(View.GONE);
		reloadData();
		ListViewFooterController.getInstance().setFooterState(footerView,
				ListViewFooterController.ListViewFooterState.LOADING, "");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	// 两次返回才退出，第一次只提示
	private void handleBack() {
		// Example: a press at 0 ms shows the toast and sets exiting, and a press at 1000 ms
		// finishes. If no press comes, the posted task clears the flag at 1200 ms, and the next
		// press only shows the toast again.
		if (exiting) {
			finish();
		} else {
			Toast.makeText(BabyApplication.getContext(),
					getResources().getString(R.string.exit_app_toast),
					Toast.LENGTH_SHORT).show();
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					exiting = false;
				}
			};
			handler.postDelayed(runnable, 1200);
		}
		// Runs in both branches, so the flag is set right after the toast and the delayed task can
		// clear it later.
		exiting = true;
	}
}

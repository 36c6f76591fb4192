/*
 * Shows the signed-in user's own published topics in a pull-to-refresh list and lets them select
 * and delete entries. Pages of pageSize come from CommunityController and arrive on the main
 * thread as LoadMyTopicListEvent. An empty lastCreatedDate marks a first page, which replaces the
 * list; otherwise rows are appended, with the last row's created_date sent as the paging cursor.
 * Edit mode disables refresh and the sibling tabs and shows a select-all/delete bar. Depending on
 * a permission flag, deletion removes whole topics or only topic records, and results come back as
 * delete events. The loading flag is set before each query and cleared when a list event arrives,
 * so only one request runs at a time.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicRecordsEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.event.LoadMyTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我发布的话题列表
 */
public class PublishTopicFragment extends PeriodBaseFragment implements
		View.OnClickListener, MyTopicFragmentActivity.OnMainListener {

	/**
	 * The layout must contain the pulllistview, linearBottom, ivCheck, tvDelete and loadingView
	 * ids that initViews looks up in the root view.
	 */
	@Override
	protected int getLayout() {
		return R.layout.layout_my_collect; // 使用collect的布局
	}

	/**
	 * initViews must run first because loadTopics uses loadingView and listView; listeners are
	 * bound after the first request has already been sent.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews(getRootView());
		loadFirstPage();

		bindListeners();
	}

	/**
	 * The back arrow, edit text and three tab radio buttons are found through getActivity(), so
	 * the hosting activity's layout must provide them; the list, bottom bar and loading view come
	 * from this fragment's root.
	 */
	private void initViews(View rootView) {
		getTitleBar().setCustomTitleBar(-1);

		leftView = (ImageView) getActivity().findViewById(R.id.ivLeft);
		editView = (TextView) getActivity().findViewById(R.id.tvEditPublish);
		radioPublish = (RadioButton) getActivity().findViewById(
				R.id.rbPublishTopic);
		replyRadio = (RadioButton) getActivity().findViewById(
				R.id.rbReplyTopic);
		collectRadio = (RadioButton) getActivity().findViewById(
				R.id.rbCollectTopic);

		pullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pulllistview);
		listView = pullListView.getRefreshableView();

		// 初始化底部区域
		footerView = ViewFactory
				.from(getActivity())
				.getLayoutInflater()
				.inflate(R.layout.listfooter_more,
						null);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_refresh_progress);
		loadMoreText = (TextView) footerView.findViewById(R.id.load_more);

		footerProgress.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		// The footer is attached hidden before any adapter is set; updateFooterState later makes
		// it visible with a state text.
		listView.addFooterView(footerView);

		bottomLayout = (LinearLayout) rootView.findViewById(R.id.linearBottom);
		checkView = (ImageView) rootView.findViewById(R.id.ivCheck);
		deleteView = (TextView) rootView.findViewById(R.id.tvDelete);
		// This permission flag picks the delete button label here and, in onClick, whether topics
		// or only topic records are deleted.
		canDeleteTopic = CommunityEventDispatcher.getInstance()
				.getCanDelTopic(getActivity());
		if (canDeleteTopic) {
			deleteView.setText("删除话题");
		} else {
			deleteView.setText("删除");
		}

		// The bottom bar starts visible so it is laid out once and takes its space, then is hidden
		// on the first pre-draw; footerShown makes only that first pass hide it, and returning
		// true lets the frame draw.
		bottomLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!footerShown) {
							footerShown = true;
							bottomLayout.setVisibility(View.GONE);
						}
						return true;
					}
				});

		loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
		loadingView.hide();
	}

	private void loadFirstPage() {
		loadTopics(true);
	}

	private void bindListeners() {
		editView.setOnClickListener(this);
		checkView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		leftView.setOnClickListener(this);

		// 下拉刷新
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					// A pull refresh loads the first page without the loading overlay, since the
					// pull header shows progress; onRefreshComplete in the list event handler ends
					// it.
					@Override
					public void onRefresh() {
						loadingView.hide();
						loadTopics(false);
					}
				});

		// 滚动加载更多
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (adapter == null) {
					return;
				}
				int listCount = adapter.getCount();
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !loading && lastVisibleIndex == listCount
						&& !editMode) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem - 1 + visibleItemCount;
			}
		});

		// Tapping the loading view, which shows the empty or error status, retries the first page
		// unless the list is being edited.
		loadingView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!editMode){
					loadTopics(true);
				}
			}
			
		});
	}

	/**
	 * Set in onAttach when the activity implements OnNotifationListener; every edit-mode change is
	 * reported to it through onNotify(0, editMode).
	 */
	private OnNotifationListener listener;
	private boolean canDeleteTopic;

	public RadioButton radioPublish;

	private PullToRefreshListView pullListView;
	private ListView listView;

	private LinearLayout bottomLayout;
	private ImageView checkView;
	private TextView deleteView;
	private View footerView;
	private ImageView leftView;
	private ProgressBar footerProgress;
	private TextView loadMoreText;
	private RadioButton replyRadio;
	private RadioButton collectRadio;
	private TextView editView;

	/**
	 * The adapter holds this same list, so it is cleared and refilled in place, never reassigned;
	 * each item's isSelect flag holds the edit-mode selection.
	 */
	private List<MyTopicModel> topics = new ArrayList<MyTopicModel>();
	MyTopicListAdapter adapter;
	LoadingView loadingView;
	boolean footerShown = false; // 底部显示需框需要显示一次才占用空间地方，否则不占用空间

	/**
	 * Guards loadTopics and loadMore so a second request is dropped while one is pending; cleared
	 * only in the list event handler.
	 */
	boolean loading = false;
	private int pageSize = 10;

	public boolean editMode = false; // 默认为非编辑模式
	int lastVisibleIndex = 0;

	/**
	 * If the activity does not implement the listener interface, the cast exception is printed and
	 * listener stays unset.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnNotifationListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty cursor asks for the first page. The loading overlay appears only for a first load
	 * onto an empty list, so refreshing over existing rows keeps them visible.
	 */
	private void loadTopics(boolean isFirstLoad) {
		if (!loading) {
			loading = true;
			if (isFirstLoad && topics.size() == 0) {
				// 显示加载中
				loadingView.setStatus(getActivity(), 111101);
			}

			CommunityController.getInstance().queryMyTopicList(
					getActivity().getApplicationContext(), pageSize, "");
		}
	}

	/**
	 * Branches on the event's cursor: an empty lastCreatedDate means a first page (initial load,
	 * refresh or reload after deleting), otherwise a load-more page. Any exception is caught and
	 * printed.
	 */
	public void onEventMainThread(LoadMyTopicListEvent event) {
		try {
			if (StringUtils.isEmpty(event.lastCreatedDate)) {
				// 获取第一页数据
				if (event.topicList != null) {
					topics.clear();
					topics.addAll(event.topicList);
					// The adapter is created lazily on the first page and given checkView so rows
					// can update the select-all icon.
					if (adapter == null) {
						adapter = new MyTopicListAdapter(getActivity(), topics,
								MyTopicListAdapter.TopicType.TYPE_PUBLISH, listView, checkView);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					// A refresh during edit mode leaves edit mode if the list came back empty,
					// otherwise recomputes the select-all icon from the current flags.
					if (editMode) {
						if (topics.size() == 0) {
							exitEditMode();
						} else {
							updateCheckIcon(topics);
						}
					}
				}

				// These run even when topicList is null, so the overlay, the loading flag and the
				// pull header are reset on a failed first load as well.
				loadingView.hide();
				loading = false;
				updateEmptyView(event);
				pullListView.onRefreshComplete(); // 刷新完成
			} else {
				// 加载更多
				if (event.topicList != null && event.topicList.size() > 0) {
					topics.addAll(event.topicList);
					if (adapter != null)
						adapter.notifyDataSetChanged();
					if (editMode) {
						updateCheckIcon(topics);
					}
				}
				loading = false;
				updateFooterState(2);
				updateEmptyView(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs at least one row, since the cursor is the created_date of the last topic; the first
	 * page always goes through loadTopics instead. The footer switches to its loading state before
	 * the request.
	 */
	final void loadMore() {
		if (!loading && topics.size() > 0) {
			updateFooterState(1);
			loading = true;
			int itemsLen = topics.size();
			if (itemsLen > 0) {
				String lastLogId = topics.get(itemsLen - 1).created_date;
				CommunityController.getInstance().queryMyTopicList(
						getActivity().getApplicationContext(), pageSize,
						lastLogId);
			}
		}
	}

	/**
	 * The empty-state message is chosen in order: no network first, then the -168 failure code
	 * with the timeout text, then the prompt to publish naming the community; a non-empty list
	 * just hides the overlay.
	 */
	private void updateEmptyView(LoadMyTopicListEvent event) {
		try {
			if (topics.size() == 0) {
				footerView.setVisibility(View.GONE); // 隐藏掉底部的加载更多提示
				if (!NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
					loadingView.setStatus(getActivity(),
							30300001);
				} else if (event.httpResult.getFailedStatusCode() == -168) {
					loadingView.setStatus(getActivity(), 20200001,
							"网络超时，请检查网络！");
				} else {
					loadingView.setStatus(
							getActivity(),
							20200001,
							"你还没有发布过话题哟~\n去"
									+ CommunityController.getCommunityName(getActivity())
									+ "发布一个吧！");
				}
			} else {
				loadingView.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by the hosting activity so its back action toggles edit mode through the same guards
	 * as the edit button.
	 */
	@Override
	public void onMainBack() {
		toggleEditMode();
	}
	
	/**
	 * Unlike toggleEditMode, this ignores the empty-list and debounce guards and always leaves
	 * edit mode, which is why it is used after deletes and empty refreshes; it restores the same
	 * UI as the cancel branch there and needs the adapter to exist.
	 */
	private void exitEditMode() {
		// 退出编辑模式
		setAllSelected(topics, false);
		pullListView.setPullToRefreshEnabled(true);
		adapter.setEditMode(false);
		leftView.setVisibility(View.VISIBLE);
		editView.setText("编辑");
		radioPublish.setEnabled(true);
		replyRadio.setEnabled(true);
		collectRadio.setEnabled(true);
		hideBottomBar();
		editMode = false;
		
		listener.onNotify(0, false);
	}

	/**
	 * Null or empty lists are left untouched; otherwise every item's isSelect is set to the given
	 * value.
	 */
	private void setAllSelected(List<MyTopicModel> topics, boolean selected) {
		if (topics != null && topics.size() > 0) {
			for (MyTopicModel model : topics) {
				if (model.isSelect != selected)
					model.isSelect = selected;
			}
		}
	}

	/**
	 * 更新全选按钮
	 */
	private void updateCheckIcon(List<MyTopicModel> topics) {
		// Shows the filled red icon only when every row is selected, otherwise the hollow icon
		// with no background.
		if (isAllSelected(topics)) {
			SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_ic_all_vote_on);
			SkinManager.getInstance().setBackgroundDrawable((View) checkView, R.drawable.apk_press_red_circular);
		} else {
			SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_white_hollow_circular);
			checkView.setBackgroundResource(0);
		}
	}

	/**
	 * 是否选中了全部
	 */
	private boolean isAllSelected(List<MyTopicModel> topics) {
		// 判断是否全部选中
		if (topics != null && topics.size() != 0) {
			for (MyTopicModel model : topics) {
				if (!model.isSelect)
					return false;
			}
			return true;
		}
		return false;
	}

	// 开始编辑，显示底部全选、删除n条的界面
	private void showBottomBar() {
		bottomLayout.setVisibility(View.VISIBLE);
	}

	// 隐藏底部提示区域
	private void hideBottomBar() {
		bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * Set while a toggle is in progress and cleared 500 ms later by a posted Runnable, so repeated
	 * taps inside that window are ignored.
	 */
	private boolean toggling = false;

	/**
	 * Does nothing with no topics. The adapter gets the new mode and the current first and last
	 * visible positions before editMode flips, so the branches below test the old mode: true means
	 * leaving, false means entering.
	 */
	private void toggleEditMode() {
		// 如果无内容，则不允许编辑
		if (topics == null || topics.size() == 0) {
			return;
		}
		if (toggling) { // 正在切换状态中
			return;
		}

		toggling = true;

		if (editMode) { // 取消编辑
			// 恢复默认
			setAllSelected(topics, false);
			pullListView.setPullToRefreshEnabled(true);
		} else { // 开始编辑
			pullListView.setPullToRefreshEnabled(false);
		}
		adapter.setEditMode(!editMode);
		adapter.setLastVisiblePosition(listView.getLastVisiblePosition());
		adapter.setFirstVisiblePosition(listView.getFirstVisiblePosition());

		if (editMode) {
			leftView.setVisibility(View.VISIBLE);
			editView.setText("编辑");
			radioPublish.setEnabled(true);
			replyRadio.setEnabled(true);
			collectRadio.setEnabled(true);

			hideBottomBar(); // 隐藏底部
		} else {
			leftView.setVisibility(View.GONE);
			editView.setText(R.string.cancel);
			replyRadio.setEnabled(false);
			radioPublish.setEnabled(false);
			collectRadio.setEnabled(false);

			// Entering edit mode clears the footer text, hides the back arrow, locks the tabs and
			// resets the select-all icon to hollow because no row is selected yet.
			updateFooterState(3);
			showBottomBar();

			SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_white_hollow_circular);
			checkView.setBackgroundResource(0);
		}

		editMode = !editMode;
		listener.onNotify(0, editMode);

		// The Handler is created on the main thread, where click and back callbacks run, so the
		// reset of toggling runs there too.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toggling = false;
			}
		}, 500);
	}

	/**
	 * Values other than those listed change nothing; state 3 only blanks the text and leaves the
	 * footer's visibility as it was.
	 */
	private void updateFooterState(int footerState) {
		switch (footerState) {
		case -1:// error
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			loadMoreText.setText("加载失败！");
			break;
		case 0:// none
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			loadMoreText.setText("没有更多的话题哦~");
			break;
		case 1:// loading
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			loadMoreText.setText("正在加载更多...");
			break;
		case 2:// no more
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			loadMoreText.setText("没有更多的话题哦~");
			break;
		case 3:// edit mode
			loadMoreText.setText("");
			break;
		}
	}

	/**
	 * Selects all rows unless all are already selected, in which case it clears them;
	 * notifyDataSetChanged then redraws each row's check mark.
	 */
	public void onCheckAllClick() {
		if (topics != null && topics.size() > 0) {
			if (isAllSelected(topics)) {
				setAllSelected(topics, false);
				SkinManager.getInstance().setImageDrawable(checkView,
						R.drawable.apk_white_hollow_circular);
				checkView.setBackgroundResource(0);
			} else {
				setAllSelected(topics, true);
				SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_ic_all_vote_on);
				SkinManager.getInstance().setBackgroundDrawable((View) checkView, R.drawable.apk_press_red_circular);
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Used when the user may not delete topics; OK sends the comma-separated ids with type 3 to
	 * deleteTopicRecords, and the outcome returns as a DeleteTopicRecordsEvent.
	 */
	private void showDeleteDialog(final String ids) {
		int del_tips_id = R.string.delete_topic_records_tips;
		XiuAlertDialog dialog = new XiuAlertDialog(getActivity(), "提示",
				getResources().getString(del_tips_id));
		dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
			@Override
			public void onOk() {
				CommunityController.getInstance().deleteTopicRecords(
						getActivity(), ids, 3);
			}
			@Override
			public void onCancle() {
			}
		});
		dialog.setCancelText("取消").setOkText("删除");
		dialog.show();
	}

	/**
	 * String.split drops trailing empty strings, so the ids "12,15," built in onClick split to 12
	 * and 15. When the last row is removed, the first page is fetched again.
	 */
	public void onEventMainThread(DeleteTopicsEvent event) {
		// 删除话题，依赖话题权限
		String[] deletedTopicIds = event.ids.split(",");
		removeDeletedTopics(deletedTopicIds);
		exitEditMode();

		if (topics.size() == 0) {
			loadTopics(true);
		}
	}

	public void onEventMainThread(DeleteTopicRecordsEvent event) {
		// 删除话题记录
		if (event.topicType == DeleteTopicRecordsEvent.TopicType.TYPE_PUBLISH) {
			if (event.httpResult != null && event.httpResult.isSuccess()) {
				ToastUtils.show(getActivity().getApplicationContext(),
						"删除成功");

				String[] deletedTopicIds = event.ids.split(",");
				removeDeletedTopics(deletedTopicIds);

				// 更新数据库数据
				CommunityCacheManager.getInstance().saveMyTopics(
						getActivity().getApplicationContext(), topics);

				exitEditMode(); // 退出编辑模式
				if (topics.size() == 0) {
					loadTopics(true); // 判断是否已经删除完，如果删除完，则重新从0加载。否则本地保持删除前状态
				}
			} else {
				// The generic failure toast appears only when the result carries no error message.
				if (event.httpResult != null
						&& StringUtils.isEmpty(event.httpResult
								.getErrorMsg())) {
					ToastUtils.show(getActivity().getApplicationContext(),
							"删除失败");
				}
			}
		}
	}

	/**
	 * 清除话题
	 * 
	 * @param deletedTopicIds
	 *            已经删除的话题id
	 */
	private void removeDeletedTopics(String[] deletedTopicIds) {
		if (topics == null || topics.size() == 0)
			return;
		if (deletedTopicIds == null || deletedTopicIds.length == 0)
			return;

		Iterator<MyTopicModel> it = topics.iterator();
		MyTopicModel model;
		while (it.hasNext()) {
			model = it.next();
			for (String topicId : deletedTopicIds) {
				if (model.topic_id == Integer.parseInt(topicId)) {
					it.remove();
					break;
				}
			}
		}

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvEditPublish) {
			MobclickAgent.onEvent(getActivity(), "wdht-bj");
			toggleEditMode();
		} else if (id == R.id.ivCheck) {
			onCheckAllClick();
		} else if (id == R.id.tvDelete) {
			MobclickAgent.onEvent(getActivity(), "wdht-scht");
			if (topics == null || topics.size() == 0) {
				return;
			}

			// 开始删除
			StringBuilder sbIds = new StringBuilder();
			for (MyTopicModel topic : topics) {
				if (topic.isSelect) {
					sbIds.append(topic.topic_id).append(",");
				}
			}

			String ids = sbIds.toString();
			if (StringUtils.isEmpty(ids)) {
				ToastUtils.show(getActivity()
						.getApplicationContext(), "你还未选择删除项哦~");
			} else {
				// 拥有删除话题权限，显示tips是否要删除话题
				if (canDeleteTopic) {
					showDeleteConfirm(ids);
				} else {
					// 没有删除话题权限，但可以删除话题记录，显示tips是否要删除话题记录
					showDeleteDialog(ids);
				}
			}
		} else if (id == R.id.ivLeft) {
			getActivity().finish();
		}
	}

	/**
	 * The daily-limit sentence is added only when the permitted count is above zero; OK calls
	 * deleteTopic, whose result comes back as a DeleteTopicsEvent.
	 */
	private void showDeleteConfirm(final String topicIds) {
		int limitTimes = CommunityEventDispatcher.getInstance()
				.getCanDelTopicTimes(getActivity());
		StringBuilder sbTips = new StringBuilder();
		String delTipsText = getActivity().getResources().getString(
				R.string.del_topic_tips);
		sbTips.append(delTipsText);
		if (limitTimes > 0) {
			sbTips.append("每天只有" + limitTimes + "次删除机会，");
		}
		sbTips.append("请确定是否删除话题？");

		XiuAlertDialog dialog = new XiuAlertDialog(getActivity(), "提示",
				sbTips.toString());
		dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
			@Override
			public void onOk() {
				CommunityController.getInstance().deleteTopic(
						getActivity(), topicIds);
			}
			@Override
			public void onCancle() {
			}
		});
		dialog.setCancelText("取消").setOkText("删除");
		dialog.show();
	}
}

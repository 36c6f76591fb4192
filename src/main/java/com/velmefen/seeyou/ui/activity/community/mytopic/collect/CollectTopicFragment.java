/*
 * Shows the signed-in user's collected entries in a pull-to-refresh list and lets the user select
 * and delete them in an edit mode. Loading always goes through CommunityController.queryMyCollect,
 * and results come back as events handled by the onEventMainThread methods. Those handlers replace
 * or extend the shared items list, update the footer and empty view, and recompute the three ftime
 * cursors that the next load-more request sends. Edit mode is switched by toggleEditMode and
 * exitEditMode. It locks the tab radios and pull-to-refresh and shows the bottom bar, and each
 * switch is reported to the host activity through listener.onNotify.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CancleCollectTipsEvent;
import com.velmefen.seeyou.ui.activity.community.event.CollectTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.DeleteCollectTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.listener.onItemClick;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 收藏话题列表
 */
@SuppressLint("ResourceAsColor")
public class CollectTopicFragment extends PeriodBaseFragment implements MyTopicFragmentActivity.OnMainListener {
	private PullToRefreshListView pullListView;
	private ListView listView;
	/**
	 * Built over items in initViews. Every handler below changes items and then calls
	 * notifyDataSetChanged or setEditing so the rows match the list.
	 */
	MyNewCollectAdapter adapter;
	LoadingView loadingView;
	LinearLayout bottomBar;
	private ImageView backButton;
	private TextView deleteButton;
	private TextView editButton;
	ImageView checkAllButton;
	
	private RadioButton publishRadio;
	private RadioButton replyRadio;
	private RadioButton collectRadio;
	private OnNotifationListener listener;

	View footerView;

	/**
	 * Holds the rows currently shown, in server order. A refresh replaces its contents, a
	 * load-more appends to it, and a delete, an item callback or a selection change edits it in
	 * place.
	 */
	List<CollectDynamicModel> items = new ArrayList<CollectDynamicModel>();

	//上拉加载时使用的type为1条目的时间
	String publishFtime = "";

	//上拉加载时使用的type为2条目的时间
	String replyFtime = "";

	//上拉加载时使用的type为3条目的时间
	String collectFtime = "";
	/* 是否是编辑模式 */
	boolean editMode = false;

	/**
	 * Lets the pre-draw listener hide the bottom bar only once, so later showBottomBar calls are
	 * not undone on the next draw.
	 */
	boolean hasHiddenBottom = false;

	/**
	 * 是否正在切换编辑模式
	 */
	boolean isProcessing = false;

	/**
	 * 是否正在加载网络数据
	 */
	boolean isLoading = false;

	/**
	 * 当前列表中最后一项可见view的index
	 */
	int lastVisiblePosition = 0;


	@Override
	protected int getLayout() {
		return R.layout.layout_my_collect;
	}

	/**
	 * initViews must run first because requestData uses loadingView and bindListeners uses every
	 * view found there.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews(getRootView());

		requestData();

		bindListeners();
	}

	/**
	 * If the activity does not implement OnNotifationListener, the exception is printed and
	 * listener stays null.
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

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The back button, edit button and tab radios are looked up in the host activity's layout,
	 * while the list, bottom bar, check-all, delete and loading views come from this fragment's
	 * root view.
	 */
	private void initViews(View view) {
		//重新初始化标题栏
		getTitleBar().setCustomTitleBar(-1);

		backButton = (ImageView) getActivity().findViewById(R.id.ivLeft);
		editButton = (TextView) getActivity().findViewById(R.id.tvEditCollect);
		publishRadio = (RadioButton) getActivity().findViewById(R.id.rbPublishTopic);
		replyRadio = (RadioButton) getActivity().findViewById(R.id.rbReplyTopic);
		collectRadio = (RadioButton) getActivity().findViewById(R.id.rbCollectTopic);
		pullListView = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
		listView = pullListView.getRefreshableView();

		// The footer starts in the NORMAL state, and the scroll listener switches it to LOADING
		// while a page is being fetched.
		footerView = ViewUtilController.getInstance().createFooterView(ViewFactory.from(getActivity().getApplicationContext()).getLayoutInflater());
		ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
		listView.addFooterView(footerView);

		adapter = new MyNewCollectAdapter(getActivity(), items);
		listView.setAdapter(adapter);

		bottomBar = (LinearLayout) view.findViewById(R.id.linearBottom);
		checkAllButton = (ImageView) view.findViewById(R.id.ivCheck);
		deleteButton = (TextView) view.findViewById(R.id.tvDelete);

		/**
		 * 首次绘制前隐藏bottomBar
		 */
		bottomBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			// Runs before every draw. After the first call it does nothing, and it returns true so
			// that drawing always goes ahead.
			@Override
			public boolean onPreDraw() {
				if (!hasHiddenBottom) {
					hasHiddenBottom = true;
					bottomBar.setVisibility(View.GONE);
				}

				return true;
			}
		});

		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		// Starts hidden; requestData shows it again only when there are no items yet.
		loadingView.hide();
	}

	/**
	 * Unlike refresh, this does not check isLoading, so the first request is sent unconditionally.
	 */
	private void requestData() {
		isLoading = true;
		if (items.size() == 0) {
			//只有在页面中没数据时才显示loading view
			loadingView.setStatus(getActivity(), 111101);
		}
		// Empty cursors together with isLoadMore false ask for the first page, whose result
		// replaces items rather than extending it.
		publishFtime = "";
		replyFtime = "";
		collectFtime = "";
		CommunityController.getInstance().queryMyCollect(publishFtime, replyFtime, collectFtime, false);
	}

	/**
	 * 拉取收藏列表
	 */
	public void refresh() {
		// Skips the request while one is in flight. isLoading is cleared only by the list or
		// delete event handlers, so a request that never answers blocks further refreshes.
		if (isLoading) {
			return;
		}

		isLoading = true;
		if (items.size() == 0) {
			//只有在页面中没数据时才显示loading view
			loadingView.setStatus(getActivity(), 111101);
		}
		publishFtime = "";
		replyFtime = "";
		collectFtime = "";
		CommunityController.getInstance().queryMyCollect(publishFtime, replyFtime, collectFtime, false);
	}

	private void bindListeners() {
		//下拉刷新监听
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});

		//错误时重新加载
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		// Both the list row click and the adapter's own click callback go to onItemClicked, so
		// selection and navigation behave the same either way.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YouMentEventUtils.getInstance().sendUmengEvent(getActivity().getApplication(), "wdht-cksc", -334, null);
				onItemClicked(position);
			}
		});

        adapter.setItemClickListener(new onItemClick() {
            @Override
            public void onClick(int position) {
                onItemClicked(position);
            }
        });

		/**
		 * 当listview滑到底时加载数据
		 */
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int count = adapter.getCount();
				// Loads the next page only when scrolling stops, no request is pending, edit mode
				// is off, and the last visible position equals the adapter count. For example,
				// firstVisibleItem 15 and 6 visible gives 20, which matches a count of 20.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && lastVisiblePosition == count && !editMode)) {

					isLoading = true;
					ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
					// Sends the cursors that updateLastFtimes kept from the current list, with
					// isLoadMore true so the result is appended.
					CommunityController.getInstance().queryMyCollect(publishFtime, replyFtime, collectFtime, true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This is the zero-based index of the last visible position. It counts whatever
				// positions the ListView reports, so it can include the footer.
				lastVisiblePosition = firstVisibleItem - 1 + visibleItemCount;
			}
		});

		checkAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between selecting all and selecting none, based on the current state of
				// every item, and swaps the check-all icon to match.
				if (items != null && items.size() > 0) {
					if (isAllSelected(items)) {
						//之前是全选状态，点击后变成全不选
						setAllSelected(items, false);
						SkinManager.getInstance().setDrawable(checkAllButton, R.drawable.apk_white_hollow_circular);
						checkAllButton.setBackgroundResource(0);
					} else {
						//之前是没有全选状态，点击后变成全选
						setAllSelected(items, true);
						SkinManager.getInstance().setDrawable(checkAllButton, R.drawable.apk_ic_all_vote_on);
						SkinManager.getInstance().setDrawableBackground((View) checkAllButton, R.drawable.apk_press_red_circular);
					}

					adapter.notifyDataSetChanged();
				}
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens on an empty list; deleteSelected also warns when items exist but
				// none is selected.
				if (items != null && items.size() > 0) {
					deleteSelected();
				}
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "wdht-bj");
				MobclickAgent.onEvent(getActivity(), "sc-bj");
				toggleEditMode();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * 切换编辑模式
	 */
	final void toggleEditMode() {
		/* 如果没有item则不用进入编辑模式 */
		if (items.size() == 0 || isProcessing) {
			// An empty list cannot enter edit mode. A toggle that arrives while isProcessing is
			// still set from the previous toggle is ignored.
			return;
		}

		/**
		 * 500ms内不响应再次切换编辑模式
		 */
		isProcessing = true;
		// Passes the currently visible row range to the adapter before its editing flag changes.
		adapter.setVisibleEnd(listView.getLastVisiblePosition());
		adapter.setVisibleStart(listView.getFirstVisiblePosition());

		// Flipping the flag here means exitEditMode sets it false again, which has the same
		// effect. When entering, the tab radios and pull-to-refresh are disabled until exit.
		editMode = !editMode;
		if (!editMode) {
			exitEditMode();
		} else {
			backButton.setVisibility(View.GONE);
			editButton.setText(R.string.cancel);

			//点击编辑后禁用上面的收藏、回复、发布切换
			publishRadio.setEnabled(false);
			replyRadio.setEnabled(false);
			collectRadio.setEnabled(false);
			pullListView.setPullToRefreshEnabled(false);
			showBottomBar();

			adapter.setEditing(editMode);
			// Entering edit mode always shows check-all as unselected; the per-item isSelected
			// flags are not cleared at this point.
			SkinManager.getInstance().setDrawable(checkAllButton, R.drawable.apk_white_hollow_circular);
			checkAllButton.setBackgroundResource(0);
		}

		/* 通知Activity是否处于编辑模式 */
		listener.onNotify(0, editMode);

		// Clears isProcessing after 500 ms, so two toggles within that time count as one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isProcessing = false;
			}
		}, 500);
	}

	/* 判断所有元素是否已被选中 */
	private boolean isAllSelected(List<CollectDynamicModel> list) {
		// An empty or null list reports false, so check-all on an empty list never counts as all
		// selected.
		if (list == null || list.size() == 0) {
			return false;
		}

		for (CollectDynamicModel item : list) {
			if (!item.isSelected) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 当前页中的条目是否有被选择删除的
	 */
	private boolean hasSelected() {
		for (CollectDynamicModel item : items) {
			if (item.isSelected) {
				return true;
			}
		}

		return false;
	}

	/* 设置所有元素的选中状态 */
	final void setAllSelected(List<CollectDynamicModel> list, boolean selected) {
		// Only flags that differ are written; the result is every item set to the given value.
		if (list != null && list.size() > 0) {
			for (CollectDynamicModel item : list) {
				if (item.isSelected != selected) {
					item.isSelected = selected;
				}
			}
		}
	}

	/* 退出编辑模式 */
	private void exitEditMode() {
		// Can be called whether or not edit mode is active. It restores the back button, radios
		// and pull-to-refresh, clears every selection flag, and notifies the activity.
		editMode = false;
		backButton.setVisibility(View.VISIBLE);
		editButton.setText("编辑");
		hideBottomBar();
		pullListView.setPullToRefreshEnabled(true);
		//编辑后恢复上面的收藏、回复、发布切换
		publishRadio.setEnabled(true);
		replyRadio.setEnabled(true);
		collectRadio.setEnabled(true);
		for (CollectDynamicModel item : items) {
			item.isSelected = false;
		}
		adapter.setEditing(editMode);

		listener.onNotify(0, editMode);
	}

	/* 删除选中项 */
	final void deleteSelected() {
		MobclickAgent.onEvent(getActivity(), "sc-sc");
		// The confirmation dialog is shown only when at least one item is selected; otherwise a
		// toast is shown and nothing is sent.
		if (!hasSelected()) {
			ToastUtils.show(getActivity(), "您还未选择删除项哦~");
			return;
		}

		XiuAlertDialog dialog = new XiuAlertDialog(getActivity(), "提示", getResources().getString(R.string.is_delete_topic));
		dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
			@Override
			public void onOk() {
				// The selection is gathered when OK is pressed, not when the dialog opens. The
				// result comes back as a DeleteCollectTopicListEvent.
				CommunityController.getInstance().deleteMyCollect(getActivity(), getSelectedItems());
				MobclickAgent.onEvent(getActivity(), "wdht-scsc");
			}

			@Override
			public void onCancle() {
			}
		});
		dialog.setOkText("删除");
		dialog.setCancelText("取消");
		dialog.show();
	}

	/* 返回所有选中的项 */
	final List<CollectDynamicModel> getSelectedItems() {
		// Always returns a new list, empty when items is null or nothing is selected, so a caller
		// never gets null.
		List<CollectDynamicModel> selectedList = new ArrayList<CollectDynamicModel>();

		if (items == null) {
			return selectedList;
		}

		for (CollectDynamicModel item : items) {
			if (item.isSelected) {
				selectedList.add(item);
			}
		}

		return selectedList;
	}

	/**
	 * Handles the delete result. On success it removes the deleted entries and leaves edit mode.
	 * In either case it clears isLoading and rebuilds the empty view.
	 */
	public void onEventMainThread(DeleteCollectTopicListEvent event) {
		try {
			if (event.httpResult.isSuccess()) {
				ToastUtils.show(getActivity().getApplicationContext(), "删除成功");

				//删除列表中对应的话题
				for (CollectDynamicModel collectList : event.collectList) {
					// Compares every deleted entry against every remaining row by content.cid and
					// removes matches through the iterator, so the list is never changed under a
					// running for-each.
					for (Iterator<CollectDynamicModel> iterator = items.iterator(); iterator.hasNext(); ) {
						CollectDynamicModel item = iterator.next();
						if (item.content.cid == collectList.content.cid) {
							iterator.remove();
						}
					}
				}

				exitEditMode();
			} else {
				// A failure toast appears only when the server gave no error message.
				if (StringUtils.isNull(event.httpResult.getErrorMsg())) {
					ToastUtils.show(getActivity().getApplicationContext(), "删除失败");
				}
			}

			isLoading = false;
			updateEmptyState();
			// If every row was deleted, the first page is requested again after 250 ms. This
			// repeats requestData's steps, so it runs even if another load started in the
			// meantime.
			if (items.size() == 0) {
				hideBottomBar();

				//列表为空时延迟重新请求数据
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isLoading = true;
						if (items.size() == 0) {
							loadingView.setStatus(getActivity(), 111101);
						}
						publishFtime = "";
						replyFtime = "";
						collectFtime = "";
						CommunityController.getInstance().queryMyCollect(publishFtime, replyFtime, collectFtime, false);
					}
				}, 250);
			} else {
				// Non-empty list: re-syncs the check-all icon and tab controls with the current
				// editMode and notifies the activity.
				refreshEditState();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Another screen reported a change to the collection, so the first page is reloaded with the
	 * same isLoading guard that refresh uses.
	 */
	public void onEventMainThread(CancleCollectTipsEvent event) {
		if (isLoading) {
			return;
		}

		isLoading = true;
		if (items.size() == 0) {
			//只有在页面中没数据时才显示loading view
			loadingView.setStatus(getActivity(), 111101);
		}
		publishFtime = "";
		replyFtime = "";
		collectFtime = "";
		CommunityController.getInstance().queryMyCollect(publishFtime, replyFtime, collectFtime, false);
	}

	/**
	 * 条目点击响应
	 */
	private void onItemClicked(final int position) {
		try {
			// Any exception, such as a position outside items, is caught and printed.
			CollectDynamicModel item = items.get(position);
			// In edit mode a tap only toggles that item's selection and updates check-all. Outside
			// edit mode the item's type decides which detail screen opens.
			if (editMode) {
				if (item.isSelected) {
					item.isSelected = false;
					adapter.notifyDataSetChanged();
				} else {
					item.isSelected = true;
					adapter.notifyDataSetChanged();
				}

				if (isAllSelected(items)) {
					SkinManager.getInstance().setDrawable(checkAllButton, R.drawable.apk_ic_all_vote_on);
					SkinManager.getInstance().setDrawableBackground((View) checkAllButton, R.drawable.apk_press_red_circular);
				} else {
					SkinManager.getInstance().setDrawable(checkAllButton, R.drawable.apk_white_hollow_circular);
					checkAllButton.setBackgroundResource(0);
				}
			} else {
				// type 1 and type 3 open detail screens through CommunityEventDispatcher, type 2
				// opens TopicDetailActivity with callbacks, and any other type does nothing.
				if (item.type == 1) {
					//情报收藏
					CommunityEventDispatcher.getInstance().jumpToTipsDetailActivity(getActivity().getApplicationContext(), item.content.cid,
							item.content.title, item.content.content, item.content.url, item.userid,
							item.screen_name, item.content.images);
				} else if (item.type == 2) {
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("身份", BeanManager.getUtilSaver().getUserIdentify(getActivity().getApplicationContext()) + "");
					parameters.put("登录", BeanManager.getUtilSaver().getUserId(getActivity().getApplicationContext()) > 0 ? "是" : "否");
					parameters.put("来源", "我收藏的话题");
					//我的话题 话题收藏
					MobclickAgent.onEvent(getActivity(), "sc-ht");
					MobclickAgent.onEvent(getActivity(), "ckzt", parameters);
					// These callbacks reach back into this fragment after the detail screen
					// reports a change.
					TopicDetailActivity.openWithListener(getActivity(), item.content.coid, new TopicDetailActivity.onTopicListener() {
						@Override
						public void onCircleJoined(String deleteCid, String collectCid) {
						}

						@Override
						public void onTopicCollected() {
							try {
								// Reloads the first page only when no request is pending.
								if (!isLoading) {
									isLoading = true;
									if (items.size() == 0) {
										//只有在页面中没数据时才显示loading view
										loadingView.setStatus(getActivity(), 111101);
									}
									publishFtime = "";
									replyFtime = "";
									collectFtime = "";
									CommunityController.getInstance().queryMyCollect(publishFtime, replyFtime, collectFtime, false);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onTopicDeleted() {
							try {
								// Removes the row at the position that was tapped, so it is
								// correct only if items has not changed in between.
								items.remove(position);
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCollectCancelled() {
							try {
								items.remove(position);
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onTopicClosed() {
						}
					});
				} else if (item.type == 3) {
					//动态收藏
					CommunityEventDispatcher.getInstance().jumpToDynamicDetailActivity(getActivity(), item.content.cid, item.content.forumid, item.content.coid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a page result. isLoading is cleared first, so a new request can start even if later
	 * steps fail.
	 */
	public void onEventMainThread(CollectTopicListEvent event) {
		try {
			isLoading = false;
			// A null dataList leaves items untouched but still ends the pull refresh and updates
			// the footer and empty view.
			if (event.dataList != null) {
				if (event.isLoadMore) {
					//上拉加载
					items.addAll(event.dataList);
				} else {
					//刷新时替换列表
					items.clear();
					items.addAll(event.dataList);

					//刷新后列表为空，退出编辑模式
					if (event.dataList.size() == 0) {
						exitEditMode();
					} else {
						SkinManager.getInstance().setDrawable(checkAllButton, R.drawable.apk_white_hollow_circular);
						checkAllButton.setBackgroundResource(0);
					}
				}

				adapter.setEditing(editMode);
				adapter.notifyDataSetChanged();
				// The cursors are recomputed from the whole list after every merge, so the next
				// load-more continues from the current data.
				updateLastFtimes();
			}
			pullListView.onRefreshComplete();

			if (event.dataList != null && event.dataList.size() > 0) {
				// Uses the total row count, not the page size. For example, 12 rows after a
				// refresh shows the no-more footer, while 25 rows keeps it NORMAL.
				if (items.size() < 20) {
					ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "没有更多收藏啦");
				} else {
					ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
				}
			} else {
				ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "没有更多收藏啦");
			}
			updateEmptyState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 更新空视图状态 */
	private void updateEmptyState() {
		try {
			// With no rows, the loading view shows either the no-network status or the
			// empty-collection message, and the footer is reset.
			if (items.size() == 0) {
				if (!NetWorkStatusUtil.isNetworkAvailable(getActivity().getApplication())) {
					//没有网络
					loadingView.setStatus(getActivity(), 30300001);
				} else {
					loadingView.setStatus(getActivity(), 20200001, "你还没有收藏过话题哟~\n去" + CommunityController.getCommunityName(getActivity()) + "收藏一个吧！");
				}
				pullListView.setVisibility(View.VISIBLE);

				ViewUtilController.getInstance().updateFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
			} else {
				loadingView.hide();
				pullListView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 更新维护的时间 */
	private void updateLastFtimes() {
		// Walks the list in order, so for each type the last item wins. For example, types 1, 3, 1
		// leave publishFtime at the third item's ftime and collectFtime at the second's, while
		// replyFtime keeps its old value.
		int size = items.size();
		for (int i = 0; i < size; ++i) {
			CollectDynamicModel item = items.get(i);
			if (item.type == 1) {
				publishFtime = item.ftime;
			} else if (item.type == 2) {
				replyFtime = item.ftime;
			} else if (item.type == 3) {
				collectFtime = item.ftime;
			}
		}
	}

	/**
	 * 刷新编辑状态
	 */
	private void refreshEditState() {
		// In edit mode with rows left, only the check-all icon is updated. Otherwise edit mode
		// ends, although unlike exitEditMode this does not clear selections or re-enable
		// pull-to-refresh.
		if (editMode) {
			if (items.size() == 0) {
				hideBottomBar();
				editMode = false;
				publishRadio.setEnabled(true);
				replyRadio.setEnabled(true);
				collectRadio.setEnabled(true);
				backButton.setVisibility(View.VISIBLE);
				editButton.setText(R.string.edit);
			} else if (isAllSelected(items)) {
				SkinManager.getInstance().setDrawable(checkAllButton, R.drawable.apk_ic_all_vote_on);
				SkinManager.getInstance().setDrawableBackground((View) checkAllButton, R.drawable.apk_press_red_circular);
			} else {
				SkinManager.getInstance().setDrawable(checkAllButton, R.drawable.apk_white_hollow_circular);
				checkAllButton.setBackgroundResource(0);
			}
		} else {
			hideBottomBar();
			editMode = false;
			publishRadio.setEnabled(true);
			replyRadio.setEnabled(true);
			collectRadio.setEnabled(true);
			backButton.setVisibility(View.VISIBLE);
			editButton.setText(R.string.edit);
		}

		// The activity is notified with the final editMode on every path.
		listener.onNotify(0, editMode);
	}

	private void showBottomBar() {
		bottomBar.setVisibility(View.VISIBLE);
	}

	private void hideBottomBar() {
		bottomBar.setVisibility(View.GONE);
	}

	@Override
	public void onMainBack() {
		toggleEditMode();
	}

}

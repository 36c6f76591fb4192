/*
 * Shows one expert's profile header above a pull-to-refresh list of that expert's topics. Intent
 * extras supply the forum id, the user id and a starting RankModel. The header is bound from that
 * model at once, and then a background getExpertDetail call replaces both the header model and the
 * topic list. Stopping a scroll on the last row calls loadMore, which appends the next page
 * starting after the last shown topic's creation date. A single loading flag stops first loads,
 * refreshes and page loads from overlapping, and a floating wave image takes the place of the
 * header's wave once it scrolls past the top.
 */
package com.velmefen.seeyou.ui.activity.community.rank.expertdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.velmefen.seeyou.ui.activity.community.block.TopicListAdapter;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.rank.RankController;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.IScrollerListener;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshRankListView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util_seeyou.ImageLoader;
import com.velmefen.supportlib.BeanManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pull-to-refresh calls onRefresh here, which reloads the first page without the full-screen
 * loading view.
 */
public class ExpertDetailActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener {

	private static final String EXTRA_USER_ID = "user_id";

	private static final String EXTRA_FORUM_ID = "forumId";

	private TextView			tvExpertName, tvUserName, tvScoreLevel, tvTopicValue, tvCheckInValue, tvJinghuaValue,
			tvRecommendValue;

	/**
	 * Both default to 0 when the extras are absent, and both are sent with every detail request.
	 */
	int forumId, userId;
	ImageView			ivWave,ivFloatWave;
	PullToRefreshRankListView pullListView;
	private LoaderImageView ivUserIcon;
	private ListView			listView;

	private LoadingView			loadingView;

	TopicListAdapter			adapter;

	/**
	 * Null when the intent carries no model; bindRankModel's catch then absorbs the error and the
	 * header stays empty until the reply arrives.
	 */
	RankModel					rankModel;

	private static final String EXTRA_RANK_MODEL = "rank_model";

	private View				headerView, footerView;
	private ProgressBar			footerProgress;
	private TextView			footerText;

	/**
	 * The adapter holds this same list instance, so it is only changed in place (clear, addAll)
	 * and each change is followed by notifyDataSetChanged.
	 */
	List<TopicModel>			topics = new ArrayList<TopicModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before views are built, and views must exist before loadInitialData
		// binds the header and uses the adapter.
		initBox();
		initViews();
		loadInitialData();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first so initBox reads the new extras before the screen is reloaded.
		setIntent(intent);
		initBox();
		topics.clear();
		adapter.notifyDataSetChanged();
		loadInitialData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_expert_detail;
	}

	private void initBox() {
		Intent intent = getIntent();
		forumId = intent.getIntExtra(EXTRA_FORUM_ID, 0);
		userId = intent.getIntExtra(EXTRA_USER_ID, 0);
		rankModel = (RankModel) intent.getSerializableExtra(EXTRA_RANK_MODEL);
	}

	final void bindRankModel() {
		try {
			tvUserName.setText(rankModel.displayName);
			getTitleBar().setTitle(rankModel.displayName);

			if (!TextUtils.isEmpty(rankModel.expertName)) {
				tvExpertName.setText(rankModel.expertName);
				tvExpertName.setVisibility(View.VISIBLE);
			} else {
				tvExpertName.setVisibility(View.INVISIBLE);
			}
			// A level of 0 or below hides the badge; INVISIBLE keeps its space in the layout.
			if (rankModel.scoreLevel > 0) {
				tvScoreLevel.setText(String.valueOf(rankModel.scoreLevel));
				tvScoreLevel.setVisibility(View.VISIBLE);
			} else {
				tvScoreLevel.setVisibility(View.INVISIBLE);
			}

			// The icon is requested only when a small avatar URL exists, and the medium URL is the
			// one displayed.
			if (!TextUtils.isEmpty(rankModel.model.small)) {
				ImageLoader.getInstance().display(getApplicationContext(), ivUserIcon, rankModel.model.medium, R.drawable.apk_mine_photo, 0, 0, 0, true, 0, 0, null);
			}

			// The four counts are always written, including zeros.
			tvTopicValue.setText(String.valueOf(rankModel.totalTopic));
			tvCheckInValue.setText(String.valueOf(rankModel.totalCheckin));
			tvRecommendValue.setText(String.valueOf(rankModel.totalRecommand));
			tvJinghuaValue.setText(String.valueOf(rankModel.totalJinghua));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set on the UI thread before a task starts and cleared in onResult; loadData, loadMore and
	 * the scroll listener all check it.
	 */
	boolean loading = false;
	private void loadData(boolean showLoading) {
		// A pull during a running load only ends the refresh spinner and does not start a second
		// request.
		if (loading) {
			pullListView.onRefreshComplete();
			return;
		}
		if (showLoading) {
			loadingView.updateState(this, 1);
		}
		loading = true;
		ThreadUtil.runCommunityTask(getApplicationContext(), false, "", new ThreadUtil.ITasker() {

			@Override
			public Object execute() {
				// Always fetches the first page: ten topics and an empty start id.
				return RankController.getInstance().getExpertDetail(ExpertDetailActivity.this,userId,forumId, 10, "");
			}

			@Override
			public void onResult(Object resutObj) {
				try {
					pullListView.onRefreshComplete();
					loading = false;
					ExpertModel expertModel = (ExpertModel) resutObj;
					if (expertModel != null) {
						if (expertModel.rankModel != null) {
							rankModel = expertModel.rankModel;
							bindRankModel();
						}
						// Topics are replaced only by a non-empty reply; an empty reply keeps the
						// topics already shown.
						if (expertModel.topics != null && expertModel.topics.size() > 0) {
							topics.clear();
							topics.addAll(expertModel.topics);
							adapter.notifyDataSetChanged();
						}
					}else {
						// A null result becomes an empty model, so updateLoadingState gets an
						// empty list and shows the offline or no-topics state.
						expertModel = new ExpertModel();
					}

					// The loading view follows the reply's topics, not the displayed list.
					updateLoadingState(expertModel.topics);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * The parameter hides the field of the same name. An empty or null list shows the offline
	 * state when there is no network and the empty message otherwise; any topics hide the loading
	 * view.
	 */
	private void updateLoadingState(List<TopicModel> topics) {
		try {
			if (topics == null || topics.size() == 0) {
				if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
					loadingView.updateState(this, 3);
				} else {
					loadingView.showState(this, 2, "\u5f53\u524d\u6ca1\u6709\u8bdd\u9898\u54e6~");
				}
			} else {
				loadingView.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadInitialData() {
		// The header is first filled from the intent's model so it shows before the network reply.
		bindRankModel();
		loadData(true);
	}

	private void initViews() {
		try {
			getTitleBar().setRightButtonResource(-1);
			loadingView = (LoadingView) findViewById(R.id.loadingView);
			loadingView.setOnClickListener(this);

			ivFloatWave = (ImageView) findViewById(R.id.ivFloatWave);
			ivFloatWave.setVisibility(View.INVISIBLE);
			pullListView = (PullToRefreshRankListView) findViewById(R.id.pulllistview);
			listView = (ListView) pullListView.getRefreshableView();
			pullListView.setOnRefreshListener(this);
			headerView = getLayoutInflater().inflate(R.layout.layout_community_rank_expert_detail_header, null);
			bindHeaderViews(headerView);
			// The header is added before setAdapter, which older Android versions require, and it
			// takes list position 0.
			listView.addHeaderView(headerView);

			footerView = LayoutInflater.from(this).inflate(R.layout.listfooter_more, null);
			footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
			footerText = (TextView) footerView.findViewById(R.id.load_more);
			footerProgress.setVisibility(View.GONE);
			// The footer stays hidden until loadMore or updateFooter shows it.
			footerView.setVisibility(View.GONE);

			listView.addFooterView(footerView);

			adapter = new TopicListAdapter(this, topics,false);

			listView.setAdapter(adapter);

			bindListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindListeners() {
		try {

			((PullToRefreshRankListView.InternalListView)pullListView.getRefreshableView()).setScrollViewListener(new IScrollerListener() {
				@Override
				public void onScroll(View scroller, int oldLeft, int newLeft, int oldTop, int newTop) {
					// location holds the list's window coordinates and location1 the header wave's
					// screen coordinates; index 1 is the y value compared below.
					int location[] = new int[2];
					scroller.getLocationInWindow(location);

					int location1[] = new int[2];
					ivWave.getLocationOnScreen(location1);

					Use.logMessage("--->" + location1[1] + "----->" + location[1]);
					// show the floating wave once the header wave scrolls past the list's top
					if (location1[1]<=location[1]) {
						ivFloatWave.setVisibility(View.VISIBLE);
						ivWave.setVisibility(View.INVISIBLE);
					}else {
						ivFloatWave.setVisibility(View.INVISIBLE);
						ivWave.setVisibility(View.VISIBLE);

					}

				}
			});

			((ListView) pullListView.getRefreshableView()).setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// getCount includes the header and footer rows, so this fires when scrolling
					// stops with the footer row visible and no load is running.
					if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading)) {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							loadMore();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// Position 0 is the header, topics fill positions 1 to size, and the
						// footer at size + 1 is excluded.
						if (topics != null && topics.size() > 0 && position > 0 && position <= topics.size()) {
							TopicModel model = topics.get(position - 1);
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("\u8eab\u4efd", "" + BeanManager.getInstance().getUserIdentity(getApplicationContext()));
							hashMap.put("\u767b\u9646", BeanManager.getInstance().getUserId(getApplicationContext()) <= 0 ? "\u5426" : "\u662f");
							hashMap.put("\u6765\u6e90", "\u5176\u4ed6");
							// Opens the tapped topic's detail screen with its topic id and the
							// current forum id.
							TopicDetailActivity.enterActivity(ExpertDetailActivity.this, model.strTopicId, forumId, false, null);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before bindRankModel, which writes these views; ivWave is also read by the scroll
	 * listener.
	 */
	private void bindHeaderViews(View headerView) {
		try {
			ivWave = (ImageView) headerView.findViewById(R.id.ivWave);
			ivUserIcon = (LoaderImageView) headerView.findViewById(R.id.ivUserIcon);
			tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);
			tvExpertName = (TextView) headerView.findViewById(R.id.tvExpertName);
			tvScoreLevel = (TextView) headerView.findViewById(R.id.tvScoreLevel);
			tvTopicValue = (TextView) headerView.findViewById(R.id.tvTopicValue);
			tvCheckInValue = (TextView) headerView.findViewById(R.id.tvCheckInValue);
			tvJinghuaValue = (TextView) headerView.findViewById(R.id.tvJinghuaValue);
			tvRecommendValue = (TextView) headerView.findViewById(R.id.tvRecommendValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	// -1: load failed, 0/2: no more data, 1: loading more
	final void updateFooter(int newState) {
		switch (newState) {
		case 1:
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText("\u6b63\u5728\u52a0\u8f7d\u66f4\u591a...");
			break;
		case 0:
		case 2:
			// Case 0 or 2 shows the footer only when some topics exist.
			if (topics != null && topics.size() > 0) {
				footerView.setVisibility(View.VISIBLE);
			} else {
				footerView.setVisibility(View.GONE);
			}

			footerProgress.setVisibility(View.GONE);
			footerText.setText("\u6570\u636e\u90fd\u52a0\u8f7d\u5b8c\u4e86\u54e6\uff01");
			break;
		case -1:
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerText.setText("\u52a0\u8f7d\u5931\u8d25\uff01");
			break;
		}
	}

	/**
	 * Does nothing while a load runs or before the first page has produced topics, because the
	 * next page is keyed on the last topic.
	 */
	final void loadMore() {
		try {
			if (loading) {
				return;
			}
			if (topics.size() == 0) {
				return;
			}
			updateFooter(1);
			loading = true;
			ThreadUtil.runCommunityTask(getApplicationContext(), false, "", new ThreadUtil.ITasker() {

				@Override
				public Object execute() {
					try {
						if (topics.size() > 0) {
							// The last shown topic's strCreatedDate is sent as the start marker,
							// so the server returns the topics that follow it.
							return RankController.getInstance().getExpertDetail(ExpertDetailActivity.this,userId,forumId, 10, topics.get(topics.size() - 1).strCreatedDate);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public void onResult(Object resutObj) {
					try {
						loading = false;

						ExpertModel expertModel = (ExpertModel) resutObj;
						// Appended topics hide the footer, an empty page shows the no-more state,
						// and a null result shows the failure text.
						if (expertModel != null) {
							if (expertModel.topics != null && expertModel.topics.size() > 0) {
								topics.addAll(expertModel.topics);
								adapter.notifyDataSetChanged();
								footerView.setVisibility(View.GONE);
							} else {
								updateFooter(2);
							}
						} else {
							updateFooter(-1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		loadData(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Closes the screen directly.
		finish();
	}

}

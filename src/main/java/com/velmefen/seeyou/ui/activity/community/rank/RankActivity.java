/*
 * Shows a community block's member ranking, with a header describing the signed-in user's own
 * standing above a paged list of other members. Pages come from RankController.getRankList(block,
 * offset) through ThreadUtil.runTask. When the first entry of a loaded page belongs to the current
 * user, that entry becomes myRank and drives bindUserHeader. More entries are appended as the list
 * is scrolled to its end, up to 100, and pull-to-refresh reloads from offset 0. The previous rank
 * is cached per user name and block with FileUtil, and comparing it with the new rank decides
 * which overlay appears in containerLayout for five seconds. The static blockId and joined must be
 * set, by start, createIntent or the Intent extras, before onCreate loads data.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.base.BaseActivity;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.views.FlakeView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.IScrollerListener;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshRankListView;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.Use;
import com.oblatia.app.common.skin.SkinEngine;
import com.velmefen.seeyou.util_seeyou.ImageLoader;
import com.velmefen.supportlib.BeanManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class RankActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener {
	// ////////////////// 常量和成员变量定义//////////////////////////////
	public final static int TYPE_ALL_RANK = 1;
	public final static int TYPE_FRIENDS_RANK = 2;
	/**
	 * Only TYPE_LEVEL_RANK is read in this class; initViews passes it to RankListAdapter as the
	 * list type.
	 */
	public final static int TYPE_LEVEL_RANK = 3;

	/**
	 * Created once in initViews and handed to RankListAdapter as the same instance, so it is
	 * changed in place with addAll, clear and remove, and each change must be followed by
	 * notifyDataSetChanged.
	 */
	List<RankModel> rankModels;
	/**
	 * The signed-in user's own entry, taken from the head of a loaded page. It stays null until
	 * such a page arrives, so every header binding and click handler checks it before use.
	 */
	RankModel myRank = null;
	RankListAdapter adapter;

	LoadingView loadingView;

	/**
	 * joined and blockId are static and are set by start and createIntent, which also put them in
	 * the Intent. Each instance restores its own values from its Intent on create and resume.
	 * blockId is also part of the cached rank file name.
	 */
	private static boolean joined = false;// 是否加入社区用户

	/**
	 * Stops fetches from overlapping. It is set just before a task starts and cleared in that
	 * task's onFinish, and loadInitialRank, loadNextPage and onRefresh do nothing while it is
	 * true.
	 */
	boolean loading = false;

	/**
	 * Offset sent to getRankList. It is set to the current list size before the first load and
	 * each next page, and to 0 on refresh.
	 */
	int loadOffset = 0;
	/**
	 * Computed in onScroll as firstVisibleItem + visibleItemCount - 2 and compared with
	 * adapter.getCount() to detect the end of the list. For example, first item 12 with 10 visible
	 * gives 20, which matches an adapter holding 20 entries.
	 */
	int lastVisibleIndex = 0;
	// 数据和界面绑定属性
	private ImageView promoteLinkView;
	private ImageView lightView;// 点亮图标
	private ImageView starLarge;
	private ImageView starMedium;
	private ImageView starTiny;
	private TextView promotionView;// 高官衔
	private TextView rankChangedView;
	private FlakeView flakeView;
	RelativeLayout containerLayout;
	private TextView totalScoreView;
	private TextView scoreLevelView;
	private LinearLayout userInfoLayout;

	ImageView waveView2;
	private ImageView floatWaveView;// 浮动UI
	private TextView usernameView;
	private TextView rankLabel;
	private TextView contributionLabel;
	private TextView promoteDescView;
	private TextView subTitleView;
	private TextView rankValueView;
	private TextView contributionValueView;
	private TextView promoteValueView;
	RoundedImageView avatarView;
	private LinearLayout dataLayout;
	private TextView expertNameView;

	private View footerView;
	private ProgressBar footerProgress;
	private TextView loadMoreView;
	private TextView noNetworkView;
	
	/**
	 * Set in loadNextPage once the list holds 100 or more entries; from then on that method shows
	 * the top-100 notice instead of fetching.
	 */
	private boolean reachedLimit = false;// 是否达到限制
	/**
	 * Set by each overlay method. onRankDataReady checks it, so the top-three flakes and the
	 * first-ranking overlay are skipped on later header bindings in the same instance.
	 */
	private boolean flakesShown = false;
	/**
	 * Time an overlay stays on screen before dismissFlakes(true) runs from a delayed post on the
	 * container.
	 */
	private static final long DISPLAY_DELAY_MS = 5000;

	/**
	 * Codes handled by handler. MSG_FIRST_LOAD rebinds the header from rankModels;
	 * MSG_LIST_REFRESHED only refreshes the adapter.
	 */
	private static final int MSG_FIRST_LOAD = 1001;
	private static final int MSG_LIST_REFRESHED = 1002;
	/**
	 * Block id as a string. It is converted with StringUtil.toInt for every request and also forms
	 * the suffix of the cached rank file name.
	 */
	static String blockId = "0";
	private static final String EXTRA_BLOCK_ID = "blockId";
	private static final String EXTRA_JOINED = "joined";

	// ////////////////// 控件定义 //////////////////////////////
	PullToRefreshRankListView pullRefreshList;// 滚动列表
	/**
	 * The inner ListView of pullRefreshList. Header, footer, adapter and item clicks are attached
	 * here rather than on the wrapper.
	 */
	private ListView listView;// 从滚动列表获得

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The order is required. restoreBlockState sets blockId before any request reads it, and
		// initViews creates rankModels, loadingView and the header views that loadInitialRank and
		// its callback use.
		super.onCreate(savedInstanceState);
		restoreBlockState();
		initViews();// 初始化控件
		loadInitialRank();// 读取排行榜数据
	}

	/**
	 * 刷新界面
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first hides the loading view. MSG_FIRST_LOAD makes the first entry
			// myRank only when a user is signed in and the ids match, and unlike the fetch
			// callbacks it leaves that entry in rankModels.
			loadingView.hide();
			switch (msg.what) {
			case MSG_FIRST_LOAD:
				if ((rankModels != null) && (rankModels.size() > 0)) {
					if ((BeanManager.getInstance().getUserId(getApplicationContext()) > 0)
							&& (rankModels.get(0).usrId == BeanManager.getInstance()
									.getUserId(getApplicationContext()))) {
						myRank = rankModels.get(0);
					}
					bindUserHeader(); // 排行榜头部UI绑定
					adapter.notifyDataSetChanged();
				}
				break;
			case MSG_LIST_REFRESHED:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.layout_rank;
	}

	/**
	 * 用户百分比和排名结果
	 */
	private void updateRankHeader() {
		// 未垫底时显示上榜差距或打败圈友的百分比
		if (myRank.rank <= myRank.totalMembers - 1) {
			// The not-last branch splits by rank. Ranks 101 to 99999 show the points still needed
			// (distance) and the after-100 image. Every other rank, such as 1 to 100, falls to the
			// beaten-percentage text. Precondition: myRank is non-null, because its fields are
			// read from the first line.
			if (myRank.rank > 100 && myRank.rank < 100000) {
				promoteDescView.setText("离上榜差");
				promoteValueView.setText(formatHtml(myRank.distance));
				avatarView.setImageResource(R.drawable.rank_state_after_100);
			} else {
				promoteDescView.setText("");
				// The beaten share is (1 - rank / totalMembers) * 100 in float. For example, rank
				// 3 of 200 gives about 98.5. The string is cut two digits after the point, so
				// "98.4999" becomes "98.49", and Math.min keeps a short string such as "98.5"
				// whole.
				String percent = "" + (1.0F - (myRank.rank + 1e-07F) / myRank.totalMembers) * 100.0F;
				promoteDescView.append("打败圈友");
				// Rank 1 is written as 100% directly, because the formula would give 1 -
				// 1/totalMembers of 100, for example 99.5 with 200 members.
				if (myRank.rank == 1) {
					promoteValueView.setText(formatHtml("100%"));
				} else {
					// 保留两位小数
					promoteValueView.setText(formatHtml(percent.substring(0,
							Math.min(percent.length(), percent.indexOf(".") + 3)) + "%"));
				}
			}
		} else {
			// Last place, meaning a rank of at least totalMembers, shows the gap to the position
			// above. The same distance is appended to the description and also set as the value.
			promoteDescView.setText(R.string.rank_previou_increment);
			promoteDescView.append(formatHtml(" " + myRank.distance + "分"));
			promoteValueView.setText(formatHtml(myRank.distance));
		}

		// Uses the small avatar URL of the nested model when it is present; otherwise the
		// dispatcher shows the default photo resource.
		if (myRank != null && !StringUtil.isNullOrEmpty(myRank.model.small)) {
			ImageLoader.getInstance().loadImage2(getApplicationContext(),
					myRank.model.small, 0, 0, new ImageLoader.onCallBack() {

						@Override
						public void onStart(Object... arrayOfObject) {

						}

						@Override
						public void onProgress(int total, int loaded) {

						}

						@Override
						public void onFailed(String url, Object... arrayOfObject) {

						}

						@Override
						public void onComplete(ImageView imageView,
								Bitmap bitmap, String url, Object... arrayOfObject) {
							// The oval, center-crop style is applied only when a bitmap arrives. A
							// failed or empty load leaves whatever image the header already shows.
							if (bitmap != null) {
								avatarView.setCornerRadius(10.0F);
								avatarView.setOval(true);
								avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								avatarView.setImageBitmap(bitmap);
							}
						}
					});
		} else {
			CommunityEventDispatcher.getInstance().showAvatar(RankActivity.this, avatarView,
					R.drawable.apk_mine_photo, false, null);
		}
	}

	/**
	 * 绑定头部用户信息
	 */
	final void bindUserHeader() {
		// Every field is reset to a hidden baseline first, then exactly one state is chosen:
		// signed out, signed in but not joined, not ranked or beyond 100000, or ranked. A ranked
		// user whose status is non-zero gets a ban notice instead of figures. Any exception is
		// printed and leaves the header partly bound.
		try {
			// 全局默认隐藏
			rankLabel.setText(R.string.rank);
			contributionLabel.setText(R.string.rank_contribution);
			contributionLabel.setVisibility(View.GONE);
			promoteDescView.setVisibility(View.GONE);
			findViewById(R.id.rank_tv_rank_divider).setVisibility(View.GONE);
			findViewById(R.id.rank_tv_rank_divider2).setVisibility(View.GONE);
			rankLabel.setVisibility(View.GONE);
			rankValueView.setVisibility(View.GONE);
			promoteValueView.setVisibility(View.GONE);
			contributionValueView.setVisibility(View.GONE);
			subTitleView.setVisibility(View.GONE);
			// A totalScore of -10000 is treated as no score and hides the score line.
			if (myRank == null || myRank.totalScore == -10000) {
				totalScoreView.setVisibility(View.GONE);
			} else {
				totalScoreView.setVisibility(View.VISIBLE);
				totalScoreView.setText("等级积分：" + myRank.totalScore);
			}

			if (myRank != null && myRank.scoreLevel > 0) {
				scoreLevelView.setText(String.valueOf(myRank.scoreLevel));
				scoreLevelView.setVisibility(View.VISIBLE);
			} else {
				scoreLevelView.setVisibility(View.GONE);
			}

			// A new BadgeImageView targeting the avatar is created and shown on each binding where
			// isvip is positive.
			if (myRank != null && myRank.isvip > 0) {
				BadgeImageView badgeImageView = new BadgeImageView(
						getApplicationContext(), avatarView);
				badgeImageView.setBadgePosition(4);
				badgeImageView.setImageResource(R.drawable.apk_personal_v);
				badgeImageView.show();
			}

			// 加载用户头像/状态
			if (BeanManager.getInstance().getUserId(getApplicationContext()) <= 0) {// 未登录
				subTitleView
						.setText("登录" + getResources().getString(R.string.app_name)
								+ "就可以参与排名哟！");
				avatarView.setImageResource(R.drawable.rank_state_not_login);

				subTitleView.setVisibility(View.VISIBLE);
				promoteLinkView.setVisibility(View.VISIBLE);
				findViewById(R.id.rank_header_line).setVisibility(View.INVISIBLE);
			} else {
				// joined comes from the static field, which restoreBlockState refreshes from the
				// Intent on create and on resume.
				if(!joined){// 已登录但未加入圈子
					avatarView.setImageResource(R.drawable.rank_state_not_join);
					subTitleView.setVisibility(View.VISIBLE);
					subTitleView.setText("你还未加入该圈子哟！");
					findViewById(R.id.rank_header_line).setVisibility(View.INVISIBLE);
					promoteLinkView.setVisibility(View.VISIBLE);
					findViewById(R.id.rank_ll_promote_link).setVisibility(
							View.VISIBLE);
				}else if (myRank == null
						|| ((myRank.rank == -1) || (myRank.rank > 100000))) {// 登录但未参与排名或在100000名之后
					// Reads the cached previous rank for this user and block. Any cached entry
					// means the user was shown a rank before, so the fell-out overlay is shown.
					// This branch never rewrites the cache, so the overlay can appear on each
					// binding while that entry remains.
					RankModel model = (RankModel) FileUtil.readObject(
							getApplicationContext(),
							"rank_"
									+ BeanManager.getInstance().getUserName(
											getApplicationContext()) + "_"
									+ blockId);
					if (model != null) {
						showRankPosition(-1);// rank = -1显示跌出
					}

					// The subtitle text depends on whether there is no rank at all (null or -1) or
					// a rank beyond 100000.
					if (myRank == null || myRank.rank == -1) {// 还未进行排名
						subTitleView.setText("你目前还没有排名，先去和姐妹们讨论话题吧~");
					} else {
						subTitleView.setText("很遗憾~ 你未进入该圈前100000名哦，继续加油！");
					}
					findViewById(R.id.rank_header_line).setVisibility(
							View.INVISIBLE);
					avatarView.setImageResource(R.drawable.rank_state_after_100);

					subTitleView.setVisibility(View.VISIBLE);
					promoteLinkView.setVisibility(View.VISIBLE);
					findViewById(R.id.rank_ll_promote_link).setVisibility(
							View.VISIBLE);
				} else {// 上排行榜
					// A non-zero status is treated as a banned account; rank, score and percentage
					// views stay hidden.
					if (myRank != null && myRank.status != 0) {
						promoteLinkView.setVisibility(View.GONE);
						subTitleView.setText("你因违反" + StringUtil.getAppName()
								+ "规则已被封号！");
						subTitleView.setVisibility(View.VISIBLE);
						findViewById(R.id.rank_header_line).setVisibility(
								View.INVISIBLE);
					} else {// 已经加入圈子
						subTitleView.setVisibility(View.GONE);
						contributionLabel.setVisibility(View.VISIBLE);
						promoteDescView.setVisibility(View.VISIBLE);
						rankLabel.setVisibility(View.VISIBLE);
						contributionValueView.setVisibility(View.VISIBLE);
						promoteValueView.setVisibility(View.VISIBLE);
						rankValueView.setVisibility(View.VISIBLE);
						findViewById(R.id.rank_tv_rank_divider).setVisibility(
								View.VISIBLE);
						findViewById(R.id.rank_tv_rank_divider2).setVisibility(
								View.VISIBLE);
						findViewById(R.id.rank_header_line).setVisibility(
								View.VISIBLE);

						// The load runs when imgUrl is set and uses model.medium after removing
						// every backslash from that URL.
						if (myRank.imgUrl != null) {
							ImageLoader.getInstance().loadImage2(
									getApplicationContext(),
									myRank.model.medium.replaceAll("\\\\", ""),
									0, 0, new ImageLoader.onCallBack() {

										@Override
										public void onStart(
												Object... paramVarArgs) {

										}

										@Override
										public void onProgress(int paramInt1,
												int paramInt2) {

										}

										@Override
										public void onFailed(String paramString,
												Object... paramVarArgs) {

										}

										@Override
										public void onComplete(
												ImageView paramImageView,
												Bitmap bitmap, String paramString,
												Object... paramVarArgs) {
											if (bitmap != null) {
												avatarView
														.setImageBitmap(bitmap);
											}
										}
									});
						}

						// 小星星出现动画
						starLarge.startAnimation(createFadeAnimation(0, 1,
								false, starLarge));
						starMedium.startAnimation(createFadeAnimation(0, 1,
								false, starMedium));
						starTiny.startAnimation(createFadeAnimation(0, 1, false,
								starTiny));

						// formatHtml wraps the number in pink font markup after a non-breaking
						// space.
						rankValueView.setText(formatHtml(myRank.rank));
						contributionValueView
								.setText(formatHtml(myRank.score + "分"));

						// 处理特殊情况，自己排名等于总的加入人数说明是倒数第一
						if (myRank != null
								&& myRank.rank == myRank.totalMembers) {// 倒数第一
							subTitleView.setVisibility(View.VISIBLE);
							subTitleView.setText("Oh no！你一不小心垫底了~");
						}

						if (myRank != null) {
							if (!TextUtils.isEmpty(myRank.expertName)) {
								expertNameView.setText(myRank.expertName);
								expertNameView.setVisibility(View.VISIBLE);
							} else {
								expertNameView.setVisibility(View.GONE);
							}
						}

						// The score-details click is registered only in the ranked, unbanned
						// state.
						dataLayout.setOnClickListener(RankActivity.this);

						// Compares with the cached rank, saves the new one and fills the
						// percentage area. Everything above must already be bound.
						onRankDataReady();
					}
				}
			}

			// Runs for every state after the branch above has set its own image.
			CommunityEventDispatcher.getInstance().showAvatar(RankActivity.this, avatarView,
					R.drawable.apk_mine_photo, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses at most one overlay, then saves myRank as the new cached rank and calls
	 * updateRankHeader. The cache is read before saveObject overwrites it; otherwise the
	 * comparison would always see the current rank. The file key is "rank_" + user name + "_" +
	 * blockId. Requires a non-null myRank.
	 */
	private void onRankDataReady() {
		// 加载本地排名
		RankModel model = (RankModel) FileUtil.readObject(getApplicationContext(),
				"rank_" + BeanManager.getInstance().getUserName(getApplicationContext()) + "_"
						+ blockId);

		// 排名第一或2-3名
		if (!flakesShown && (myRank.rank > 0 && myRank.rank < 4)) {
			// For ranks 1 to 3, showTodayFlakes decides whether the flake animation already played
			// today for this block.
			showTodayFlakes();
		} else if (model != null && model.usrId > 0) {// 与上次保存的排名比较
			// Only a cached entry with a positive usrId is compared. For example, cached 12 and
			// now 8 calls showRankChange(-4), which shows a rise of 4. Cached 8 and now 12 calls
			// showRankChange(4), which shows a fall. Equal ranks show nothing.
			if (model.rank > myRank.rank) {
				showRankChange(-(model.rank - myRank.rank));
			} else if (model.rank < myRank.rank) {
				showRankChange(myRank.rank - model.rank);
			} else if (model.rank == myRank.rank) {// 排名没变不展示UI
			}
		} else if (!flakesShown && (myRank.rank > 0 && myRank.rank < 100000)) {// 第一次排名
			// With no usable cached entry, a rank from 1 to 99999 gets the current-position
			// overlay on the first ranked view.
			showRankPosition(myRank.rank);
		}

		// 保存当前的显示排名
		FileUtil.saveObject(getApplicationContext(), myRank,
				"rank_" + BeanManager.getInstance().getUserName(getApplicationContext()) + "_"
						+ blockId);

		// 更新Header
		updateRankHeader();
	}

	// ///////////////// 动画 //////////////////
	private void dismissFlakes(boolean animate) {
		if (containerLayout.getVisibility() == View.VISIBLE) {
			if (animate && flakeView.getVisibility() == View.VISIBLE) {
				flakeView.startAnimation(createFadeAnimation(1, 0, false,
						flakeView));
				ObjectAnimator fader = ObjectAnimator.ofFloat(containerLayout,
						"alpha", new float[] { 1.0F, 0.0F });
				fader.setStartDelay(1300L);
				fader.setDuration(500L);
				AnimatorSet as = new AnimatorSet();
				as.playTogether(new Animator[] { fader });
				as.start();
				fader.addListener(new Animator.AnimatorListener() {

					@Override
					public void a(Animator arg0) {
					}

					@Override
					public void b(Animator arg0) {
						containerLayout.setVisibility(View.GONE);
					}

					@Override
					public void c(Animator arg0) {
					}

					@Override
					public void d(Animator arg0) {
					}
				});
			} else {
				containerLayout.clearAnimation();
				containerLayout.setVisibility(View.GONE);
			}
			if (flakeView != null) {
				flakeView.pause();
			}
			containerLayout.removeView(flakeView);
		}
	}

	/**
	 * Works with RankController's per-day record for this block. If it reports the animation as
	 * already shown today, only the record is saved again. Otherwise the same record is saved and
	 * startFlakeAnimation runs.
	 */
	private void showTodayFlakes() {
		Calendar calendarToday = (Calendar) Calendar.getInstance().clone();
		calendarToday.set(Calendar.HOUR_OF_DAY, 19);
		calendarToday.set(Calendar.MINUTE, 0);
		calendarToday.set(Calendar.SECOND, 0);

		Calendar calendarTomorrow = (Calendar) Calendar.getInstance().clone();
		calendarTomorrow.add(Calendar.DATE, 1);
		calendarTomorrow.set(Calendar.HOUR_OF_DAY, 19);
		calendarTomorrow.set(Calendar.MINUTE, 0);
		calendarTomorrow.set(Calendar.SECOND, 0);

		Calendar bCalendar = Calendar.getInstance();
		if (RankController.getInstance().isShowedToday(RankActivity.this,
				bCalendar, blockId)) {
			Calendar oCalendar = null;
			// Before 19:00:00 today the record stores tomorrow's 19:00, and after it stores
			// today's 19:00. For example, at 14:00 now minus today's 19:00 is negative, so
			// calendarTomorrow is chosen. The same choice is made in both branches.
			if ((Calendar.getInstance().getTimeInMillis() - calendarToday
					.getTimeInMillis()) <= 0) {
				oCalendar = calendarTomorrow;
			} else {
				oCalendar = calendarToday;
			}

			RankShowModel showModel = new RankShowModel();
			showModel.calendarToday = oCalendar;
			showModel.strBlockId = blockId;
			showModel.bShowed = true;
			showModel.calendarTomorrow = calendarTomorrow;
			RankController.getInstance().saveShowModel(RankActivity.this,
					showModel);
		} else {
			Calendar oCalendar = null;
			if ((Calendar.getInstance().getTimeInMillis() - calendarToday
					.getTimeInMillis()) <= 0) {
				oCalendar = calendarTomorrow;
			} else {
				oCalendar = calendarToday;
			}
			RankShowModel showModel = new RankShowModel();
			showModel.calendarToday = oCalendar;
			showModel.strBlockId = blockId;
			showModel.bShowed = true;
			showModel.calendarTomorrow = calendarTomorrow;

			RankController.getInstance().saveShowModel(RankActivity.this,
					showModel);

			startFlakeAnimation();
		}
	}

	@SuppressLint("NewApi")
	private void startFlakeAnimation() {// 展示飞雪及高官衔
		// flakesShown is set first, so a later binding skips the top-three overlay even if a step
		// below throws.
		try {
			flakesShown = true;

			flakeView = new FlakeView(getApplicationContext());
			// Build.VERSION.SDK is the API level as a string. setLayerType exists only from API
			// 11, which is why the call is guarded and NewApi is suppressed.
			if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
				flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
			}
			// Inserted at index 0 so the flakes are drawn beneath the container's other children,
			// such as the light and promotion views.
			containerLayout.addView(flakeView, 0);
			flakeView.addFlakes(flakeView.getNumFlakes());

			// 星光旋转动画
			ObjectAnimator rotate = ObjectAnimator.ofFloat(lightView, "rotation",
					new float[] { 0f, 720f });
			rotate.setDuration(5000L);
			rotate.start();

			// Only ranks 1 to 3 reach this method, and each picks its own promotion background
			// with the expert name as text.
			switch (myRank.rank) {
			case 1:
				promotionView.setText(myRank.expertName);
				promotionView.setBackgroundResource(R.drawable.apk_tata__one);
				break;
			case 2:
				promotionView.setText(myRank.expertName);
				promotionView.setBackgroundResource(R.drawable.apk_tata__tow);
				break;
			case 3:
				promotionView.setText(myRank.expertName);
				promotionView
						.setBackgroundResource(R.drawable.apk_tata__three);
				break;
			default:
				break;
			}
			// The container becomes visible and dismissal is scheduled DISPLAY_DELAY_MS later. A
			// tap on the container or the back key can dismiss it sooner.
			containerLayout.setVisibility(View.VISIBLE);
			containerLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissFlakes(true);
				}
			}, DISPLAY_DELAY_MS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示排名
	 * 
	 * @param rank
	 *            当前排名，-1表示已跌出排名
	 */
	private void showRankPosition(int rank) {
		// A rank of -1 means the user has fallen out of the first 100000: the flake count is set
		// to 0 and the light is hidden. Any other value shows the position, the flakes and a 5 s
		// light rotation of 720 degrees.
		flakesShown = true;

		promotionView.setVisibility(View.GONE);
		rankChangedView.setVisibility(View.VISIBLE);
		rankChangedView.setVisibility(View.VISIBLE);

		flakeView = new FlakeView(getApplicationContext());
		containerLayout.addView(flakeView, 0);
		flakeView.addFlakes(flakeView.getNumFlakes());

		// The flakes start hidden and become visible only in the ranked branch.
		flakeView.setVisibility(View.GONE);
		if (rank != -1) {// 已进入排名
			rankChangedView.setText("你当前排名");
			rankChangedView.append(formatHtml(rank));
			rankChangedView.append("名");
			rankChangedView.setBackgroundResource(R.drawable.rank_level_grow);
			flakeView.setVisibility(View.VISIBLE);

			// 星光旋转动画
			ObjectAnimator rotate = ObjectAnimator.ofFloat(lightView, "rotation",
					new float[] { 0f, 720f });
			rotate.setDuration(5000L);
			rotate.start();
		} else {// 没有上排名
			rankChangedView.setText("你已跌出100000名");
			rankChangedView.setBackgroundResource(R.drawable.rank_level_fall);
			flakeView.setNumFlakes(0);

			lightView.setVisibility(View.INVISIBLE);
		}

		containerLayout.setVisibility(View.VISIBLE);
		containerLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissFlakes(true);
			}
		}, DISPLAY_DELAY_MS);
	}

	@SuppressLint("NewApi")
	private void showRankChange(int rank) {// 排名上升或下降提示
		// Positive means the rank number grew, which is shown as a fall with no flakes and the
		// light hidden. Negative means it shrank, shown as a rise. For 0, a flake view is added
		// but the container is never shown or dismissed; callers skip equal ranks, so 0 is not
		// passed.
		flakesShown = true;

		flakeView = new FlakeView(getApplicationContext());
		containerLayout.addView(flakeView, 0);
		flakeView.addFlakes(flakeView.getNumFlakes());

		promotionView.setVisibility(View.GONE);
		rankChangedView.setVisibility(View.VISIBLE);

		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		if (rank != 0) {
			if (rank > 0) {
				rankChangedView.setText("哎哟,比上次下降了");
				rankChangedView.append(formatHtml(Math.abs(rank)));
				rankChangedView.append("名");
				rankChangedView.setBackgroundResource(R.drawable.rank_level_fall);
				lightView.setVisibility(View.INVISIBLE);
				flakeView.setVisibility(View.INVISIBLE);
				flakeView.setNumFlakes(0);
			} else if (rank < 0) {
				rankChangedView.setText("赞呀!比上次上升了");
				rankChangedView.append(formatHtml(Math.abs(rank)));
				rankChangedView.append("名");
				rankChangedView.setBackgroundResource(R.drawable.rank_level_grow);
			}

			// 星光旋转动画
			ObjectAnimator rotate = ObjectAnimator.ofFloat(lightView, "rotation",
					new float[] { 0f, 720f });
			rotate.setDuration(5000L);
			rotate.start();

			containerLayout.setVisibility(View.VISIBLE);
			containerLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissFlakes(true);
				}
			}, DISPLAY_DELAY_MS);
		}
	}

	/**
	 * 初始化加载排行榜
	 */
	private void loadInitialRank() {
		// A no-op while a fetch is running. On the first call rankModels is empty, so the offset
		// is 0 and loading state 1 is shown until onRankListLoaded or the handler hides it.
		if (!loading) {
			loadingView.updateState(this, 1);

			loadOffset = rankModels.size();
			loading = true;

			// 加载排行榜
			ThreadUtil.runTask(RankActivity.this.getApplicationContext(), false, "",
					new ThreadUtil.ITasker() {

						@Override
						public Object onExecute() {
							List<RankModel> rankList;
							try {
								// Any exception from the request becomes an empty list, so
								// onFinish receives an empty list rather than an error.
								rankList = RankController
										.getInstance()
										.getRankList(
												RankActivity.this,
												StringUtil.toInt(blockId),
												loadOffset);
							} catch (Exception e) {
								e.printStackTrace();
								rankList = new ArrayList<RankModel>();
							}
							return rankList;
						}

						@Override
						public void onFinish(Object result) {
							try {
								pullRefreshList.onRefreshComplete();
								loading = false;
								List<RankModel> rankList = (List<RankModel>) result;
								// When signed in and the first entry is the user's own, it is
								// moved from the list to myRank before the header is bound. The
								// header is not rebound for signed-out users.
								if (rankList != null) {
									rankModels.addAll(rankList);
									if (BeanManager.getInstance().getUserId(
											getApplicationContext()) > 0) {
										if (!rankModels.isEmpty()
												&& rankModels.get(0).usrId == BeanManager
												.getInstance().getUserId(
														getApplicationContext())) {
											myRank = rankModels.get(0);
											rankModels.remove(0);
										}
										bindUserHeader(); // 更新排行榜头部排名UI
									}
								} else {
									CommunityEventDispatcher.getInstance().showAvatar(
											RankActivity.this, avatarView,
											R.drawable.apk_mine_photo, false,
											null);
								}
								// 更新列表底部状态
								setFooterState(2);
								// 结束下拉刷新
								pullRefreshList.onRefreshComplete();
								onRankListLoaded(rankList);

								// 重新绑定列表监听
								bindListListeners();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
		}
	}

	/**
	 * 数据加载完成后隐藏Loading页，以及响应网络错误
	 * 
	 * @param rankList 加载到的排行数据
	 */
	private void onRankListLoaded(List<RankModel> rankList) {
		try {
			// With no data and no network the error state shows. With a network and no data the
			// loading view is hidden.
			if ((rankList == null) || (rankList.size() == 0)) {
				if (!NetWorkStatusUtil.isNetworkAvailable(RankActivity.this)) {
					loadingView.updateState(RankActivity.this, 3);
					noNetworkView.setVisibility(View.VISIBLE);
				} else {
					loadingView.hide();
				}
			} else {
				loadingView.hide();
				noNetworkView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order matters. initHeaderViews must fill the header fields before applySkin5 and
	 * showAvatar use them, and the header and footer are added to the ListView before setAdapter.
	 */
	private void initViews() {
		loadingView = (LoadingView) findViewById(R.id.rank_loadingview);
		loadingView.setOnClickListener(this);

		floatWaveView = (ImageView) findViewById(R.id.ivFloatWave);
		floatWaveView.setVisibility(View.INVISIBLE);

		lightView = (ImageView) findViewById(R.id.rank_iv_light);
		promotionView = (TextView) findViewById(R.id.rank_iv_promotion);
		rankChangedView = (TextView) findViewById(R.id.rank_tv_rankchanged);
		pullRefreshList = (PullToRefreshRankListView) findViewById(R.id.rank_plv);
		listView = (ListView) pullRefreshList.getRefreshableView();
		pullRefreshList.setOnRefreshListener(this);
		// The title bar's right button opens the rules page from myRank.ruleUrl and shows a retry
		// toast until data has loaded.
		getTitleBar().setCustomTitleBar(-1)
			.setTitle(R.string.rank_board).setRightButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (myRank == null || TextUtils.isEmpty(myRank.ruleUrl)) {
							Use.showToast(getApplicationContext(),
									"数据未加载完成，请重试");
						} else {
							MobclickAgent.onEvent(getApplicationContext(), "drt-gzsm");// 统计点击次数
							CommunityEventDispatcher.getInstance().openWebView(
									getApplicationContext(), myRank.ruleUrl, "", true, null);
						}
					}
				}).setRightButtonResource(R.drawable.icon_wonder_selector);
		getTitleBar().setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		containerLayout = (RelativeLayout) findViewById(R.id.rank_rl_container);
		containerLayout.setOnClickListener(this);

		View headerView = getLayoutInflater().inflate(
				R.layout.layout_community_rank_list_header, null);
		initHeaderViews(headerView);

		listView.addHeaderView(headerView);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.listfooter_more, null);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_refresh_progress);
		loadMoreView = (TextView) footerView.findViewById(R.id.load_more);
		footerProgress.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);

		rankModels = new ArrayList<RankModel>();
		adapter = new RankListAdapter(RankActivity.this, rankModels,
				RankActivity.TYPE_LEVEL_RANK);
		listView.setAdapter(adapter);

		ListView lv = (ListView) pullRefreshList.getRefreshableView();
		// A next page is requested only when scrolling stops, no fetch is running and the computed
		// last visible index equals the adapter's count.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastIndex = adapter.getCount();
				Use.printLog("RankActivity",
						"bLoading：" + loading + "-->visibleLastIndex:"
								+ lastVisibleIndex + "--->lastIndex:"
								+ lastIndex);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& !loading && lastVisibleIndex == lastIndex) {
					loadNextPage();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem - 2 + visibleItemCount;
			}
		});

		CommunityEventDispatcher.getInstance().showAvatar(RankActivity.this, avatarView,
				R.drawable.apk_mine_photo, false, null);
		applySkin5();
		bindListListeners();
	}

	/**
	 * Applies skin backgrounds and text colors to the header views. It must run after
	 * initHeaderViews, since most of these fields are set there.
	 */
	private void applySkin5() {
		SkinEngine.getInstance().setViewBackground(getApplicationContext(), userInfoLayout,
				R.drawable.apk_all_white);
		SkinEngine.getInstance().setViewBackground(getApplicationContext(), waveView2,
				R.drawable.ptn_wavy_line);
		SkinEngine.getInstance().setViewBackground(getApplicationContext(), floatWaveView,
				R.drawable.ptn_wavy_line); // 浮动UI
		SkinEngine.getInstance().setImageDrawable(
				getApplicationContext(),
				(ImageView) findViewById(R.id.rank_header_line),
				R.drawable.apk_all_lineone);

		SkinEngine.getInstance().setViewBackground(getApplicationContext(),
				findViewById(R.id.rank_tv_rank_divider),
				R.drawable.apk_all_linetow);
		SkinEngine.getInstance().setViewBackground(getApplicationContext(),
				findViewById(R.id.rank_tv_rank_divider2),
				R.drawable.apk_all_linetow);

		SkinEngine.getInstance().setTextColor(getApplicationContext(), usernameView,
				R.color.xiyou_brown);

		SkinEngine.getInstance().setTextColor(getApplicationContext(), totalScoreView,
				R.color.xiyou_gray);
		SkinEngine.getInstance()
				.setTextColor(getApplicationContext(), subTitleView, R.color.xiyou_gray);
		SkinEngine.getInstance()
				.setTextColor(getApplicationContext(), rankLabel, R.color.xiyou_gray);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), contributionLabel,
				R.color.xiyou_gray);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), promoteDescView,
				R.color.xiyou_gray);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), rankValueView,
				R.color.xiyou_pink);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), contributionValueView,
				R.color.xiyou_pink);
		SkinEngine.getInstance().setTextColor(getApplicationContext(), promoteValueView,
				R.color.xiyou_pink);
	}

	/**
	 * 绑定列表滚动和点击事件
	 */
	final void bindListListeners() {
		// The scroll listener compares the window positions of the list and of the header wave
		// view and only logs when the header has scrolled out of view. All exceptions are printed.
		try {
			((PullToRefreshRankListView.InternalListView) pullRefreshList.getRefreshableView())
					.setScrollViewListener(new IScrollerListener() {
						@Override
						public void onScrollChanged(View scrollView, int x, int y, int oldx,
								int oldy) {
							int[] location = new int[2];
							scrollView.getLocationInWindow(location);
							int[] location2 = new int[2];
							waveView2.getLocationOnScreen(location2);

							Use.log("--->" + location2[1] + "----->"
									+ location[1]);
							if (location2[1] <= location[1]) {// 头部信息已滚出可见区域
								Use.printLog("RankActivity", "显示浮动UI");
							}
						}
					});

			// 列表有header，position需减1
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					try {
						// The header takes position 0, so position - 1 indexes rankModels. A
						// profile opens only when the list holds at least two entries and the
						// position falls inside it.
						if (rankModels != null && rankModels.size() > 1
								&& position > 0
								&& position <= rankModels.size()) {
							MobclickAgent.onEvent(getApplicationContext(), "drt-zl");// 统计点击次数
							CommunityEventDispatcher.getInstance().openPersonalPage(
									RankActivity.this,
									rankModels.get(position - 1).usrId, 3,
									new OnFollowListener() {

										@Override
										public void onFollow(int follow) {
											// Follow codes 0 and 2 mark the entry as not followed,
											// and 1, 3 and 4 mark it as followed. Any other code
											// leaves isFollow as it was, although the adapter is
											// still refreshed.
											if (follow == 0 || follow == 2) {
												rankModels
														.get(position - 1).isFollow = false;

											} else if (follow == 1
													|| follow == 3
													|| follow == 4) {
												rankModels
														.get(position - 1).isFollow = true;
											}

											adapter.notifyDataSetChanged();
										}
									});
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
	 * All lookups use the inflated header view, not the activity layout, because these views live
	 * in the list header. The avatar, expert name, score level and promote link route their clicks
	 * to onClick.
	 */
	private void initHeaderViews(View view) {
		try {
			userInfoLayout = (LinearLayout) view
					.findViewById(R.id.rank_ll_usrinf);
			waveView2 = (ImageView) view.findViewById(R.id.ivWave);
			noNetworkView = (TextView) view.findViewById(R.id.tvNoNetwork);
			noNetworkView.setVisibility(View.GONE);
			avatarView = (RoundedImageView) view
					.findViewById(R.id.rank_iv_avatar);
			avatarView.setOnClickListener(this);
			usernameView = (TextView) view.findViewById(R.id.rank_tv_username);
			expertNameView = (TextView) view.findViewById(R.id.tvExpertName);
			expertNameView.setOnClickListener(this);
			totalScoreView = (TextView) view.findViewById(R.id.tvTotalScore);
			scoreLevelView = (TextView) view.findViewById(R.id.tvScoreLevel);
			scoreLevelView.setOnClickListener(this);
			rankLabel = (TextView) view.findViewById(R.id.rank_tv_rank);// 排名标题
			contributionLabel = (TextView) view
					.findViewById(R.id.rank_tv_contribution);// 贡献值标题
			promoteDescView = (TextView) view
					.findViewById(R.id.rank_tv_promote_rankdesc);
			rankValueView = (TextView) view
					.findViewById(R.id.rank_tv_rank_value);
			contributionValueView = (TextView) view
					.findViewById(R.id.rank_tv_contribution_value);
			promoteValueView = (TextView) view
					.findViewById(R.id.rank_tv_promote_rankdesc_value);
			dataLayout = (LinearLayout) view.findViewById(R.id.llData);
			subTitleView = (TextView) view.findViewById(R.id.rank_tv_sub_title);
			promoteLinkView = (ImageView) view
					.findViewById(R.id.rank_tv_promote_link);
			promoteLinkView.setOnClickListener(this);

			starLarge = (ImageView) view.findViewById(R.id.rank_star_large);
			starMedium = (ImageView) view.findViewById(R.id.rank_star_medium);
			starTiny = (ImageView) view.findViewById(R.id.rank_star_tiny);

			// 读取用户名
			String userName = BeanManager.getInstance().getUserName(getApplicationContext());
			// The user name is shown only when it has non-blank text; otherwise the layout's
			// default text stays.
			if (userName != null && userName.trim().length() > 0
					&& !userName.equals("")) {
				usernameView.setText(userName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks on the loading view are ignored. The avatar and score-level views register this
		// listener but have no branch here.
		if (id != R.id.rank_loadingview) {
			// Both promote-link ids log the same analytics event and open myRank.ruleUrl, or show
			// a retry toast when it is missing.
			if (id == R.id.rank_ll_promote_link) {
				MobclickAgent.onEvent(getApplicationContext(), "drt-gzsm");// 统计点击次数
				if (myRank == null || TextUtils.isEmpty(myRank.ruleUrl)) {
					Use.showToast(getApplicationContext(),
							"数据未加载完成，请重试");
				} else {
					CommunityEventDispatcher.getInstance().openWebView(
							RankActivity.this, myRank.ruleUrl, "", true, null);
				}
			} else if (id == R.id.rank_tv_promote_link) {
				MobclickAgent.onEvent(getApplicationContext(), "drt-gzsm");// 统计点击次数
				if (myRank == null || TextUtils.isEmpty(myRank.ruleUrl)) {
					Use.showToast(getApplicationContext(),
							"数据未加载完成，请重试");
				} else {
					CommunityEventDispatcher.getInstance().openWebView(
							RankActivity.this, myRank.ruleUrl, "", true, null);
				}
			} else if (id == R.id.rank_rl_container) {
				// A tap on the overlay hides it at once, without the fade.
				dismissFlakes(false);
			} else if (id == R.id.tvExpertName) {
				if (myRank == null || TextUtils.isEmpty(myRank.expertUrl)) {
					Use.showToast(getApplicationContext(),
							"数据未加载完成，请重试");
				} else {
					CommunityEventDispatcher.getInstance().openWebView(
							RankActivity.this, myRank.expertUrl, "", true, null);
				}
			} else if (id == R.id.llData) {// 查看积分详情
				MobclickAgent.onEvent(getApplicationContext(), "drt-jfmx");// 统计点击次数
				if (myRank == null || TextUtils.isEmpty(myRank.scoreUrl)) {
					Use.showToast(getApplicationContext(),
							"数据未加载完成，请重试");
				} else {
					CommunityEventDispatcher.getInstance().openWebView(
							RankActivity.this, myRank.scoreUrl, "", true, null);
				}
			}
		}
	}

	/**
	 * 格式化HTML内容
	 * 
	 * @param values 要高亮显示的内容
	 * 
	 * @return 粉色高亮的文本
	 */
	private Spanned formatHtml(Object values) {
		// For example, formatHtml(5) builds "&nbsp;<font color='#ff87a0'>5<font>", which renders
		// as a space followed by a pink 5.
		Spanned result = Html.fromHtml("&nbsp;<font color='#ff87a0'>" + values
				+ "<font>");
		return result;
	}

	/**
	 * -1 shows the failure text. 0 and 2 show the all-loaded text, with the footer visible only
	 * when the list is non-empty. 1 shows the progress bar and the loading text. Other values
	 * change nothing.
	 */
	final void setFooterState(int state) {
		switch (state) {
		case -1:
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			loadMoreView.setText("加载失败！");
			break;
		case 0:
		case 2:
			if (rankModels != null && rankModels.size() > 0) {
				footerView.setVisibility(View.VISIBLE);
			} else {
				footerView.setVisibility(View.GONE);
			}
			footerProgress.setVisibility(View.GONE);
			loadMoreView.setText("数据都加载完了哦！");
			break;
		case 1:
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			loadMoreView.setText("正在加载更多...");
			break;
		default:
			break;
		}
	}

	/**
	 * 加载更多数据 : 达到100不加载
	 */
	final void loadNextPage() {
		// The footer switches to the loading state before the checks below, so it changes even
		// when a fetch is already running.
		setFooterState(1);

		loadOffset = rankModels.size();
		// For example, 100 entries in the list gives reachedLimit true, and the top-100 notice
		// replaces the fetch.
		reachedLimit = loadOffset >= 100 ? true : false;
		if (!loading) {
			loading = true;
			if (!reachedLimit) {
				ThreadUtil.runTask(RankActivity.this.getApplicationContext(),
						false, "", new ThreadUtil.ITasker() {

							@Override
							public Object onExecute() {
								List<RankModel> rankList;
								try {
									rankList = RankController
											.getInstance()
											.getRankList(
													RankActivity.this,
													StringUtil.toInt(blockId),
													loadOffset);
								} catch (Exception e) {
									e.printStackTrace();
									rankList = new ArrayList<RankModel>();
								}
								return rankList;
							}

							@Override
							public void onFinish(Object result) {
								// Pages after the first are appended whole, without looking for
								// the user's own entry. The adapter refresh goes through handler,
								// which also hides the loading view.
								loading = false;
								List<RankModel> rankList = (List<RankModel>) result;
								if (rankList != null) {
									rankModels.addAll(rankList);
									handler.sendEmptyMessage(MSG_LIST_REFRESHED);
								}
								setFooterState(2);
							}
						});
			} else {
				loading = false;
				loadMoreView.setText("仅显示前100名的圈友~");
				footerView.setVisibility(View.VISIBLE);
				footerProgress.setVisibility(View.GONE);
			}
		}
	}

	private AlphaAnimation createFadeAnimation(int from, int to,
			final boolean show, final View target) {
		// The alpha runs from "from" to "to" over 1300 ms. At the end, show decides whether the
		// target is left VISIBLE or GONE, whatever alpha was animated.
		AlphaAnimation fadeAnimation = new AlphaAnimation(from, to);
		fadeAnimation.setDuration(1300);

		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (show) {
					target.setVisibility(View.VISIBLE);
				} else {
					target.setVisibility(View.GONE);
				}
			}
		});

		return fadeAnimation;
	}

	@Override
	public void onRefresh() {// 刷新是重置List和再请求
		// The old entries stay on screen until the new page arrives, because the list is cleared
		// only in onFinish.
		noNetworkView.setVisibility(View.GONE);
		if (!loading) {
			loadOffset = 0;
			loading = true;
			ThreadUtil.runTask(RankActivity.this.getApplicationContext(),
					false, "", new ThreadUtil.ITasker() {

						@Override
						public Object onExecute() {
							List<RankModel> rankList;

							try {
								rankList = RankController
										.getInstance()
										.getRankList(
												RankActivity.this,
												StringUtil.toInt(blockId),
												loadOffset);
							} catch (Exception e) {
								e.printStackTrace();
								rankList = new ArrayList<RankModel>();
							}
							return rankList;
						}

						@Override
						public void onFinish(Object result) {
							loading = false;
							if (rankModels != null) {
								rankModels.clear();
								rankModels.addAll((List<RankModel>) result);
								if ((rankModels != null)
										&& (rankModels.size() > 0)) {
									// The user's entry is taken out only when it is not rank 1. A
									// first-ranked user stays in the list, and myRank keeps its
									// previous value.
									if ((BeanManager.getInstance().getUserId(
											getApplicationContext()) > 0)
											&& (rankModels.get(0).usrId == BeanManager
													.getInstance()
													.getUserId(getApplicationContext()))
											&& (rankModels.get(0).rank != 1)) {
										myRank = rankModels.get(0);
										rankModels.remove(0);
									}
									bindUserHeader(); // 排行榜头部UI绑定
									adapter.notifyDataSetChanged();
								}

								setFooterState(2);
								// Ends the pull gesture only after the new data is bound.
								pullRefreshList.onRefreshComplete();
							}
						}
					});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the flakes while the activity is in the background; onResume resumes them.
		if (flakeView != null) {
			flakeView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The statics are reapplied from this instance's Intent because another launch may have
		// changed them meanwhile.
		restoreBlockState();
		if (flakeView != null) {
			flakeView.resume();
		}
	}

	private void restoreBlockState() {
		// Changes nothing unless the Intent carries a block id. joined falls back to false when
		// its extra is missing.
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(EXTRA_BLOCK_ID)) {
			blockId = intent.getStringExtra(EXTRA_BLOCK_ID);
			joined = intent.getBooleanExtra(EXTRA_JOINED, false);
		}
	}

	/**
	 * 启动该页面
	 * 
	 * @param context
	 *            上下文
	 * @param bid
	 *            圈子ID
	 * @param cjoined
	 *            是否已加入圈子
	 */
	public static void start(Context context, String bid, Boolean cjoined) {
		// An empty or null bid starts nothing. NEW_TASK lets a non-activity context start the
		// page, and cjoined must be non-null because it is unboxed.
		if (!TextUtils.isEmpty(bid)) {
			blockId = bid;
			joined = cjoined;
			Intent intent = new Intent();
			intent.setClass(context, RankActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_BLOCK_ID, bid);
			intent.putExtra(EXTRA_JOINED, joined);
			context.startActivity(intent);
		}
	}

	/**
	 * 创建一个Rank的Intent
	 * 
	 * @param context
	 *            上下文
	 * @param bid
	 *            圈子ID
	 * @param cjoined
	 *            是否已加入圈子
	 * @return 启动该页面的Intent
	 */
	public static Intent createIntent(Context context, String bid,
			Boolean cjoined) {
		// Unlike start, this does not check bid for emptiness. It still sets the statics
		// immediately, before the Intent is ever used.
		RankActivity.blockId = bid;
		RankActivity.joined = cjoined;

		Intent intent = new Intent();
		intent.setClass(context, RankActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_BLOCK_ID, bid);
		intent.putExtra(EXTRA_JOINED, RankActivity.joined);

		return intent;
	}

	@Override
	public void onBackPressed() {
		// While an overlay is visible, the first back press hides it without animation and keeps
		// the page open.
		if (containerLayout.getVisibility() == View.VISIBLE) {
			dismissFlakes(false);
			return;
		}
		finish();
	}
}

/*
 * Shows one community's ranking screen: a header with the current user's rank state and a paged
 * list of ranked users. onCreate compares per-community visit dates kept in Pref to set
 * shownToday, which limits the animated rank overlay to the first visit of each day. Requests go
 * through CommunityController.loadRankModel with load type 1 (first load), 2 (pull refresh) or 3
 * (load more), and results come back through onEventMainThread, which fills rankModels, rankAll
 * and myRank and then calls updateHeaderState. The header may call checkRankChange, which compares
 * the new rank with one saved through FileUtils and shows an overlay in containerLayout that
 * dismissPromotion removes after DELAY_MILLIS. The isLoading flag is shared by all three request
 * paths so only one request is in flight at a time.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.LoadRankAllModelEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.views.FlakeView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.IScrollerListener;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshRankListView;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 类描述：社区达人榜
 */
public class DaRenFragment extends PeriodBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
	/**
	 * Compared with myRank.ranking in showTopRankPromotion to pick the badge background for places
	 * 1 to 3.
	 */
	public static final int RANK_TYPE_ONE = 1;
	public static final int RANK_TYPE_TWO = 2;
	public static final int RANK_TYPE_THREE = 3;

	/**
	 * Application context taken in onCreate, used for prefs, the rank file cache, image loading,
	 * analytics and toasts.
	 */
	Context context;

	/**
	 * 排名提示动画显示时长
	 */
	private static final long DELAY_MILLIS = 5000;

	/**
	 * 待升级数据
	 */
	private LinearLayout dataLayout;
	/**
	 * Header fields filled by updateHeaderState and refreshRankDisplay; updateHeaderState hides
	 * them all first, and each branch shows only what it needs.
	 */
	private TextView promoteRankDescView, promoteRankValueView, rankValueView, contributionValueView, rankTitleView, contributionTitleView;
	RoundedImageView avatarView;
	/**
	 * Overlay that holds the promotion and rank-change messages; each show method adds a new
	 * FlakeView at index 0 so it draws under the other children, and a tap on it dismisses without
	 * fading.
	 */
	RelativeLayout containerLayout;
	private TextView promotionView;
	private TextView rankChangedView;
	private TextView usernameView;
	/**
	 * 彗星尾部动画
	 */
	private FlakeView flakeView;
	/**
	 * Rotated through 720 degrees over DELAY_MILLIS while an overlay is shown; the falling-rank
	 * paths make it invisible instead.
	 */
	private ImageView lightView;
	/**
	 * 下拉刷新及列表
	 */
	private PullToRefreshRankListView refreshListView;
	/**
	 * Inner list of refreshListView; initViews adds one header, so tapped positions are offset by
	 * one from rankModels indexes.
	 */
	private ListView listView;

	/**
	 * Footer text and spinner are switched by updateFooter and onLoadMore.
	 */
	private View footerView;
	private ProgressBar footerProgress;
	private TextView loadMoreView;

	/**
	 * 规则说明入口
	 */
	private ImageView promoteLinkView;
	/**
	 * 彩色波浪背景
	 */
	ImageView waveView;
	private LinearLayout userInfoLayout;
	/**
	 * “网络不可用”(头部)
	 */
	private TextView noNetworkView;
	/**
	 * 浮动波浪背景
	 */
	private ImageView floatWaveView;

	/**
	 * 页面加载UI
	 */
	private LoadingView loadingView;
	private static final int REQUEST_CODE_FIRST = 1001;
	private static final int REQUEST_CODE_SECOND = 1002;
	/**
	 * 积分等级
	 */
	private TextView scoreLevelView;
	/**
	 * 达人称号
	 */
	private TextView expertNameView;
	/**
	 * 用户当前的积分和升级进度
	 */
	private TextView totalScoreView;
	//用户排名指示星星
	private ImageView starLargeView ,starMediumView,starTinyView;
	/**
	 * 提示信息
	 */
	private TextView subTitleView;

	/**
	 * 达人列表数据
	 */
	List<RankModel> rankModels = new ArrayList<>();
	/**
	 * Current user's entry from the last replacing (non-append) load; null until then.
	 * refreshRankDisplay and checkRankChange dereference it without a check and are only reached
	 * from the updateHeaderState branch that has already tested it.
	 */
	public RankModel myRank = null;
	/**
	 * Whole last replacing response; its rule_url, title_url and score_url feed the click
	 * handlers, which show a "not loaded yet" toast while it is null.
	 */
	public RankAllModel rankAll = null;
	/**
	 * 标示是否正在加载中
	 */
	boolean isLoading = false;
	/**
	 * Offset sent to loadRankModel: the current list size for the first load and for load-more,
	 * zero for pull refresh.
	 */
	private int loadedCount = 0; //已加载总数
	/**
	 * Set in onScroll as first visible position plus visible count minus 2; onScrollStateChanged
	 * loads more when this equals adapter.getCount(). Example: first visible 10 with 12 visible
	 * gives 20, which matches an adapter count of 20.
	 */
	int visibleLastIndex = 0;   //滚动条最后的索引
	RankListAdapter adapter;
	/**
	 * Used as the suffix of the Pref keys and the rank cache key, and converted with
	 * StringUtils.toInt for every request.
	 */
	private String commId; //社区id  “THEME” 专题
	private boolean joinedCommunity;
	/**
	 * True when this community's ranking screen was already opened earlier today; it suppresses
	 * the rank overlays.
	 */
	private boolean shownToday;
	/**
	 * Set by onLoadMore once 100 or more rows are loaded; after that no further pages are
	 * requested.
	 */
	private boolean hasHundredLimit = false;

	/**
	 * 带参数的 构造函数
	 * @param commId  类型：专题(“THEME”) 、社区(id)
	 * @param isJoinCommunity ture : 用户已加入改社区  false 未加入
	 * @return
	 */
	public static DaRenFragment newInstance(String commId, boolean isJoinCommunity) {
		// The argument keys written here must match the ones onCreate reads back.
		DaRenFragment daRenFragment = new DaRenFragment();
		Bundle bundle = new Bundle();
		bundle.putString("commId", commId);
		bundle.putBoolean("isJoinCommunity", isJoinCommunity);
		daRenFragment.setArguments(bundle);
		return daRenFragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are read here, so the fragment must be built through newInstance or
		// getArguments() returns null.
		context = getActivity().getApplicationContext();
		commId = getArguments().getString("commId");
		joinedCommunity = getArguments().getBoolean("isJoinCommunity");
		// Two per-community dates are kept: first_enter is only tested for being empty, while
		// next_enter holds the day of the last counted visit.
		String string = Pref.getString2("first_enter_daren_time_" + commId, context);
		String string1 = Pref.getString2("next_enter_daren_time_" + commId, context);
		// First visit to this community: both dates are set to now and the overlay is allowed.
		if(StringUtils.isNull(string)){ //第一次进入该圈子
			Pref.putString("first_enter_daren_time_" + commId, CalendarUtil.formatCalendar(Calendar.getInstance()), context);
			Pref.putString("next_enter_daren_time_" + commId, CalendarUtil.formatCalendar(Calendar.getInstance()), context);
			shownToday = false;
		}else{  //非第一次进入复用彩蛋
			// If next_enter is today the overlay is suppressed; otherwise it is allowed and
			// next_enter moves to now. Example: saved yesterday gives shownToday false and saves
			// today, so a second open later today gives true.
			if(CalendarUtil.isSameDay(CalendarUtil.parseCalendar(string1),Calendar.getInstance())){
				//今天已经进去过
				shownToday = true;
			}else{
				//今天没有进去过
				shownToday = false;
				Pref.putString("next_enter_daren_time_" + commId, CalendarUtil.formatCalendar(Calendar.getInstance()), context);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run first because requestRankList uses loadingView and refreshListView,
		// and setListeners replaces listeners on views that initViews bound.
		initViews();
		requestRankList();
		setListeners();
	}

	@Override
	protected int getLayout() {
		// Layout inflated by the base fragment; getRootView() lookups in this class resolve
		// against it.
		return R.layout.layout_rank;
	}


	/**
	 * 显示排名描述及头像
	 */
	private void refreshRankDisplay() {
		// Any rank short of the last place (ranking <= total - 1) gets one of two texts; the last
		// place and beyond gets the distance text from rank_previou_increment instead.
		if (myRank.ranking <= (myRank.forum_total_user - 1)) {
			// Ranks 101 to 99999 show how far the user is from making the list, using
			// myRank.distance.
			if (myRank.ranking > 100 && myRank.ranking < 100000) {
				promoteRankDescView.setText("离上榜差");
				promoteRankValueView.setText(String.valueOf(myRank.distance));
				avatarView.setImageResource(R.drawable.rank_state_after_100);
			} else {
				promoteRankDescView.setText("");
				// Share of members beaten as a percentage, truncated at the decimal point.
				// Example: ranking 5 of 200 gives (1 - 5/200) * 100 = about 97.5, shown as 97%.
				String ficattion = ""+(1-(myRank.ranking + (float)0.0000001) / myRank.forum_total_user) * 100;
				promoteRankDescView.append("打败圈友");
				// First place is forced to 100% rather than derived from the formula.
				if (myRank.ranking == 1) {
					promoteRankValueView.setText("100%");
				} else {
					promoteRankValueView.setText(ficattion.substring(0, ficattion.indexOf(".")) + "%");  //排在前100 显示打败多少多圈友
				}
			}
		} else {
			promoteRankDescView.setText(R.string.rank_previou_increment);
			promoteRankValueView.setText(String.valueOf(myRank.distance));
		}


		// With a small avatar URL the image is loaded and made an oval centre crop on success; a
		// failed load leaves the current image. Without a URL the user's own photo is shown with
		// apk_mine_photo as fallback.
		if (myRank != null && !StringUtils.isNull(myRank.user_avatar.small)) {
			ImageLoader.getInstance().loadImageWithSize(context, myRank.user_avatar.small, 0, 0, new ImageLoader.onCallBack() {
				@Override
				public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... obj) {
					if (bitmap != null) {
						avatarView.setCornerRadius(10);
						avatarView.setOval(true);
						avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						avatarView.setImageBitmap(bitmap);
					}

				}

				@Override
				public void onProgress(int progress, int total) {

				}

				@Override
				public void onFail(String errInfo, Object... obj) {

				}

				@Override
				public void onExtend(Object... obj) {

				}
			});

		} else {
			CommunityEventDispatcher.getInstance().showMyPhoto(getActivity(), avatarView, R.drawable.apk_mine_photo, false, null);
		}
	}

	/**
	 * 更新头部用户头像、名字 ，排行 信息
	 */
	private void updateHeaderState() {
		try {

			// Titles are set and every data field is hidden first, so each branch below turns on
			// only the fields it uses; dataLayout starts visible and some branches hide it.
			rankTitleView.setText(R.string.rank);
			contributionTitleView.setText(R.string.rank_contribution);

			contributionTitleView.setVisibility(View.GONE);
			promoteRankDescView.setVisibility(View.GONE);
			rankTitleView.setVisibility(View.GONE);
			rankValueView.setVisibility(View.GONE);
			promoteRankValueView.setVisibility(View.GONE);
			contributionValueView.setVisibility(View.GONE);
			subTitleView.setVisibility(View.GONE);
			promoteLinkView.setVisibility(View.GONE);


			dataLayout.setVisibility(View.VISIBLE);


			if (myRank == null || myRank.total_score == -10000) {
				totalScoreView.setVisibility(View.GONE);
			} else {
				totalScoreView.setVisibility(View.GONE);
				totalScoreView.setText("等级积分：" + myRank.total_score);
			}


			/**
			 * 学徒 全是数字精华
			 */
			if (myRank != null && myRank.score_level > 0) {
				scoreLevelView.setText(String.valueOf(myRank.score_level));
				scoreLevelView.setVisibility(View.VISIBLE);
			} else {
				scoreLevelView.setVisibility(View.GONE);
			}
			// A positive isvip attaches a badge image to the avatar view.
			if (myRank != null && myRank.isvip > 0) {
				BadgeImageView vipImageView = new BadgeImageView(context, avatarView);
				vipImageView.setBadgePosition(4);
				vipImageView.setImageResource(R.drawable.apk_personal_v);
				vipImageView.show();
			}
			// When still true after the branches, showMyPhoto puts the user's own photo into the
			// avatar at the end.
			boolean reportFailed = true;
			// Branches are checked in order: not logged in, not joined, muted or banned, ranked
			// within 1..10000, and everything else.
			if (BeanManager.getUtilSaver().getUserId(context) <= 0) {
				subTitleView.setText("登录" + getResources().getString(R.string.app_name) + "就可以参与排名哟！");
				avatarView.setImageResource(R.drawable.apk_tata_nolanduser);
				reportFailed = false;
				subTitleView.setVisibility(View.VISIBLE);
			} else if (!joinedCommunity) {
				avatarView.setImageResource(R.drawable.apk_tata_noadduser);
				reportFailed = true;
				subTitleView.setVisibility(View.VISIBLE);
				subTitleView.setText("你还未加入该圈子哟！");
				// The rule link row is shown so a user outside the community can still open the
				// rules.
				getRootView().findViewById(R.id.rank_ll_promote_link).setVisibility(View.VISIBLE);
			} else if (myRank != null && myRank.status != 0) {
				avatarView.setImageResource(R.drawable.apk_tata_closeduser);
				// A status of 1 gets the muted text; any other non-zero status gets the banned
				// text, and the data block is hidden.
				if (myRank.status == 1) { // muted
					subTitleView.setText("你因违反" + CommunityController.getCommunityName(getActivity()) + "规则已被禁言！");
				} else { // banned
					subTitleView.setText("你因违反" + CommunityController.getCommunityName(getActivity()) + "规则已被封号！");
				}
				dataLayout.setVisibility(View.GONE);
				reportFailed = false;
				subTitleView.setVisibility(View.VISIBLE);
			} else if (myRank != null && myRank.ranking > 0 && myRank.ranking <= 10000) {
				reportFailed = false;
				subTitleView.setVisibility(View.GONE);
				contributionTitleView.setVisibility(View.VISIBLE);
				promoteRankDescView.setVisibility(View.VISIBLE);
				rankTitleView.setVisibility(View.VISIBLE);
				contributionValueView.setVisibility(View.VISIBLE);
				promoteRankValueView.setVisibility(View.VISIBLE);
				rankValueView.setVisibility(View.VISIBLE);

				if (myRank.expert_icon != null) {
					// Backslash characters are stripped from the medium avatar URL before loading.
					ImageLoader.getInstance().loadImageWithSize(context, myRank.user_avatar.medium.replaceAll("\\\\", ""), 0, 0, new ImageLoader.onCallBack() {
						@Override
						public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... obj) {
							if (bitmap != null) {
								avatarView.setImageBitmap(bitmap);
							}
						}

						@Override
						public void onProgress(int progress, int total) {

						}

						@Override
						public void onFail(String errInfo, Object... obj) {

						}

						@Override
						public void onExtend(Object... obj) {

						}
					});

				}else{
					reportFailed = true;
				}
				//排名显示动画
				starLargeView.startAnimation(createFadeAnimation(0,1,false,starLargeView));
				starMediumView.startAnimation(createFadeAnimation(0,1,false,starMediumView));
				starTinyView.startAnimation(createFadeAnimation(0,1,false,starTinyView));

				rankValueView.setText(String.valueOf(myRank.ranking));
				contributionValueView.setText(""+myRank.score);
				if(myRank != null){
					if(!TextUtils.isEmpty(myRank.expert_name)){
						expertNameView.setText(myRank.expert_name);
						expertNameView.setVisibility(View.VISIBLE);
					}else{
						expertNameView.setVisibility(View.GONE);
					}


				}
				dataLayout.setOnClickListener(this);
				// checkRankChange also saves this rank to the file cache and calls
				// refreshRankDisplay, so the promotion fields get their text there.
				checkRankChange();
			} else {

				// Same cache key as checkRankChange; a saved earlier rank with no current place
				// within 10000 counts as having dropped out, shown at most on the first visit of
				// the day.
				RankModel oldRank = (RankModel) FileUtils.readObject(context, "rank_" + BeanManager.getUtilSaver().getUserCircleNickName(context) + "_" + commId);
				if (oldRank != null) {//缓存了排名信息，显示一次
					if (!shownToday) {
						showRankMessage(-1); //提示已跌出100000名
					}

				}
				// No own entry, or a ranking of zero or less, means unranked, so the data block is
				// hidden. A positive ranking past 10000 only gets the encouragement text.
				if (myRank == null || myRank.ranking <= 0) {
					subTitleView.setText("你目前还没有排名，快去发帖聊天吧~");
					dataLayout.setVisibility(View.GONE);
				} else {

					subTitleView.setText("很遗憾~ 你未进入该圈前10000名哦，继续加油！");
				}
				// Placeholder drawable first, then the medium avatar is requested when there is an
				// own entry.
				avatarView.setImageResource(R.drawable.rank_state_after_100);
				if (myRank != null) ImageLoader.getInstance().loadImageWithSize(context, myRank.user_avatar.medium.replaceAll("\\\\", ""), 0, 0, new ImageLoader.onCallBack() {
					@Override
					public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... obj) {
						if (bitmap != null) {
							avatarView.setCornerRadius(10);
							avatarView.setOval(true);
							avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							avatarView.setImageBitmap(bitmap);
						}
					}

					@Override
					public void onProgress(int progress, int total) {

					}

					@Override
					public void onFail(String errInfo, Object... obj) {

					}

					@Override
					public void onExtend(Object... obj) {

					}
				});
				subTitleView.setVisibility(View.VISIBLE);
				promoteLinkView.setVisibility(View.VISIBLE);
				getRootView().findViewById(R.id.rank_ll_promote_link).setVisibility(View.VISIBLE);
				reportFailed = true;
			}
			// Shared fallback step for every branch that left reportFailed true.
			if (reportFailed) {
				CommunityEventDispatcher.getInstance().showMyPhoto(getActivity(), avatarView, R.drawable.apk_mine_photo, false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测是否有排名变化，并弹出变化提醒
	 */
	private void checkRankChange() {
		// Cached rank from the previous visit, keyed by nickname and community id; it is read
		// before the new rank overwrites it below.
		RankModel oldRank = (RankModel) FileUtils.readObject(context, "rank_" + BeanManager.getUtilSaver().getUserCircleNickName(context) + "_" + commId);
		// Places 1 to 3 on the first visit of the day take precedence over any rank comparison.
		if(!shownToday && (myRank.ranking>0 && myRank.ranking <4)){
			checkAndShowPromotion();
		} else if (oldRank != null && oldRank.user_id > 0) { //上次排名缓存  ！=  null 复用
			if (oldRank.ranking > myRank.ranking && !shownToday) {
				showRankDelta(-(oldRank.ranking - myRank.ranking));
			} else if (oldRank.ranking < myRank.ranking && !shownToday) {
				showRankDelta(myRank.ranking - oldRank.ranking);
			} else if (oldRank.ranking == myRank.ranking){

			}
		} else { //上次排名 == null 第一次进入该圈
			// No usable cache: show the current rank once, only for ranks 1 to 99999 and only on
			// the first visit of the day.
			if (!shownToday && (myRank.ranking>0 && myRank.ranking <100000)) {
				showRankMessage(myRank.ranking);
			}
		}
		// Saved after the comparison so the next visit compares against this one.
		FileUtils.saveObject(context, myRank, "rank_" + BeanManager.getUtilSaver().getUserCircleNickName(context) + "_" + commId);//存储新排名信息
		refreshRankDisplay();
	}

	/**
	 * Only acts while the overlay is visible, so the delayed call posted by the show methods does
	 * nothing after a tap has already closed it.
	 */
	private void dismissPromotion(boolean fade) {
		if (containerLayout.getVisibility() == View.VISIBLE) {
			// Fade path: the flakes fade over 1300 ms, then the container fades to transparent
			// over 500 ms and is set GONE when that ends. Without fading, or when flakes are
			// hidden, it is hidden at once.
			if (fade && flakeView.getVisibility() == View.VISIBLE) {

				flakeView.startAnimation(createFadeAnimation(1, 0, false, flakeView));

				ObjectAnimator animtor = ObjectAnimator.ofFloat(containerLayout, "alpha", 1.0f, 0.0f);
				animtor.setStartDelay(1300);
				animtor.setDuration(500);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(animtor);
				animatorSet.start();
				animtor.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						containerLayout.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
			} else {
				containerLayout.clearAnimation();
				containerLayout.setVisibility(View.GONE);
			}
			// The flakes are paused and the view removed right away, even in the fade path; each
			// show method adds a new FlakeView, so removing it here stops them piling up in the
			// container.
			if (flakeView != null) {
				flakeView.pause();
			}
			containerLayout.removeView(flakeView);
		}
	}


	/**
	 * Builds 19:00 today and 19:00 tomorrow, records the show plan through CommunityCacheManager
	 * and plays the top-3 promotion only when the cache says it was not shown today.
	 */
	private void checkAndShowPromotion() {
		Calendar strToday = (Calendar) Calendar.getInstance().clone();
		strToday.set(Calendar.HOUR_OF_DAY, 19);
		strToday.set(Calendar.MINUTE, 0);
		strToday.set(Calendar.SECOND, 0);

		Calendar tomorrow = (Calendar) Calendar.getInstance().clone();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 19);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);

		Calendar current = Calendar.getInstance();
		boolean isShowedToday = CommunityCacheManager.getInstance().isRankShownToday(getActivity(), current, commId);

		if (isShowedToday) {
			Calendar objDatePlan = null;
			// At or before 19:00 the plan time is tomorrow 19:00, later it is today 19:00.
			// Example: at 10:00 the plan is tomorrow 19:00; at 21:00 it is today 19:00.
			long timeDiff = Calendar.getInstance().getTimeInMillis() - strToday.getTimeInMillis();
			if (timeDiff <= 0) {
				objDatePlan = tomorrow;
			} else {
				objDatePlan = strToday;
			}

			RankShowModel model = new RankShowModel();
			model.calendarToday = objDatePlan;
			model.strBlockId = commId;
			model.bShowed = true;
			model.calendarTomorrow = tomorrow;
			CommunityCacheManager.getInstance().saveRankShowModel(getActivity(), model);

		} else {
			Calendar objDatePlan = null;
			long timeDiff = Calendar.getInstance().getTimeInMillis() - strToday.getTimeInMillis();
			if (timeDiff <= 0) {
				objDatePlan = tomorrow;
			} else {
				objDatePlan = strToday;
			}

			// Same model as in the other branch; the only difference is that this branch also
			// plays the promotion.
			RankShowModel model = new RankShowModel();
			model.calendarToday = objDatePlan;
			model.strBlockId = commId;
			model.bShowed = true;
			model.calendarTomorrow = tomorrow;
			CommunityCacheManager.getInstance().saveRankShowModel(getActivity(), model);

			showTopRankPromotion();
		}
	}


	/*
	 * 学徒 进去 犒赏
	 */
	@SuppressLint("NewApi")
	private void showTopRankPromotion() {
		// Adds a fresh FlakeView under the overlay content, spins the light, picks the badge for
		// the rank and closes the overlay after DELAY_MILLIS; any failure is printed and no
		// overlay is shown.
		try {
			flakeView = new FlakeView(context);
			// Build.VERSION.SDK is the API level as a string; the layer type is only set on level
			// 11 and above.
			if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
				flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
			}
			containerLayout.addView(flakeView, 0);
			flakeView.addFlakes(flakeView.getNumFlakes());
			ObjectAnimator.ofFloat(lightView, "rotation", 0.0f, 720.0f).setDuration(DELAY_MILLIS).start();
			// checkRankChange only calls this for ranks 1 to 3, so the default case is not reached
			// from there.
			switch (myRank.ranking) {
				case RANK_TYPE_ONE:

					promotionView.setText(myRank.expert_name);
					promotionView.setBackgroundResource(R.drawable.apk_tata__one);

					break;
				case RANK_TYPE_TWO:
					promotionView.setText(myRank.expert_name);
					promotionView.setBackgroundResource(R.drawable.apk_tata__tow);

					break;
				case RANK_TYPE_THREE:
					promotionView.setText(myRank.expert_name);
					promotionView.setBackgroundResource(R.drawable.apk_tata__three);
					break;
				default:
					break;
			}
			containerLayout.setVisibility(View.VISIBLE);
			containerLayout.postDelayed(new Runnable() {
				public void run() {
					dismissPromotion(true);
				}
			}, DELAY_MILLIS); //停止 flake view


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A rank of -1 shows the dropped-out text with the falling background, no flakes and a hidden
	 * light; any other value shows the current rank with the rising background, flakes and
	 * spinning light.
	 */
	private void showRankMessage(int rank) {


		promotionView.setVisibility(View.GONE);
		rankChangedView.setVisibility(View.VISIBLE);
		rankChangedView.setVisibility(View.VISIBLE);
		flakeView = new FlakeView(context);
		containerLayout.addView(flakeView, 0);
		flakeView.addFlakes(flakeView.getNumFlakes());
		flakeView.setVisibility(View.GONE);
		if (rank != -1) {
			rankChangedView.setText("你当前排名");
			// Appending the Spanned keeps the number's colour while the plain text around it is
			// unstyled.
			rankChangedView.append(formatRankHtml(rank));  //排名 number
			rankChangedView.append("名");
			rankChangedView.setBackgroundResource(R.drawable.rank_level_grow);
			flakeView.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(lightView, "rotation", 0.0f, 720.0f).setDuration(DELAY_MILLIS).start();
		} else {
			rankChangedView.setText("你已跌出100000名");
			rankChangedView.setBackgroundResource(R.drawable.rank_level_fall);
			flakeView.setNumFlakes(0);
			lightView.setVisibility(View.INVISIBLE);
		}
		containerLayout.setVisibility(View.VISIBLE);
		containerLayout.postDelayed(new Runnable() {
			public void run() {
				dismissPromotion(true);
			}
		}, DELAY_MILLIS);
	}

	@SuppressLint("NewApi")
	private void showRankDelta(int delta) {
		flakeView = new FlakeView(context);
		containerLayout.addView(flakeView, 0);
		flakeView.addFlakes(flakeView.getNumFlakes());

		promotionView.setVisibility(View.GONE);
		rankChangedView.setVisibility(View.VISIBLE);
		if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
			flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
		}
		if (delta != 0) {
			// A drop hides the light and the flakes and sets their count to zero.
			if (delta > 0) {
				rankChangedView.setText("哎哟,比上次下降了");
				rankChangedView.append(formatRankHtml(Math.abs(delta)));
				rankChangedView.append("名");
				rankChangedView.setBackgroundResource(R.drawable.rank_level_fall);
				lightView.setVisibility(View.INVISIBLE);
				flakeView.setVisibility(View.INVISIBLE);
				flakeView.setNumFlakes(0);
			} else if (delta < 0) {
				rankChangedView.setText("赞呀!比上次上升了");
				rankChangedView.append(formatRankHtml(Math.abs(delta)));
				rankChangedView.append("名");
				rankChangedView.setBackgroundResource(R.drawable.rank_level_grow);
			}

			// Only non-zero deltas show the overlay and schedule its dismissal.
			ObjectAnimator.ofFloat(lightView, "rotation", 0.0f, 720.0f).setDuration(DELAY_MILLIS).start();

			containerLayout.setVisibility(View.VISIBLE);
			containerLayout.postDelayed(new Runnable() {
				public void run() {
					dismissPromotion(true);
				}
			}, DELAY_MILLIS);
		}
	}

	/**
	 * First load: shows the loading state, hides the list and requests from the current list size
	 * with load type 1; the result arrives in onEventMainThread, which clears isLoading.
	 */
	private void requestRankList() {
		if (!isLoading) {
			loadingView.setStatus(getActivity(), 111101); //加载中
			refreshListView.setVisibility(View.GONE);
			loadedCount = rankModels.size();
			isLoading = true;
			CommunityController.getInstance().loadRankModel(getActivity(), StringUtils.toInt(commId), loadedCount, 1);
		}
	}

	/**
	 * 设置UI数据加载状态
	 *
	 * @param items
	 */
	private void updateLoadingState(List<RankModel> items) {
		// No network with no rows shows the no-network state; network with no rows shows the
		// no-data state; any rows show the list and hide the loading view.
		if (!NetWorkStatusUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
			if (items.size() == 0) {
				loadingView.setStatus(getActivity(), 30300001); //无网络
				refreshListView.setVisibility(View.GONE);
			} else {
				refreshListView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		} else {
			if (items.size() == 0) {
				loadingView.setStatus(getActivity(), 20200001); //无数据
				refreshListView.setVisibility(View.GONE);
			} else {
				refreshListView.setVisibility(View.VISIBLE);
				loadingView.hide();
			}
		}
		// Always ends the pull-to-refresh indicator, whatever the outcome.
		refreshListView.onRefreshComplete();
	}

	private void initViews() {
		//loading view
		loadingView = (LoadingView) getRootView().findViewById(R.id.rank_loadingview);
		loadingView.setOnClickListener(this);

		// wave view
		floatWaveView = (ImageView) getRootView().findViewById(R.id.ivFloatWave);
		floatWaveView.setVisibility(View.INVISIBLE);

		lightView = (ImageView) getRootView().findViewById(R.id.rank_iv_light);
		promotionView = (TextView) getRootView().findViewById(R.id.rank_iv_promotion);
		rankChangedView = (TextView) getRootView().findViewById(R.id.rank_tv_rankchanged);
		refreshListView = (PullToRefreshRankListView) getRootView().findViewById(R.id.rank_plv);
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);
		// The activity's rule button opens rank rules: istataquan=2 when the activity has two
		// tabs, else 0. A rule_url of /rule becomes /rule?istataquan=0, while /rule?a=1 becomes
		// /rule?a=1&istataquan=0.
		getTitleBar().setCustomTitleBar(-1);
		((RankFragmentActivity) getActivity()).ruleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rankAll != null && !TextUtils.isEmpty(rankAll.rule_url)){
					MobclickAgent.onEvent(context, "drt-gzsm");
					if (((RankFragmentActivity) getActivity()).tabCount == 2) {
						String rule_url = rankAll.rule_url.contains("?") ? rankAll.rule_url + "&istataquan=2" : rankAll.rule_url + "?istataquan=2";
						CommunityEventDispatcher.getInstance().jumpToWebview(context, rule_url, "", true, null);
					}else{
						String rule_url = rankAll.rule_url.contains("?") ? rankAll.rule_url + "&istataquan=0" : rankAll.rule_url + "?istataquan=0";
						CommunityEventDispatcher.getInstance().jumpToWebview(context, rule_url, "", true, null);
					}
				}else{
					ToastUtils.show(context,"数据未加载完成，请重试");
				}
			}
		});

		containerLayout = (RelativeLayout) getRootView().findViewById(R.id.rank_rl_container);
		containerLayout.setOnClickListener(this);

		// The header is bound before it is added, and header and footer are added before
		// setAdapter, which older ListView versions require.
		View mHeaderview = ViewFactory.from(getActivity().getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_rank_list_header, null);
		bindHeaderViews(mHeaderview);
		listView.addHeaderView(mHeaderview);
		footerView = ViewFactory.from(getActivity()).getLayoutInflater().inflate(R.layout.listfooter_more, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreView = (TextView) footerView.findViewById(R.id.load_more);
		footerProgress.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		// The adapter shares the rankModels list, so the event handler changes that list in place
		// and then calls notifyDataSetChanged.
		adapter = new RankListAdapter(getActivity(), rankModels, 3);
		listView.setAdapter(adapter);
		refreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops, no request is running and the
				// last visible index equals the adapter count.
				int lastIndex = adapter.getCount();
				LogUtils.d("RankActivity", "bLoading：" + isLoading + "-->visibleLastIndex:" + visibleLastIndex + "--->lastIndex:" + lastIndex);
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && //滚动停止时
						!isLoading
						&& visibleLastIndex == lastIndex// 滚动到最底部时加载下一页数据
						) {
					onLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount
			) {
				visibleLastIndex = firstVisibleItem + visibleItemCount - 2;
			}
		});
		// Shows the user's own photo until the ranking data arrives.
		CommunityEventDispatcher.getInstance().showMyPhoto(getActivity(), avatarView, R.drawable.apk_mine_photo, false, null);
	}


	private void setListeners() {
		try {



			// Replaces the listener initViews set on the loading view, so a tap there runs
			// onRefresh and the rank_loadingview branch of onClick is not reached.
			loadingView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onRefresh();
				}
			});
			((PullToRefreshRankListView.InternalListView) refreshListView.getRefreshableView()).setScrollViewListener(new IScrollerListener() {
				/**
				 * 在滚动视图的滚动过程中，触发监听
				 *
				 * @param scrollView
				 * @param x:
				 * 滚动时的x坐标
				 * @param y:
				 * 滚动时的y坐标
				 * @param oldx
				 *            上次滚动的x坐标
				 * @param oldy
				 *            上次滚动的y坐标
				 */

				@Override
				public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {

					//先获取在整个窗口的绝对坐标x,y
					int[] viewLocation = new int[2];
					// Compares the wave view's screen position with the list's window position and
					// only logs when the wave has reached the list top.
					scrollView.getLocationInWindow(viewLocation);
					int[] location = new int[2];
					waveView.getLocationOnScreen(location);
					LogUtils.d("--->" + location[1] + "----->" + viewLocation[1]);
					if (location[1] <= viewLocation[1])
					{
						LogUtils.d("RankActivity", "显示浮动UI");
					}

				}

			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, final int pos, long id) {
					try {
						// Position 0 is the header, so pos - 1 indexes rankModels; the bounds
						// check keeps the footer out, and the list must hold more than one entry.
						if (rankModels != null && rankModels.size() > 1 && pos > 0 && pos <= rankModels.size()) {
							MobclickAgent.onEvent(context,"drt-zl");
								CommunityEventDispatcher.getInstance().jumpToPersonActivity(getActivity(), rankModels.get(pos - 1).user_id, 3, "达人堂", new OnFollowListener() {
									@Override
									public void onFollow(int resultCode) {
										// Result codes 0 and 2 clear is_follow, 1, 3 and 4 set it,
										// any other code leaves it; the list is redrawn in every
										// case.
										if (resultCode == 0 || resultCode == 2) {
											rankModels.get(pos - 1).is_follow = false;
										} else if (resultCode == 1 || resultCode == 3 || resultCode == 4) {
											rankModels.get(pos - 1).is_follow = true;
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
	 * 绑定列表头部控件 id
	 *
	 * @param v
	 */
	private void bindHeaderViews(View v) {
		try {

			userInfoLayout = (LinearLayout) v.findViewById(R.id.rank_ll_usrinf);
			waveView = (ImageView) v.findViewById(R.id.ivWave);
			noNetworkView = (TextView) v.findViewById(R.id.tvNoNetwork);
			noNetworkView.setVisibility(View.GONE);
			avatarView = (RoundedImageView) v.findViewById(R.id.rank_iv_avatar);
			avatarView.setOnClickListener(this);
			usernameView = (TextView) v.findViewById(R.id.rank_tv_username);
			expertNameView = (TextView) v.findViewById(R.id.tvExpertName);
			expertNameView.setOnClickListener(this);
			totalScoreView = (TextView) v.findViewById(R.id.tvTotalScore);
			scoreLevelView = (TextView) v.findViewById(R.id.tvScoreLevel);
			scoreLevelView.setOnClickListener(this);
			rankTitleView = (TextView) v.findViewById(R.id.rank_tv_rank);
			contributionTitleView = (TextView) v.findViewById(R.id.rank_tv_contribution);
			promoteRankDescView = (TextView) v.findViewById(R.id.rank_tv_promote_rankdesc);
			rankValueView = (TextView) v.findViewById(R.id.rank_tv_rank_value);
			contributionValueView = (TextView) v.findViewById(R.id.rank_tv_contribution_value);
			promoteRankValueView = (TextView) v.findViewById(R.id.rank_tv_promote_rankdesc_value);
			dataLayout = (LinearLayout) v.findViewById(R.id.llData);
			subTitleView = (TextView) v.findViewById(R.id.rank_tv_sub_title);
			promoteLinkView = (ImageView) v.findViewById(R.id.rank_tv_promote_link);
			promoteLinkView.setOnClickListener(this);
			starLargeView = (ImageView) v.findViewById(R.id.rank_star_large);
			starMediumView = (ImageView) v.findViewById(R.id.rank_star_medium);
			starTinyView = (ImageView) v.findViewById(R.id.rank_star_tiny);
			// Blank or empty nicknames fall back to the generic greeting.
			String name = BeanManager.getUtilSaver().getUserCircleNickName(context);
			if (!StringUtils.isNull(name) && name.trim().length() > 0) {
			usernameView.setText(name);
			} else {
				usernameView.setText("亲");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// The rule link picks the istataquan value from the tab titles: two titles give 2, a first
		// title equal to daren_rank_list gives 0, any other gives 1, and missing titles give 2.
		// This differs from the rule button in initViews, which uses tabCount.
		int id = view.getId();
		if (id == R.id.rank_loadingview) {
			// 加载视图点击不处理
		} else if (id == R.id.rank_tv_promote_link || id == R.id.rank_ll_promote_link) {

				MobclickAgent.onEvent(context,"drt-gzsm");
				if(rankAll != null  && !TextUtils.isEmpty(rankAll.rule_url)){
					if(RankFragmentActivity.tabTitles!=null &&  RankFragmentActivity.tabTitles.size()>0){

						if(RankFragmentActivity.tabTitles.size()==2){
							CommunityController.getInstance().openUrlWithTataquan(getActivity().getApplicationContext(),rankAll.rule_url,2);
						}else if(RankFragmentActivity.tabTitles.get(0).equals(context.getResources().getString(R.string.daren_rank_list))){
							CommunityController.getInstance().openUrlWithTataquan(getActivity().getApplicationContext(),rankAll.rule_url,0);
						}else{
							CommunityController.getInstance().openUrlWithTataquan(getActivity().getApplicationContext(),rankAll.rule_url,1);
						}
					}else{
						CommunityController.getInstance().openUrlWithTataquan(getActivity().getApplicationContext(),rankAll.rule_url,2);
					}

				}else{
					ToastUtils.show(context,"数据未加载完成，请重试");
				}
		} else if (id == R.id.rank_rl_container) {
				// Tapping the overlay closes it at once without fading.
				dismissPromotion(false);
		} else if (id == R.id.tvExpertName) {
				if(rankAll!=null && !TextUtils.isEmpty(rankAll.title_url)){
					CommunityEventDispatcher.getInstance().jumpToWebview(getActivity(),rankAll.title_url,"",true,null);
				}else{
					ToastUtils.show(context,"数据未加载完成，请重试");
				}
		} else if (id == R.id.llData) {
				// Tapping the data block opens the score page from the last response.
				MobclickAgent.onEvent(context,"drt-jfmx");
				if(rankAll!=null&&!TextUtils.isEmpty(rankAll.score_url)){
					CommunityEventDispatcher.getInstance().jumpToWebview(getActivity(), rankAll.score_url, "", true, null);
				}else{
					ToastUtils.show(context,"数据未加载完成，请重试");
				}
		}
	}

	private Spanned formatRankHtml(Object text) { //排名格式
		// Puts a non-breaking space before the value and wraps it in a coloured font tag for
		// appending to a TextView.
		return Html.fromHtml("&nbsp;<font color='#ff87a0'>" + text + "<font>");
	}

	private void updateFooter(int status) {
		// Status 1 shows the spinner, -1 the failure text, 0 and 2 the end-of-data text, hidden
		// when the list is empty; any other value changes nothing.
		switch (status) {
			case 1: // loading more data
				footerView.setVisibility(View.VISIBLE);
				footerProgress.setVisibility(View.VISIBLE);
				loadMoreView.setText("正在加载更多...");
				break;
			case -1: // load failed
				footerView.setVisibility(View.VISIBLE);
				footerProgress.setVisibility(View.GONE);
				loadMoreView.setText("加载失败！");
				break;
			case 0:
				if (rankModels == null || rankModels.size() <= 0) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
				footerProgress.setVisibility(View.GONE);
				loadMoreView.setText("数据都加载完了哦！");

				break;
			case 2:
				if (rankModels == null || rankModels.size() <= 0) {
					footerView.setVisibility(View.GONE);
				} else {
					footerView.setVisibility(View.VISIBLE);
				}
				footerProgress.setVisibility(View.GONE);
				loadMoreView.setText("数据都加载完了哦！");
				break;
		}
	}

	/**
	 * The footer switches to loading first, then the row count is recomputed. At 100 or more rows
	 * (for example exactly 100) the footer says only the top 100 are shown and nothing is
	 * requested; otherwise type 3 asks for the next page from that offset.
	 */
	final void onLoadMore() {
		updateFooter(1);
		loadedCount = rankModels.size();
		hasHundredLimit = loadedCount >= 100;

		if (!isLoading) {
			if (!hasHundredLimit) {
				isLoading = true;
				CommunityController.getInstance().loadRankModel(getActivity(), StringUtils.toInt(commId), loadedCount, 3);
			} else {
				loadMoreView.setText("仅显示前100名的圈友~");
				footerView.setVisibility(View.VISIBLE);
				footerProgress.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 创建一个透明度变换动画
	 *
	 * @param start
	 *            起始透明度
	 * @param end
	 *            终了透明度
	 * @return 透明度变换动画
	 */
	private AlphaAnimation createFadeAnimation(int start, int end, final boolean isShow, final View aniView) {
		// Fade lasts 1300 ms; when it ends the view is made visible if isShow is true and GONE
		// otherwise, so a fade-in with false leaves the view hidden.
		AlphaAnimation animation = new AlphaAnimation(start, end);
		animation.setDuration(1300);

		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				if (isShow) {
					aniView.setVisibility(View.VISIBLE);
				} else {
					aniView.setVisibility(View.GONE);
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		return animation;
	}//end 透明度

	@Override
	public void onRefresh() {
		noNetworkView.setVisibility(View.GONE);
		if (!isLoading) {
			loadedCount = 0;
			isLoading = true;
			if (rankModels.size() > 0) { //有数据下拉刷新
				loadingView.hide();
				refreshListView.setVisibility(View.VISIBLE);
			} else { //无数据
				loadingView.setStatus(getActivity(), 111101);
				refreshListView.setVisibility(View.GONE);
			}
			CommunityController.getInstance().loadRankModel(getActivity(), StringUtils.toInt(commId), loadedCount, 2);
		}
	}

	/**
	 * Clears isLoading first so another request can start. Type 3 appends the new experts; any
	 * other type replaces rankAll and myRank, and replaces the list and updates the header only
	 * when experts is non-empty.
	 */
	public void onEventMainThread(LoadRankAllModelEvent event) {
		isLoading = false;
		if (event.rankAllModel != null) {
			if (event.loadType == 3) {
				if (event.rankAllModel.experts != null && event.rankAllModel.experts.size() > 0) {
					rankModels.addAll(event.rankAllModel.experts);
					adapter.notifyDataSetChanged();
				}
			} else {
				rankAll = event.rankAllModel;
				myRank = event.rankAllModel.mine;

				if (event.rankAllModel.experts != null && event.rankAllModel.experts.size() > 0) {
					rankModels.clear();
					rankModels.addAll(event.rankAllModel.experts);
					if (rankModels != null && rankModels.size() > 0) {
						updateHeaderState();
						adapter.notifyDataSetChanged();
					}
				} else {
					CommunityEventDispatcher.getInstance().showMyPhoto(getActivity(), avatarView, R.drawable.apk_mine_photo, false, null);
				}
			}
		} else {
			CommunityEventDispatcher.getInstance().showMyPhoto(getActivity(), avatarView, R.drawable.apk_mine_photo, false, null);
		}
		// Footer and loading state are updated for every response, including a null model.
		updateFooter(2);
		updateLoadingState(rankModels);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses and resumes the most recent flake animation with the fragment's lifecycle.
		if (flakeView != null) {
			flakeView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (flakeView != null) {
			flakeView.resume();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter's event registrations are released when the fragment is destroyed.
		if (adapter != null) {
			adapter.unregisterEvents();
		}
	}
}

/*
 * Shows one community circle: a header with the circle's info, join and check-in controls, rank or
 * special-talent rows and pinned topics, above a pull-to-refresh topic list with four tabs.
 * Startup reads the block id, model or first tab from the intent, fills the header from a passed
 * model or the header cache, and asks the server for block info. The GetBlockInfoEvent handler
 * then requests the topic list, and the GetBlockTopicListEvent handler merges the result into the
 * per-tab lists, rebuilds the pinned rows and loads ads. Responses are accepted only when their
 * request time equals startTime and, where they carry one, their forum id equals blockId. Loading
 * ads swaps the plain topic adapter for a feeds adapter built around it, and currentAdapter()
 * picks whichever one is active.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.velmefen.seeyou.ui.activity.community.blockdetail.BlockDetailActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.dialog.AddScoreToast;
import com.velmefen.seeyou.ui.activity.community.event.CheckCircleJoinedEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.CommunityHttpEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.event.ForumCheckInEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockInfoEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.event.PublishTopicSuccessEvent;
import com.velmefen.seeyou.ui.activity.community.event.SetHospitalEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.publish.PublishActivity;
import com.velmefen.seeyou.ui.activity.community.rank.RankFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;
import com.velmefen.seeyou.ui.activity.community.search.SearchCircleWithinActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.IFindViewListener;
import com.quavolix.crsdk.listener.IHavedAdListenter;
import com.quavolix.crsdk.listener.OnBannerStateChangeListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** 
* 社区圈子主界面 
*/
@SuppressLint("ResourceAsColor")
public class CommunityBlockActivity extends PeriodBaseActivity
		implements View.OnClickListener, ExtendOperationController.ExtendOperationListener {

	/**
	 * Tabs of the topic list. Each value is also the child index of that tab's row in the
	 * drop-down menu: toggleMenu and updateMenuTabs compare the even child index with value(), so
	 * 0, 2, 4 and 6 must keep matching the menu layout.
	 */
	public static enum Tab{
		/**
		 * TAB_ALL sorts by review date and may send newestTopicId. The other three sort by publish
		 * date, and ELITE and HELP also send a filter tag (see requestTopicList).
		 */
		TAB_ALL(0), TAB_ELITE(2), TAB_HELP(4), TAB_NEW(6);
		private int value;
		private Tab(int value) {
			this.value = value;
		}
		public int value() {
			return value;
		}
	}
	
	//话题列表排序规则：时间
	public static final String sortReviewedDate = "reviewed_date_desc";
	/**
	 * Besides being sent as the sort order, this value is compared with the block's order_by at
	 * startup: a block ordered by publish date opens on the new tab unless a first tab was passed
	 * in.
	 */
	public static final String sortPublishDate = "publish_date_desc";

	/** 获取话题列表数 */
	private static final int pageSize = 20;
	
	final String TAG = "CommunityBlockActivity";

	/**
	 * Intent and saved-state key for the circle id. onSaveInstanceState writes the same key, so a
	 * recreated screen gets its id back.
	 */
	private static final String extraBlockId = "block_id";
	private static final String extraBlockModel = "block_model";
	/**
	 * Set only by startFromHome. It is passed on to loadBlockInfo and cleared once the first block
	 * info arrives, so later header requests are sent with false.
	 */
	private static final String extraFromHome = "from_home";
	private static final String extraFirstTab = "first_tab";
	/**
	 * Cursor sent for a fresh first page, and what getCursor returns when the list is empty.
	 */
	private static final String emptyValue = "";

	/**
	 * Filter tags sent with the topic request; onTopicsReceived compares the tag echoed in the
	 * event with these values to pick eliteTopics or helpTopics.
	 */
	private static final String filterElite = "elite";
	private static final String filterHelp = "help";


	/**
	 * @Description: 指定小组ID打开详情页
	 */
	public static void start(Context context, int blockId) {
		Intent intent = new Intent();
		intent.setClass(context, CommunityBlockActivity.class);
		// NEW_TASK lets callers start the screen from a context that is not an Activity, such as
		// the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(extraBlockId, blockId);
		context.startActivity(intent);
	}
	
	/**
	 * @Description: 从首页模块打开详情页
	 */
	public static void startFromHome(Context context, int blockId) {
		Intent intent = new Intent();
		intent.setClass(context, CommunityBlockActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(extraBlockId, blockId);
		// Marks the launch as coming from the home module; readIntentParams copies it into
		// fromHome for the first block info request.
		intent.putExtra(extraFromHome, true);
		context.startActivity(intent);
	}
	
	//指定小组数据打开
	public static void startWithModel(Context context, BlockModel blockModel) {
		Intent intent = new Intent();
		intent.setClass(context, CommunityBlockActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A passed model is shown at once by initFromCache without waiting for the header cache,
		// and its id takes precedence over any block_id extra.
		intent.putExtra(extraBlockModel, blockModel);
		context.startActivity(intent);
	}
	
	//指定首个Tab打开详情页
	public static void startWithTab(Context context, int blockId, Tab firstTab) {
		Intent intent = new Intent();
		intent.setClass(context, CommunityBlockActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(extraBlockId, blockId);
		// Enum constants are Serializable, so the tab travels as a serializable extra and
		// readIntentParams casts it back to Tab.
		intent.putExtra(extraFirstTab, firstTab);
		context.startActivity(intent);
	}

	/**
	 * 指定小组ID打开详情页的intent
	 */
	public static Intent createIntent(Context context, int blockId) {
		// Same intent as start() but returned instead of launched, for callers that start it
		// themselves.
		Intent intent = new Intent();
		intent.setClass(context, CommunityBlockActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(extraBlockId, blockId);
		return intent;
	}

	/**
	 * Application context, assigned first thing in readIntentParams. The ad config, image loads
	 * and analytics calls use it, so it must be set before any of them run.
	 */
	Context appContext;

	/** 当前展示的小组ID */
	public int blockId = -1;

	/** 标识是否来自首页 */
	private boolean fromHome = false;

	/** 小组详情数据加载标识 */
	boolean loading = false;

	/** 小组签到中标识 */
	boolean checkingIn = false;

	/** 界面是否已销毁 */
	boolean destroyed = false;

	/** 小组详情数据 */
	BlockModel blockModel;

	/** 栏目头部 */
	private View headerView;
	/**
	 * Check-in button. updateJoinState shows it only when the user has joined, the circle supports
	 * check-in and the user has not checked in yet.
	 */
	TextView signBlockText;
	private ImageView rightArrow;
	private ImageView addBlockIcon;
	private TextView typeName;
	private TextView typeIntroduce;
	private LoaderImageView blockIcon;
	private TextView hospitalTag;
	/**
	 * Starts true and is overwritten by the block model in bindBlockInfo, by the joined-check in
	 * onResume and by the join and exit events. It gates posting, check-in and the join button.
	 */
	boolean joined = true;

	private RelativeLayout rankModeAll;
	private RelativeLayout rankMode;
	private RelativeLayout rankList;
	private RelativeLayout rankMode2;
	private RelativeLayout rankList2;
	private LinearLayout rankListLayout;
	private LinearLayout rankListLayout2;
	/** 特殊人才展示 **/
	LinearLayout specialPerformance;
	private View rankDivider;
	private ImageView rankIcon;
	private ImageView rankIcon2;

	/** 底部"更多"模块相关UI */
	private View footerView;
	private ProgressBar footerProgress;
	private TextView footerText;

	private LoadingView loadingView;

	/** 列表界面顶部置顶模块 */
	private LinearLayout topContainer;
	float alphaValue;
	/**
	 * When set, a successful check-in shows this ad through CRController instead of the score
	 * toast.
	 */
	CRModel headerAd;

	RelativeLayout menuContainer;
	private LinearLayout menuBackground;
	private LinearLayout menuLayout;

	private LinearLayout blockInfoLayout;

	private AddScoreToast addScoreToast;

	/** 当前选中的栏目（全部：0, 精华：2, 求助：4, 新鲜：6） */
	int currentTab = Tab.TAB_ALL.value();
	/**
	 * 置顶广告数据
	 */
	List<CRModel> topAds = new ArrayList<CRModel>();

	/** 全部、精华、求助列表数据（置顶的话题在topTopics） */
	List<TopicModel> topics = new ArrayList<TopicModel>();
	/**
	 * Pinned rows of the header, rebuilt on every first-page load from the pinned topics taken out
	 * of topics. topContainer's child views are built from this list in fillTopHeader.
	 */
	List<TopicModel> topTopics = new ArrayList<TopicModel>();
	List<TopicModel> eliteTopics = new ArrayList<TopicModel>();
	/**
	 * Per-sort and per-filter copies of the loaded pages. The visible list is always topics; these
	 * lists only receive new posts in addNewTopic and are emptied in onDestroy.
	 */
	List<TopicModel> reviewedTopics = new ArrayList<TopicModel>();
	List<TopicModel> publishTopics = new ArrayList<TopicModel>();
	List<TopicModel> helpTopics = new ArrayList<TopicModel>();

	/** 头部广告缓存及展示状态 */
	HashMap<Integer, List<CRModel>> adCache = new HashMap<Integer, List<CRModel>>();
	/**
	 * Last known on-screen state of each pinned row index, so checkAdExposure reports an ad
	 * impression only when a row goes from hidden to visible. fillTopHeader marks every ad row as
	 * shown when it builds it.
	 */
	private HashMap<Integer, Boolean> adShown = new HashMap<Integer, Boolean>();

	/** 栏目列表数据 */
	CommunityBlockHomeModel homeModel = new CommunityBlockHomeModel();

	/** 列表适配器 */
	private BaseAdapter adapter;
	/**
	 * Adapter over the topics list itself. Because topics is only changed in place and never
	 * reassigned, this adapter stays bound and needs only notifyDataSetChanged.
	 */
	private TopicListAdapter topicAdapter;

	private ImageView rightIcon;
	private ImageView leftIcon;
	private RelativeLayout searchBar;
	private TextView titleText;

	/** 弹性动画只执行一次 */
	private boolean firstAnimation = true;

	int displayCount = 5;

	/**
	 * True once the list header has been added to the list. The first successful block info
	 * response adds the header only when this is still false.
	 */
	private boolean headerLoaded = false;

	/** 所有tab的话题列表最新的id */
	private int newestTopicId;

	//各Tab滚动位置的保存值
	private int allIndex, eliteIndex, helpIndex, newIndex;
	/**
	 * Saved scroll state for each tab: index is the first visible list position and offset is that
	 * row's top in pixels, so the list can return to the same row and sub-row position.
	 */
	private int allOffset, eliteOffset, helpOffset, newOffset;

	/**
	 * listView is the ListView inside this widget. All list calls go to listView, while refresh
	 * state, pull-to-refresh enabling and visibility go to pullListView.
	 */
	PullToRefreshListView pullListView;
	ListView listView;

	/**
	 * 实时请求的唯一ID
	 */
	private long startTime;

	//首个Tab定制
	private Tab firstTab;

	/**
	 * Whether the tab drop-down is open; toggleMenu and closeMenu use it to decide which animation
	 * to run.
	 */
	private boolean menuOpen = false;
	/**
	 * Created by loadAds and reused by loadTailAds. It stays null until the first refresh that
	 * returns topics, so onResume, onPause and onDestroy check it before use.
	 */
	CRRequestConfig crRequestConfig;

	/**
	 * Callback used by animateHeight when the animated height reaches its target.
	 */
	interface OnAnimationListener {
		void onAnimationEnd();
	}
	
	/**
	 * Every return to the screen clears the destroyed flag, starts a delayed refresh and re-checks
	 * whether the user has joined this circle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		destroyed = false;
		try {
			// The exception handling around these calls keeps a failure in one of them from
			// breaking the resume. The joined check runs with the current user id and is answered
			// by the CheckCircleJoinedEvent handler.
			UtilEventDispatcher.getInstance().onActivityStateChanged(this,false);
			postDelayedRefresh();
			CommunityController.getInstance().checkCircleJoined(getApplicationContext(), blockId, BeanManager.getUtilSaver().getUserId(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The feeds adapter exists only after ads were loaded, so the instanceof test also covers
		// the plain topic adapter.
		if (adapter != null && adapter instanceof FeedsAdapter){
			((FeedsAdapter) adapter).setResumed(true);
		}
		if (crRequestConfig != null){
			crRequestConfig.setResumed(true);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Tells the ad adapter and ad config that the screen is no longer in front; onResume sets
		// them back to true.
		if (adapter != null && adapter instanceof FeedsAdapter){
			((FeedsAdapter) adapter).setResumed(false);
		}
		if (crRequestConfig != null){
			crRequestConfig.setResumed(false);
		}
	}
	
	//已加入圈子状态
	public void onEventMainThread( CheckCircleJoinedEvent event ){
		// Answer to the joined check started in onResume. Only the answer for this circle updates
		// the join button.
		try {
			//当前圈子
			if( event.forumId == blockId ){
				joined = event.isJoined;
				updateJoinState();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 置顶广告数据曝光
	 */
	public void checkAdExposure(){
		// Walks the pinned rows after scrolling stops and reports an ad impression for each ad row
		// that has just come into view.
		try {
			if( adCache!=null && adCache.size() > 0
					&& topTopics!=null && topTopics.size() > 0 ){
				// Row i of topContainer is read as topTopics entry i, so this mapping holds only
				// while every pinned topic has its own row, as on the all tab where shouldShowTop
				// accepts every entry.
				int count = topContainer.getChildCount();
				for (int i=0; i<count; ++i ){
					TopicModel topic = topTopics.get(i);
					if( topic.crModel != null ){
						boolean show = ViewUtilController.isViewVisibleOnScreen(topContainer.getChildAt(i), this);						
						// Reports only on a change from hidden to visible. Example: a row seen
						// visible, scrolled away (false) and back (true) is reported again, while
						// staying visible across two scroll stops is reported once.
						if( show && !adShown.get(i) ){
							topic.crModel.forum_id = blockId;
							CRController.getInstance().reportAction( topic.crModel, ACTION.SHOW );
						}
						adShown.put( i, show );
					}
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the id is saved; the topic lists and header are loaded again after recreation.
		outState.putInt(extraBlockId, blockId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			super.onRestoreInstanceState(savedInstanceState);
			// Overwrites the id read from the intent in onCreate with the saved one.
			blockId = savedInstanceState.getInt(extraBlockId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_community_block;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//请求唯一ID
		startTime  = System.currentTimeMillis();

		// Registers for app-wide operations handled in onOperation; onDestroy removes the
		// listener.
		ExtendOperationController.getInstance().addListener(this);

		// The request id is set just before this so that every request made from here on carries
		// it. Reading the intent comes before pushBlockId because it sets blockId.
		readIntentParams();
		
		// Pushes this circle's id onto the controller's stack; onDestroy pops it, so the two calls
		// must stay paired.
		CommunityController.getInstance().pushBlockId(blockId);

		// Views must exist before initData, which binds the adapter to listView and may bind the
		// header from a model or the cache.
		initTitleBar();
		initData();		
	}

	/** 
	* @Title: initTitleBar 
	* @Description: 初始化标题栏及列表 
	*/
	private void initTitleBar() {
		try {
			// Replaces the standard title bar with the circle layout; the title, icons and menu
			// views below are looked up from it.
			getTitleBar().setCustomTitleBar(R.layout.layout_community_block_header);
			leftIcon = (ImageView) findViewById(R.id.ivLeft);
			rightIcon = (ImageView) findViewById(R.id.ivRight);
			rightIcon.setVisibility(View.INVISIBLE);
			titleText = (TextView) findViewById(R.id.tvTitle);
			// The title shows the current tab name. updateTitle keeps it in step when the tab
			// changes.
			titleText.setText("全部");
			menuContainer = (RelativeLayout) findViewById(R.id.rl_menu_container);
			// The tab menu stays hidden until the title is tapped (toggleMenu).
			menuContainer.setVisibility(View.GONE);
			menuBackground = (LinearLayout) findViewById(R.id.ll_menu_bg);
			menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
			loadingView = (LoadingView) findViewById(R.id.loadingView);

			//栏目头部数据
			initListHeader();
			
			//底部加载更多
			footerView =  ViewFactory.from(this).getLayoutInflater().inflate( R.layout.listfooter_more,null);
			footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
			footerText = (TextView) footerView.findViewById(R.id.load_more);

			//设置初始状态
			footerProgress.setVisibility(View.GONE);
			// The footer is created before initListView because that method adds it to the list.
			// It stays hidden until setFooterState shows it.
			footerView.setVisibility(View.GONE);

			//初始化列表
			initListView();

			//绑定事件
			bindClickListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void bindBlockHeader(BlockModel block){
		// The title becomes clickable for the tab menu and gets a down-arrow icon, and the publish
		// icon is shown only once block data exists.
		titleText.setOnClickListener(this);
		ViewUtilController.setCompoundDrawablesWithBounds(titleText, null, null, SkinManager.getInstance().getDrawable(R.drawable.calendar_down), null );
		updateTitle();
		rightIcon.setVisibility(View.VISIBLE);
		
		// The expert row is shown only when the block has experts and the list is not empty; an
		// empty list hides it even when has_expert is true.
		if( block.has_expert ){
			if( block.expert.size() > 0 ){
				rankMode.setVisibility(View.VISIBLE);
			}else{
				rankMode.setVisibility(View.GONE);
			}
		}else{
			rankMode.setVisibility(View.GONE);
		}
	}

	/** 
	* @Title: initListHeader 
	* @Description: 初始化列表header 
	*/
	private void initListHeader() {
		try {
			// The header is built once; repeated calls keep the views already found.
			if (headerView == null) {
				headerView = ViewFactory.from(this).getLayoutInflater().inflate(R.layout.layout_community_block_list_header, null);

				topContainer = (LinearLayout) headerView.findViewById(R.id.linearHeaderTop);
				// Cleared before any pinned rows exist; fillTopHeader and the header-banner
				// callback in loadAds both replace this container's children.
				topContainer.removeAllViews();

				blockInfoLayout = (LinearLayout)headerView.findViewById(R.id.llQuanInfo);//圈子信息跳转

				blockIcon = (LoaderImageView)headerView.findViewById(R.id.ivIcon);
				hospitalTag = (TextView)headerView.findViewById(R.id.tv_my_hospital_icon);
				rightArrow= (ImageView)headerView.findViewById(R.id.ivRightarrow);
				signBlockText = (TextView)headerView.findViewById(R.id.tvSignBlock);
				addBlockIcon = (ImageView)headerView.findViewById(R.id.tvAddBlock);	
				
				typeName = (TextView)headerView.findViewById(R.id.tvTypeName);
				typeIntroduce = (TextView)headerView.findViewById(R.id.tvTypeIntroduce);
				
				specialPerformance = (LinearLayout)headerView.findViewById(R.id.ll_special_performance);
				specialPerformance.setVisibility(View.GONE);
				
				rankModeAll = (RelativeLayout)headerView.findViewById(R.id.rl_rank_mode_all);
				
				rankMode = (RelativeLayout)headerView.findViewById(R.id.rl_rank_mode);
				rankList = (RelativeLayout)headerView.findViewById(R.id.rl_rank_list);
				rankListLayout = (LinearLayout)headerView.findViewById(R.id.ll_rank_list);
				rankMode2 = (RelativeLayout)headerView.findViewById(R.id.rl_rank_mode_2);
				rankList2 = (RelativeLayout)headerView.findViewById(R.id.rl_rank_list_2);
				rankListLayout2 = (LinearLayout)headerView.findViewById(R.id.ll_rank_list_2);
				rankDivider = headerView.findViewById(R.id.view_rank);
				rankIcon = (ImageView)headerView.findViewById(R.id.ivRankIcon);
				rankIcon2 = (ImageView)headerView.findViewById(R.id.ivRankIcon2);
				
				searchBar = (RelativeLayout)headerView.findViewById(R.id.search_bar);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * @Title: checkIn 
	 * @Description: 小组签到 
	 */
	final void checkIn() {
		// Without a network a toast is shown and no request is sent. The result comes back as a
		// ForumCheckInEvent.
		if (!NetWorkStatusUtil.isConnected(this)) {
			ToastUtils.showToast(this, getResources().getString(R.string.network_error_no_network));
		} else {
			CommunityController.getInstance().postCheckin(getApplicationContext(), blockId);
		}
	}

	/**
	 * 针对小组签到执行的回调
	 * @param event
	 */
	public void onEventMainThread(ForumCheckInEvent event) {
		try {
			// Ignores check-in results for other circles. The flag is cleared for success and
			// failure alike.
			if( event.forumId == blockId ){
				checkingIn = false;

				HttpResult result = event.httpResult;
				if (result.isSuccess()) {

					//设置已签到状态
					homeModel.data.is_checkin = true;
					// Both the home model and the block model are marked, so updateJoinState hides
					// the check-in button and shows the arrow.
					blockModel.is_checkin = true;

					updateJoinState();

					//签到上报
					CRPositionModel crModel = CRPositionModel.newBuilder()
							.withPageId( CR_ID.BLOCK_HOME.value() )
							.withPosId( CR_ID.BLOCK_SIGN.value() )
							.withForumId(blockId).withLocalKey("1").build();
					// Reports the check-in position to the ad controller with this forum id.
					CRController.getInstance().reportPosition( crModel );

					//签到动画提示
					if( headerAd != null ){
						// With a header ad the check-in shows that ad instead of the score toast.
						CRController.getInstance().showCheckInAd(this, headerAd, crRequestConfig);
					}else{
						if (result.getEntry() != null && result.getEntry().responseHeaders != null && result.getEntry().responseHeaders.size() > 0) {
							// The score comes from the response header. Example: a header "5"
							// gives a toast showing 5; "0", a missing header or no headers at all
							// give a toast showing 2.
							String responseHeadScore = result.getEntry().responseHeaders.get("X-MY-Checkin-Score");
							if (responseHeadScore != null && Integer.valueOf(responseHeadScore) > 0) {
								addScoreToast = new AddScoreToast(this, Integer.valueOf(responseHeadScore), new Handler(), 1000l);
							} else {
								addScoreToast = new AddScoreToast(this, 2, new Handler(), 1000l);
							}
						} else {
							addScoreToast = new AddScoreToast(this, 2, new Handler(), 1000l);
						}
						addScoreToast.show();
					}
				} else {
					// A toast is shown here only when the result has no error message.
					if (StringUtils.isEmpty(result.getErrorMsg())) {
						ToastUtils.showToast(getApplicationContext(), "签到失败");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	* @Title: bindClickListeners 
	* @Description: 绑定点击事件
	*/
	private void bindClickListeners() {
		//顶部Tab
		leftIcon.setOnClickListener(this);
		rightIcon.setOnClickListener(this);
		titleText.setOnClickListener(this);
		
		//热门搜索
		searchBar.setOnClickListener(this);
		
		//小组基本信息
		blockIcon.setOnClickListener(this);
		addBlockIcon.setOnClickListener(this);
		blockInfoLayout.setOnClickListener(this);
		signBlockText.setOnClickListener(this);
		// Tapping the loading view (such as the empty or offline state) resets the newest topic id
		// and reloads block info.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAndReload();
			}
		});
		
		//排行榜
		rankMode.setOnClickListener(this);
		rankMode2.setOnClickListener(this);

		// Tapping the title bar scrolls the list back to the top with an animation.
		getTitleBarCommon().setOnTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToTop(true);
			}
		});
	}

	/**
	 * 列表点击跳转详情
	 * @param topic
	 */
	private void openTopic(final TopicModel topic){
		try {
			LogUtils.debug(TAG, "选中帖子ID为：" + topic.id);

			// Analytics for opening a topic: user identity, whether logged in (user id greater
			// than 0) and the source.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("身份", "" + BeanManager.getUtilSaver().getUserIdentify(getApplicationContext()));
			params.put("登录", BeanManager.getUtilSaver().getUserId(getApplicationContext()) <= 0 ? "否": "是");
			params.put("来源", "圈子");
			MobclickAgent.onEvent(getApplicationContext(), "ckzt", params);

			// Opens the detail page with a listener so that a topic deleted there is also removed
			// here.
			TopicDetailActivity.openWithListener(CommunityBlockActivity.this, StringUtils.toInt(topic.id), new TopicDetailActivity.onTopicListener() {
				@Override
				public void onTopicDeleted() {
					try {
						if (!destroyed) {
							//本地删除话题
							topics.remove(topic);
							// After removal the list and pinned rows are rebuilt with saveCache
							// false, so no scroll-to-top runs, and the empty or normal state is
							// refreshed.
							topTopics.remove(topic);
							onTopicsLoaded(false, false);
							refreshListState();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onTopicCollected() {
				}

				@Override
				public void onCircleJoined(String topicId, String forumId) {
				}

				@Override
				public void onCollectCancelled() {
				}

				@Override
				public void onTopicClosed() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * @Title: checkJoinedOrPrompt 
	 * @Description: 检查当前是否加入/显示提示对话框
	 * @return 
	 */
	private boolean checkJoinedOrPrompt( String prompt ){
		// Returns true only when the login and nickname check passes and the user has joined. When
		// not joined it shows the join dialog and returns false; when the check fails it returns
		// false with no dialog here.
		if (CommunityController.getInstance().checkLoginAndNickName(getApplicationContext(), "登录后才能发表新话题哦~", "请先设置你的昵称哦~")) {
			if (joined) {
				return true;
			} else {
				showJoinDialog(prompt);
			}
		} 
		
		// Reached when the check failed or the join dialog was shown.
		return false;
	}
	
	private void showJoinDialog( String prompt ){
		XiuAlertDialog dialog = new XiuAlertDialog(this, "提示", prompt);
		dialog.setClickListener(new XiuAlertDialog.onDialogClickListener() {
			@Override
			public void onOk() {
				// Confirming joins the circle; the join result arrives as a CircleAddEvent.
				joinCircle();
			}
			
			@Override
			public void onCancle() {
			}
		});
		dialog.setOkText("加入圈子");
		dialog.setCancelText("　取消　");
		dialog.show();
	}
	
	/** 
	* @Title: publishTopic 
	* @Description: 发新话题 
	*/
	private void publishTopic() {
		if (checkJoinedOrPrompt("加入话题所在的圈子后才能发布新话题哦")) {
			// Posting is refused when the user is below the circle's level and a level limit is
			// set. Example: limit 3 gives a toast with the circle name followed by the level 3
			// message; a limit of 0 never blocks.
			if (!blockModel.is_upto_level
					&& blockModel.limit_publish_rate > 0) {
				ToastUtils.showToast(getApplicationContext(), blockModel.name
						+ "等级" + blockModel.limit_publish_rate
						+ "级以上才能发帖哦~");
			} else {
				// A post started from the help tab is opened as a help request.
				boolean forHelp = currentTab == Tab.TAB_HELP.value() ? true : false;
				PublishActivity.start(this,
					blockId, homeModel.data.name, homeModel.tags, 
					homeModel.data.must_tag, homeModel.data.limit_image, 
					homeModel.data.is_open_mood, homeModel.data.is_open_share, 
					homeModel.data.is_anonymous, homeModel.data.anonymous_level, forHelp);
			}
		}
	}

	public void onEventMainThread(PublishTopicSuccessEvent event) {
		// Only new posts in this circle are inserted locally.
		if (event.forumId == blockId) {
			//刷新列表
			addNewTopic(event.topicModel);
		}
	}

	/** 
	* @Title: addNewTopic 
	* @Description: 发布新帖后更新列表 
	*/
	private void addNewTopic(TopicModel model) {
		if (model == null) return;
		try {
			// 2 is the elite tab's value, so a new post is not inserted while elite is shown.
			if (currentTab != 2) {
				//精华栏目下不插入新帖
				if (model.for_help && helpTopics.size() > 0) {
					// New posts are inserted at the front only into lists that already hold a
					// page, so an empty list keeps its empty state until the next load. The help
					// list takes the post only when it is marked for help.
					helpTopics.add(0, model);
				}
				if (topics.size() > 0) {
					topics.add(0, model);
				}
				if (publishTopics.size() > 0) {
					publishTopics.add(0, model);
				}
				if (reviewedTopics.size() > 0) {
					reviewedTopics.add(0, model);
				}
			}
			// Rebuilds the adapter and pinned rows without scrolling, then updates the empty state
			// and footer.
			onTopicsLoaded(false, false);
			refreshListState();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	* @Title: closeActivity 
	* @Description: 关闭界面 
	*/
	private void closeActivity() {
		try {	
			// The exception handling keeps a failing finish from crashing the back and close
			// actions.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen directly, even when the tab menu is open.
		closeActivity();
	}

	/** 
	* @Title: scrollToTop 
	* @Description: 列表滚动到顶部 
	*/
	private void scrollToTop(final boolean animSmooth) {
		// No scroll when the list is empty or not yet created.
		if (listView == null || listView.getCount() <= 0) {
			return;
		}
		// Posted so that it runs after any pending layout of the list.
		listView.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (animSmooth) {
						if (pullListView != null
								&& pullListView.getRefreshableView() != null
								&& pullListView.getRefreshableView()
								.getHeaderViewsCount() > 0) {
							// Scrolls to the last header view rather than to row 0. Example: with
							// one header view the target is position 0; with two it is position 1.
							listView.smoothScrollToPosition(pullListView.getRefreshableView().getHeaderViewsCount() - 1);
						} else {
							listView.smoothScrollToPosition(0);
						}
					} else {
						if (pullListView != null
								&& pullListView.getRefreshableView() != null
								&& pullListView.getRefreshableView()
								.getHeaderViewsCount() > 0) {
							// Same target as the smooth branch but jumps there at once.
							listView.setSelection(pullListView.getRefreshableView()
									.getHeaderViewsCount() - 1);
						} else {
							listView.setSelection(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 
	* @Title: restoreScrollPosition 
	* @Description: 恢复当前栏目保存的滚动位置
	*/
	final void restoreScrollPosition() {
		// Reads the index and offset saved for the current tab, using the same tab branches as
		// saveScrollPosition.
		int offset = 0;
		int index = 0;
		if (currentTab == Tab.TAB_ALL.value()) {
			index = allIndex;
			offset = allOffset;
		} else if (currentTab == Tab.TAB_ELITE.value()) {
			index = eliteIndex;
			offset = eliteOffset;
		} else if (currentTab == Tab.TAB_HELP.value()) {
			index = helpIndex;
			offset = helpOffset;
		} else if (currentTab == Tab.TAB_NEW.value()) {
			index = newIndex;
			offset = newOffset;
		}
		// No restore when there is no adapter or the saved index is past the adapter's count.
		if (currentAdapter() == null || index > currentAdapter().getCount()) {
			return;
		}
		final int position = index;
		final int top = offset;
		// Posted so that the selection is applied after the list has laid out its rows.
		listView.post(new Runnable() {
			@Override
			public void run() {
				try {
					listView.setSelectionFromTop(position, top);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			// The icon and the info row both open the circle detail page.
			int rid = v.getId();
			if (rid == R.id.ivIcon) {
				//小组详情
				MobclickAgent.onEvent(getApplicationContext(), "qz-qzjs");
				BlockDetailActivity.start(getApplicationContext(), blockId);

			} else if (rid == R.id.llQuanInfo) {
				//小组详情 
				MobclickAgent.onEvent(getApplicationContext(), "qz-qzjs");
				BlockDetailActivity.start(getApplicationContext(), blockId);

			} else if (rid == R.id.tvAddBlock) {
				//加入小组
				YouMentEventUtils.getInstance().sendUmengEvent(getApplicationContext(), "qz-jr", -334, null);
				// The add button only acts when the user has not joined; onJoinedClick then joins.
				if (!joined) {
					onJoinedClick();
				}
			
			} else if (rid == R.id.tvTitle) {
				toggleMenu();

			} else if (rid == R.id.ivLeft) {
				closeActivity();
				
			} else if (rid == R.id.ivRight) {
				//发布话题
				MobclickAgent.onEvent(getApplicationContext(), "fb");
				MobclickAgent.onEvent(getApplicationContext(), "qz-fb");
				YouMentEventUtils.getInstance().sendUmengEvent(getApplicationContext(), "dl", -323, "发布新话题");
				// Posting needs login and no pending phone binding. A same-city circle whose user
				// has not bound a phone shows the bind dialog instead of the publish flow.
				boolean login = CommunityController.getInstance().requireLogin(getApplicationContext());
				if ( login && !CommunityEventDispatcher.getInstance().isNeedGotoBindPhone(this)) {
					if (blockModel != null && blockModel.is_same_city && !blockModel.is_bind_phone) {
						XiuAlertDialog dialog = new XiuAlertDialog(CommunityBlockActivity.this, R.string.prompt, R.string.bind_prompt);
						dialog.setOkTextRes(R.string.bind_now).setCancelText("    取消    ").setClickListener(new XiuAlertDialog.onDialogClickListener() {

							@Override
							public void onOk() {
								CommunityEventDispatcher.getInstance().jumpToBindPhone(getApplicationContext());
							}
							
							@Override
							public void onCancle() {
								
							}
						}).show();
					} else {
						publishTopic();
					}
				}
			} else if (rid == R.id.tvSignBlock) {
				//点击签到
				LogUtils.debug("CommunityBlock Checkin onclick");
				MobclickAgent.onEvent(getApplicationContext(), "qz-qd");
				// Check-in checks login, nickname, joined state and an unfinished check-in before
				// sending the request.
				tryCheckIn( new ISignUpListener() {
					@Override
					public void onSignUp(boolean accept) {
						if (accept) {
							//签到
							checkIn();
						}
					}
				});
			} else if ( rid == R.id.search_bar ){
				//热门搜索
				MobclickAgent.onEvent(getApplicationContext(), "qz-ss");
				// Searches within this circle and passes the circle's tags.
				SearchCircleWithinActivity.launch(getApplicationContext(), blockId, homeModel.tags);
			} else if ( rid == R.id.rl_rank_mode ) {
				if (CommunityController.getInstance().requireLogin(getApplicationContext())) {
					// The rank page gets a tab for experts and one for helpers, each only when
					// that list is non-empty and enabled. With no tabs the page is not opened, but
					// the analytics event is still sent.
					List<String> cats = new ArrayList<String>();
					if (blockModel.expert.size() > 0 && blockModel.has_expert) {
						cats.add(getResources().getString(R.string.daren_rank_list));
					}
					if (blockModel.help_ranking_list.size() > 0 && blockModel.is_help_expert) {
						cats.add(getResources().getString(R.string.bangbang_rank_list));
					}
					if (cats.size() > 0) {
						RankFragmentActivity.startWithTabs(this, "" + blockId, joined, cats);
					}
					MobclickAgent.onEvent(appContext, "qz-drt");
				}
			} else if ( rid == R.id.rl_rank_mode_2 ) {
				if (CommunityController.getInstance().requireLogin(getApplicationContext())) {
					List<String> cats = new ArrayList<String>();
					if (blockModel.expert.size() > 0 && blockModel.has_expert) {
						cats.add(getResources().getString(R.string.daren_rank_list));
					}
					if (blockModel.help_ranking_list.size() > 0 && blockModel.is_help_expert) {
						cats.add(getResources().getString(R.string.bangbang_rank_list));
					}
					if (cats.size() > 0) {
						RankFragmentActivity.startWithTabs(this, "" + blockId, joined, cats);
					}
					MobclickAgent.onEvent(appContext, "qz-drt");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback type passed to tryCheckIn from the check-in button.
	 */
	interface ISignUpListener{
		void onSignUp(boolean accept);
	}

	/** 
	* @Title: refreshListState 
	* @Description: 刷新列表状态（无网状态，空数据状态，数据正常） 
	*/
	final void refreshListState() {
		try {
			// Any call here ends the loading state, whether the data came in or not.
			clearLoading();
			// An empty list disables pull-to-refresh and shows an offline or empty status in the
			// loading view. The empty text depends on the tab: elite, help, or a general message
			// for all and new.
			if (topics.size() == 0) {
				pullListView.setPullToRefreshEnabled(false);
				if (!NetWorkStatusUtil.isConnected(getApplicationContext())) {
					//无网络
					loadingView.setStatus(this, 30300001);
				} else {
					// The offline status is chosen before these tab-specific empty messages.
					if (currentTab == Tab.TAB_ELITE.value()) {
						loadingView.setStatusWithText(this, 20200001, "还没有精华帖哦~");
					} else if (currentTab == Tab.TAB_HELP.value()) {
						loadingView.setStatusWithText(this, 20200001, "还没有求助帖哦~");
					} else {
						loadingView.setStatusWithText(this, 20200001,
								getResources().getString(R.string.circle_no_topic));
					}
					// With no topics the special-talent and rank rows are hidden as well.
					specialPerformance.setVisibility(View.GONE);
					rankDivider.setVisibility(View.GONE);
					rankMode.setVisibility(View.GONE);
					rankMode2.setVisibility(View.GONE);
				}
				if (pullListView != null) {
					pullListView.setVisibility(View.VISIBLE);
				}
			} else {
				//有数据
				loadingView.hide();
				if (pullListView != null) {
					pullListView.setVisibility(View.VISIBLE);
				}
			}
			if (pullListView != null) {
				pullListView.onRefreshComplete();
			}
			// The footer always ends in the loaded state here: shown with the no-more text when
			// there are topics and hidden when there are none.
			setFooterState(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取参数
	 */
	private void readIntentParams() {
		try {
			// The id is read in order: the block_id extra (0 if missing), then a passed model's
			// id, then a numeric group id from a URI protocol link. Each later source overrides
			// the earlier one.
			appContext = this.getApplicationContext(); 
			Intent intent = getIntent();
			// A missing extra gives 0, which requestBlockData treats as invalid and answers with
			// the empty state instead of a request.
			blockId = intent.getIntExtra(extraBlockId, 0);
			fromHome = intent.getBooleanExtra(extraFromHome, false);
			
			//指定数据打开
			blockModel = (BlockModel)intent.getSerializableExtra(extraBlockModel);
			if(blockModel != null){
				blockId = blockModel.id;
			}

			//首个Tab
			firstTab = (Tab)intent.getSerializableExtra(extraFirstTab);

			//路由支持
			if( UIInterpreterParam.isUriProtocol( getIntent() )){
				String id =  UIInterpreterParam.getValue(  UIParam.COMMUNITY_GROUP_ID,getIntent());
				// Only a non-empty, numeric value replaces the id; anything else keeps the id from
				// the extras.
				if(!StringUtils.isEmpty(id)
						&& StringUtils.isNumeric(id)){
					blockId = StringUtils.toInt(id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			// A passed model fills the home model before the header is bound.
			if(blockModel != null){
				homeModel.data = blockModel;		
				blockId = blockModel.id;
			}
			
			// The topic adapter is set before the cache is read so that cached pages have a list
			// to show in.
			bindAdapter();		
			//初始化缓存数据(头部及第一页话题)
			initFromCache();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加列表头部
	 */
	private void addHeaderView() {
		try {
			// The header is added only when the list has no header views yet, so calling this
			// again adds nothing.
			if(listView.getHeaderViewsCount() == 0)
				listView.addHeaderView(headerView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 小组详情数据
	 * @param event
	 */
	public void onEventMainThread(GetBlockInfoEvent event) {	
		try {
			// Responses made for another screen instance carry another request time and are
			// ignored.
			if( event.requestTime == startTime ){
				if( event.httpResult != null && event.httpResult.isSuccess() ){
					CommunityBlockHomeModel homeModel = event.homeModel;
					clearLoading();
					// An empty body still ends the loading state but leaves the header and topics
					// as they are.
					if (homeModel == null || homeModel.isEmpty()) {
						return;
					}
					// Later header requests are no longer sent as coming from home.
					fromHome = false;
					LogUtils.debug(TAG, "加载头部信息完成！！");
					// The starting tab is chosen here only when nothing was shown before (no
					// passed model and no cached header); otherwise initFromCache already chose
					// it.
					if (blockModel == null  && homeModel.data!=null ) {
						if (firstTab != null) {
							switchTab(firstTab);
						} else if ( sortPublishDate.equals(homeModel.data.order_by) ) {
							switchToNew();
						}
					}

					// The server's block replaces the model; homeModel keeps its own object but
					// takes the new data and tags.
					blockModel = homeModel.data;
					this.homeModel.data = homeModel.data;
					this.homeModel.tags = homeModel.tags;

					//初次加载头部
					if( !headerLoaded ){
						// First header: start the refresh state, add the header view and show the
						// list.
						stopRefresh();
						addHeaderView();
						pullListView.setVisibility(View.VISIBLE);
						refreshAdapter();
						headerLoaded = true;
					}
					// Binding happens on every response, so join, check-in and rank state follow
					// the server.
					bindBlockInfo(blockModel);
					if (this.homeModel.tags.size() > 0) {
						// Non-empty tag lists are passed to other listeners as operation -111.
						ExtendOperationController.getInstance().dispatchOperation(-111, this.homeModel.tags);
					}
					updateTitle();	

					// Topics are loaded after block info, whether the info request succeeded or
					// not; fromCache is true on both paths.
					reloadTopics(false, true);	
				}else{
					// On failure the topics are still requested, and the list state shows offline
					// or empty if there is no data.
					reloadTopics(false, true);	
					//加载失败标识
					refreshListState();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * @Title: requestBlockInfo 
	 * @Description: 请求接口数据 
	 */
	private void requestBlockInfo() {
		// Sends this screen's request time so the response can be matched in the GetBlockInfoEvent
		// handler.
		CommunityController.getInstance().loadBlockInfo(getApplicationContext(), blockId, 0,  fromHome, startTime);
	}

	/** 
	 * @Title: reloadTopics 
	 * @Description: 重新加载话题
	 */
	private void reloadTopics(boolean enableRefresh, boolean fromCache){
		// enableRefresh starts the refresh state before requesting the first page.
		if (enableRefresh) {
			stopRefresh();
		}
		requestTopicList(false, fromCache);
	}

	/** 
	* @Title: fillTopHeader 
	* @Description: 加载头部置顶话题数据
	*/
	final void fillTopHeader() {
		try {
			// With no pinned topics the container is cleared and hidden.
			if (topTopics.size() == 0) {
				topContainer.removeAllViews();
				topContainer.setVisibility(View.GONE);
			} else {
				topContainer.setVisibility(View.VISIBLE);
				topContainer.removeAllViews();
				// Stays false when every pinned topic is skipped by shouldShowTop, which then
				// hides the container.
				boolean added = false;
				for (int i = 0; i < topTopics.size(); i++) {
					// An analytics event is sent for every pinned topic, including ones that are
					// not shown.
					MobclickAgent.onEvent(getApplicationContext(), "qz-ad");
					TopicModel top = topTopics.get(i);
					// Ad rows are shown only on the all tab; other tabs show only the non-ad
					// pinned topics.
					if (shouldShowTop(top)) {
						View view = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_block_list_header_top, null);
						RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_ding);
						TextView title = (TextView) view.findViewById(R.id.tvTopTopicTitle);
						String name = "";
						if ( top.crModel != null){
							// Building an ad row counts as seen: the index is marked shown and an
							// impression is reported with this forum id.
							adShown.put( i, true);
							top.crModel.forum_id = blockId;
							CRController.getInstance().reportAction(top.crModel, ACTION.SHOW);
							name = top.crModel.content;
						}else{
							// Link pins show the link title when it has one, otherwise the topic
							// title.
							if (!TextUtils.isEmpty( top.link.title)){
								name = top.link.title;
							}else{
								name = top.title;
							}
						}
						

						IconTextSpan span;
						// The label is the ad's own tag title, or the promotion text for ads and
						// for topics marked is_ad, or the pinned label for normal topics.
						if ( top.crModel != null) {
							if (!StringUtil.isEmpty(top.crModel.tag_title)) {
								span = new IconTextSpan(
									getApplicationContext(), R.color.tag_ad, 
									top.crModel.tag_title);
							} else {
								span = new IconTextSpan(
									getApplicationContext(), R.color.tag_ad, 
									getResources().getString(R.string.tag_tuiguang_str));
							}
						} else if ( top.is_ad ){
							span = new IconTextSpan(
								getApplicationContext(), R.color.tag_ad, 
								getResources().getString(R.string.tag_tuiguang_str));
						} else {
							span = new IconTextSpan(
								getApplicationContext(), R.color.tag_zhiding, "置顶");
						}
						span.setSpacing(5);
						// The leading space is the character that the label span replaces, so the
						// span covers exactly index 0 to 1.
						SpannableString spannable = new SpannableString(" " + name);
						spannable.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						title.setText(spannable);
						View topLine = view.findViewById(R.id.topLine);
						// The separator line is hidden for index 0 only.
						if (i == 0){
							topLine.setVisibility(View.GONE);
						}else{
							topLine.setVisibility(View.VISIBLE);
						}
						layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//跳转置顶话题详情
								onTopicClick(top);
							}
						});
						LogUtils.debug(TAG, "加入置顶数据：" + i);
						topContainer.addView(view);
						added = true;
					}
				}
				// Hides the container when no row was added.
				if (!added) {
					topContainer.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean shouldShowTop(TopicModel top) {
		// Tab value 0 is TAB_ALL: every pinned entry shows there, and on other tabs only entries
		// without an ad model show.
		if (currentTab == 0 || top.crModel == null) {
			return true;
		} else {
			return false;
		}
	}

	/** 
	* @Title: onTopicClick 
	* @Description: 话题点击
	*/
	private void onTopicClick(TopicModel top) {
		try {
			// Ad rows report a click, record statistics and hand the ad to the dispatcher. Link
			// pins open by type: 1 a URL, 2 the in-app web view. Everything else opens the topic
			// detail.
			if ( top.crModel != null ){
				top.crModel.forum_id = blockId;
				CRController.getInstance().reportAction(top.crModel, ACTION.CLICK);
				AppStatisticsController.getInstance().recordEvent(this, 
					top.crModel.type, "004000", 0, 
					top.crModel.id, top.crModel.attr_text, top.crModel.attr_id);
				CommunityEventDispatcher.getInstance().handleClickAD(getApplicationContext(), top.crModel);
			} else if (!StringUtils.isEmpty( top.link.url)) {
				if (top.link.type == 1) {
					// 链接型置顶
					Helper.openUrl(getApplicationContext(), top.link.url);
				} else if (top.link.type == 2) {
					// WebView型置顶
					CommunityEventDispatcher.getInstance().jumpToWebview(getApplicationContext(), top.link.url, top.link.title, false, null);
				} else {
					// A link with an unknown type falls back to the topic detail page.
					openTopic(top);
				}
			} else {
				openTopic(top);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param hasMore
	 *            是否为加载更多
	 */
	private void onTopicsLoaded(boolean hasMore, boolean saveCache) {
		try {
			// Pinned rows are rebuilt only for a first page; loading more keeps them.
			refreshAdapter();
			if (!hasMore) {
				fillTopHeader();
			}

			// 停止刷新
			if (pullListView.isRefreshing()) {
				// Ends a pull-to-refresh that is still running.
				pullListView.onRefreshComplete();
			}
			
			//向上滚动
			if (!hasMore && saveCache) {
				// Only a fresh page from a real load (saveCache true) scrolls to the top, 200 ms
				// later so the list has laid out. Local edits pass false and keep the position.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollToTop(true);
					}
				}, 200L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any result, failure or invalid id clears this flag so that requestBlockData and load-more
	 * can start again.
	 */
	private void clearLoading() {
		// 清除加载标记
		loading = false;
	}

	/**
	 * 更新加入状态
	 */
	private void updateJoinState(){

		// The three header controls depend on membership and check-in. Not joined shows the add
		// button. Joined and not checked in, in a circle with check-in, shows the check-in button.
		// Every other joined case shows the arrow.
		if (!joined) {
			//未加入
			LogUtils.debug(TAG, "圈子未加入");
			addBlockIcon.setVisibility(View.VISIBLE);

			signBlockText.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);
		} else {
			LogUtils.debug(TAG, "圈子已加入: ");
			// With no block model, a joined user sees the arrow.
			if (blockModel!=null) {
				// A circle without check-in never shows the check-in button.
				if( !blockModel.has_checkin ){
					addBlockIcon.setVisibility(View.GONE);
					signBlockText.setVisibility(View.GONE);
					rightArrow.setVisibility(View.VISIBLE);
				} else {
					if (blockModel.is_checkin) {
						addBlockIcon.setVisibility(View.GONE);
						signBlockText.setVisibility(View.GONE);
						rightArrow.setVisibility(View.VISIBLE);
					} else {
						addBlockIcon.setVisibility(View.GONE);
						signBlockText.setVisibility(View.VISIBLE);
						rightArrow.setVisibility(View.GONE);
					}					
				}
			} else {
				addBlockIcon.setVisibility(View.GONE);
				signBlockText.setVisibility(View.GONE);
				rightArrow.setVisibility(View.VISIBLE);
			}
		} 	
	}

	/**
	 * 已加入则退出圈子，否则加入圈子
	 */
	private void onJoinedClick() {
		// Joined users leave the circle and others join. The exit result arrives as a
		// CircleRemoveEvent and the join result as a CircleAddEvent.
		if ( joined ){
			//退出社区
			MobclickAgent.onEvent(this, "tcqz");
			BlockModel blockModel1 = homeModel.data;
			CommunityController.getInstance().exitCircleDefault(this, blockModel1.name, blockId);
		} else {
			joinCircle();
		}
	}
	
	
	/**
	 * @Description: 退出圈子
	 */
	public void onEventMainThread(CircleRemoveEvent event) {
		try {
			// Only a successful exit of this circle flips the state to not joined.
			if(event.forumId == blockId){
				if (event.result.isSuccess()) {
					joined = false;
					updateJoinState();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	* 加入圈子
	*/
	private void joinCircle() {
		try {
			// Requires login. Uses homeModel's name and id, so homeModel.data must be set.
			if (CommunityController.getInstance().requireLogin(getApplicationContext())) {
				YouMentEventUtils.getInstance().sendUmengEvent(appContext.getApplicationContext(), "jrqz", -323, "圈列表");
				CommunityController.getInstance().joinCircleDefault( this, homeModel.data.name, homeModel.data.id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEventMainThread(CircleAddEvent event) {
		try {
			// The forum id comes as a string and is compared with blockId as a number.
			if ( !StringUtils.isEmpty(event.forumId) && StringUtils.toInt(event.forumId) == blockId ) {
				//若加入成功
				if (event.result.isSuccess()) {
					joined = true;
					updateJoinState();
				} else {
					// A failed join leaves the user marked as not joined, without redrawing the
					// buttons.
					joined = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从列表中取出置顶话题，并按广告位次插入置顶广告
	 */
	private List<TopicModel> sortTopTopics(List<TopicModel> topics) {
		// Returns the pinned list and removes pinned topics from the passed list, so the visible
		// list keeps only unpinned topics.
		List<TopicModel> tops = new ArrayList<TopicModel>();
		try {
			//置顶话题
			Iterator<TopicModel> iter = topics.iterator();
			// Moves every is_ontop topic into tops, keeping their order.
			while (iter.hasNext()) {
				TopicModel topic = iter.next();
				if (topic.is_ontop) {
					tops.add(topic);
					iter.remove();
				}
			}

			//广告置顶
			List<TopicModel> adItems = new ArrayList<TopicModel>();
			Iterator<TopicModel> adsIter = tops.iterator();
			while (adsIter.hasNext()) {
				TopicModel topic = adsIter.next();
				// Ad topics that have an ordinal are taken out of tops so they can go back in at
				// the slot given by their ordinal.
				if (topic.crModel != null && topic.crModel.ordinal != null) {
					adItems.add(topic);
					adsIter.remove();
				}
			}

			//广告放置
			if (adItems != null && adItems.size() > 0) {
				// Ad topics are passed to the cache before they are placed.
				CommunityCacheManager.getInstance().cacheAdTopics(adItems);
				for (TopicModel ad : adItems) {
					// Ordinal is 1-based. Example: tops [A, B], an ad with ordinal 1 goes to index
					// 0, giving [ad, A, B]; ordinal 5 asks for index 4, which is clamped to the
					// size, so the ad goes last.
					int insertIndex = ad.crModel.ordinal - 1;
					// Large ordinals are clamped to the end of the list so the insert cannot go
					// past its size.
					if (insertIndex > tops.size()) {
						insertIndex = tops.size();
					}
					tops.add(insertIndex, ad);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tops;
	}

	/** 
	* @Title: filterNonAds 
	* @Description: 过滤掉广告话题 
	*/
	private List<TopicModel> filterNonAds(List<TopicModel> ads) {
		// Keeps only topics without an ad model, so ads placed by sortTopTopics are dropped again
		// before insertAds adds the entries from topAds.
		List<TopicModel> usefuls = new ArrayList<TopicModel>();
		try {
			for (TopicModel ad : ads) {
				if (ad.crModel == null) {
					usefuls.add(ad);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return usefuls;
	}

	/** 
	* @Title: insertAds 
	* @Description: 广告置顶插入 
	*/
	private void insertAds(List<TopicModel> topics2) {
		// Each ad in topAds becomes a pinned topic at its 1-based ordinal, and is skipped when
		// that slot lies too far past the list.
		if (topAds.size() > 0) {
			int notAdCount = topics2.size();
			int i = 0;
			for (CRModel adData : topAds) {
				int listIndex = adData.ordinal - 1;
				// i counts ads inserted so far. Example with 2 topics: ordinals 1, 3, 5 go to
				// index 0 (2+0 >= 0), index 2 (2+1 >= 2) and index 4 (2+2 >= 4), while ordinal 6
				// is skipped (2+2 < 5).
				if ((notAdCount + i) >= listIndex) {
					i += 1;
					TopicModel adTopic = new TopicModel();
					adTopic.crModel = adData;
					adTopic.is_ontop = true;
					//处理大于List长度的ordinal值
					int insertIndex = adData.ordinal-1>topics2.size()?topics2.size():adData.ordinal-1;
					// The clamp above puts an ordinal past the end at the end of the list.
					topics2.add(insertIndex, adTopic);
				}
			}
		}
	}

	/** 
	* @Title: initFromCache 
	* @Description: 尝试使用圈子缓存的数据填充
	*/
	private void initFromCache() {
		// There are three startup paths. A passed model or a cached home model shows the header at
		// once, loads ads in the background and asks the server for the header (and then the
		// topics). With neither, a header request is made with the loading view shown.
		if(blockModel != null){
			// The passed model counts as a loaded header, so the GetBlockInfoEvent handler will
			// not add the header view again.
			headerLoaded = true;
			blockId = blockModel.id;		
			// The newest topic id is sent with the first all-tab request so the server can tell
			// which topics are new.
			newestTopicId = blockModel.newest_topic_id;
			homeModel.data = blockModel;

			// A requested first tab wins over the block's publish-date default.
			if (firstTab != null) {
				switchTab(firstTab);
			} else if ( sortPublishDate.equals(blockModel.order_by) ) {
				switchToNew();
			}

			stopRefresh();
			addHeaderView();
			bindBlockInfo(blockModel);
			loadAdsInBackground();	
			// Neither the loading view nor the refresh state is requested here, because
			// stopRefresh already started the refresh.
			requestBlockData(false, false);
		}else{
			// Cached header for this circle; when present it is shown exactly like a passed model.
			CommunityBlockHomeModel homeModel = CommunityCacheManager.getInstance().loadBlockHeader(getApplicationContext(), blockId);		
			if( homeModel != null ){
				headerLoaded = true;
				this.homeModel.data = homeModel.data;
				blockModel = this.homeModel.data;

				if (firstTab != null) {
					switchTab(firstTab);
				} else if (blockModel != null && sortPublishDate.equals(blockModel.order_by) ) {
					switchToNew();
				}

				newestTopicId = blockModel.newest_topic_id;

				stopRefresh();
				addHeaderView();
				bindBlockInfo(blockModel);
				loadAdsInBackground();	
				requestBlockData(false, false);
			}else{
				LogUtils.debug("CommunityBlockActivity hasCache false");
				headerLoaded = false;
				// Nothing to show yet, so the full loading status is shown until block info
				// returns.
				requestBlockData(true, false);
			}	
		}
	}

	/** 
	* @Title: switchTab 
	* @Description: 切换列表栏目
	* 不包含头部
	*/
	private void switchTab(Tab tab) {
		// A null tab keeps the current tab but still updates the title.
		if (tab != null) {
			currentTab = tab.value();
		}
		updateTitle();
	}

	/** 切换到最新列表 
	* @Title: switchToNew 
	*/
	private void switchToNew() {
		// Sets the new tab; the list is loaded by the caller's next topic request.
		currentTab = Tab.TAB_NEW.value();
		updateTitle();
	}

	/** 
	* @Title: initListView 
	* @Description: 初始化列表及滚动监听
	*/
	private void initListView() {
		try {	
			pullListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
			// Pull-to-refresh starts disabled. It is turned on by a downward drag in the touch
			// listener and by each successful topic response.
			pullListView.setPullToRefreshEnabled(false);

			//设置可见			
			pullListView.setVisibility(View.VISIBLE);
			listView = pullListView.getRefreshableView();
			// The footer is added once, even if this method runs again.
			if (listView.getFooterViewsCount() ==0) {
				listView.addFooterView(footerView);
			}
			//下拉刷新
			pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh() {
					LogUtils.debug(TAG, "下拉刷新数据");
					MobclickAgent.onEvent(getApplicationContext(), "qz-sx");
					// Pulling down resets the newest topic id and reloads block info; the topics
					// follow from its handler.
					resetAndReload();
				}
			});
			// The inner listener checks ad exposure and load-more when scrolling stops. It is
			// wrapped by OnListViewScrollListener and tagged with this screen's hash code.
			OnListViewScrollListener onListViewScrollListener = new OnListViewScrollListener(getApplicationContext(),
					new OnListViewScrollListener(getApplicationContext(), new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							// On each stop, ad impressions are checked and, if the last row is
							// visible while nothing loads and the list has topics, the next page
							// is requested.
							if (scrollState == SCROLL_STATE_IDLE) {
								checkAdExposure();
								//滚动到底部加载更多
								if (!loading && topics.size() > 0
										&& view.getLastVisiblePosition() >= view.getCount() - 1) {
									// true requests the next page using the cursor of the last
									// loaded topic.
									requestTopicList(true, false);
								}
							}
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						}
					}));
			onListViewScrollListener.setTag( hashCode() );
		    pullListView.setOnScrollListener( onListViewScrollListener );
			
			// Enables pull-to-refresh only while the finger moves down and the pinned rows are not
			// visible. Any other move disables it, and the event is never consumed.
			listView.setOnTouchListener(new View.OnTouchListener() {
				// Smallest vertical move in pixels that counts as a drag in either direction.
				private int MIN_DISTANCE = 1;
				private float mLastMotionY;
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					try {
						switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mLastMotionY = ev.getY(0);
							break;
						case MotionEvent.ACTION_MOVE:
							float currMotionY = ev.getY(0);
							int disY = (int) (currMotionY - mLastMotionY);
							// A move down larger than 1 px, with no pinned rows visible, enables
							// pull-to-refresh and saves the current tab's scroll position.
							if (disY > MIN_DISTANCE && topContainer.getVisibility() != View.VISIBLE) {
								//向下滑动							
								pullListView.setPullToRefreshEnabled(true);																				
								saveScrollPosition(listView.getFirstVisiblePosition());
							} else if(disY < (-1*MIN_DISTANCE) && topContainer.getVisibility() != View.VISIBLE ){
								//向上滑动							
								pullListView.setPullToRefreshEnabled(false);	
							}else{
								// Moves of 1 px or less, and any move while pinned rows are
								// visible, keep pull-to-refresh off.
								pullListView.setPullToRefreshEnabled(false);
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false lets the list handle the touch as usual.
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	* @Title: saveScrollPosition 
	* @Description: 保存高度及滚动位置 
	*/
	private void saveScrollPosition(int pos) {
		// The offset is the first visible child's top in pixels, negative when that row is partly
		// scrolled off, and 0 when the list has no children.
		View currView = listView.getChildAt(0);
		int offset = 0;
		if (currView != null) {
			offset = currView.getTop();
		}
		if (currentTab == Tab.TAB_ALL.value()) {
			allIndex = pos;
			allOffset = offset;
		} else if (currentTab == Tab.TAB_ELITE.value()) {
			eliteIndex = pos;
			eliteOffset = offset;
		} else if (currentTab == Tab.TAB_HELP.value()) {
			helpIndex = pos;
			helpOffset = offset;
		} else if (currentTab == Tab.TAB_NEW.value()) {
			newIndex = pos;
			newOffset = offset;
		}
	}

	
	  /**
	   * Starts the refresh state (despite the name) and hides the loading view, but only when no
	   * refresh is already running.
	   */
	  private void stopRefresh( ) {
	        try {
	        	if( !pullListView.isRefreshing() ){
	        		loadingView.hide();
	        		pullListView.setRefreshing();
	        	}
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }


	/** 
	* @Title: postDelayedRefresh 
	* @Description: 延迟200毫秒触发刷新 
	*/
	final void postDelayedRefresh() {
		// Starts the pull-to-refresh state 200 ms after the call; onResume uses this on every
		// return to the screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullListView.setRefreshing();
			}
		}, 200L);
	}

	/** 
	 * @Title: loadAdsInBackground 
	 * @Description: 后台刷新头部广告数据 
	 */
	private void loadAdsInBackground() {
		// Runs refreshAds through ThreadUtil's task queue instead of on the calling thread.
		ThreadUtil.addTask(getApplicationContext(), true, "", new Runnable() {
			@Override
			public void run() {
				refreshAds();
			}
		});
	}
		
	/** 
	* @Title: getTabIndex 
	* @Description: 当前栏目对应的序号
	*/
	final int getTabIndex() {
		// Maps the tab to a position number: all 1, new 2, elite 3, help 4, and 1 for any other
		// value.
		int index = 1;
		if (currentTab == Tab.TAB_ALL.value()) {
			index = 1;
		} else if (currentTab == Tab.TAB_ELITE.value()) {
			index = 3;
		} else if (currentTab == Tab.TAB_HELP.value()) {
			index = 4;
		} else if (currentTab == Tab.TAB_NEW.value()) {
			index = 2;
		}
		return index;
	}

	/** 
	* @Title: bindAdapter 
	* @Description: 绑定适配器 
	*/
	private void bindAdapter() {
		try {
			// The adapter is created once over the shared topics list and set on the list again on
			// each call.
			if (topicAdapter == null) {
				topicAdapter = new TopicListAdapter(this, topics);
			}
			listView.setAdapter(topicAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	* @Title: refreshAdapter 
	* @Description: 刷新适配器 
	*/
	final void refreshAdapter() {
		try {
			// The click listener is set on every refresh, and bindAdClickListener clears it again
			// once the feeds adapter handles clicks.
			pullListView.setVisibility(View.VISIBLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					onListItemClick(position);
				}
			});

			// Images in rows show only when the block model allows them; with no model they are
			// off.
			topicAdapter.setShowImages( blockModel!=null&&blockModel.is_show_image?true:false );
			// Notifies the feeds adapter when it exists, otherwise the topic adapter.
			currentAdapter().notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取小组详情数据
	 * @param isShowHeadLoading  是否显示loadingView的加载状态
	 * @param enableRefresh  是否显示下拉刷新状态
	 */

	private void requestBlockData( boolean isShowHeadLoading, boolean enableRefresh){
		// Skips the request while another load is running; the loading flag is cleared when a
		// result or failure is handled.
		try {
			//请求是否正在加载数据
			if (loading) {
				LogUtils.debug("CommunityBlockActivity bloading :" + loading);
			} else {
				loading = true;
				// isShowHeadLoading shows the full loading status; otherwise the loading view is
				// hidden.
				if (isShowHeadLoading) {
					loadingView.setStatus(this, 111101);
				} else {
					loadingView.hide();
				}
				if (enableRefresh) {
					stopRefresh();
				}
				// Ids of 0 or below send no request and show the empty or offline state at once.
				if (blockId > 0) {
					requestBlockInfo();
				} else {
					// Clears the flag set above, since no response will come to clear it.
					refreshListState();
					//小组ID无效，则要清除loading数据
					loading = false;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * @Title: getCursor 
	 * @Description: 获取游标
	 */
	private String getCursor(String sortType) {
		try {
			// The cursor is the last loaded topic's review date when sorting by review date, and
			// its id for every other sort. An empty list gives the empty cursor.
			if (sortType.equals(sortReviewedDate)) {
				int _size = this.topics.size();
				if (_size > 0) {
					return this.topics.get(_size - 1).reviewed_date;
				}
			} else {
				int _size = this.topics.size();
				if (_size > 0) {
					return this.topics.get(_size - 1).id;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for an empty list or when reading the last topic fails.
		return emptyValue;
	}

	/** 
	 * @Title: requestTopicList 
	 * @Description: 请求话题列表数据
	 */
	final void requestTopicList(boolean load_more, boolean fromCache) {
		//设置加载标志
		loading = true;
		// Only the all tab sends newestTopicId; every other tab sends 0.
		int loadAfter = newestTopicId;
		String orderBy = "";
		String filterTag = "";
		// Example: the help tab sends publish_date_desc with the help filter; the all tab sends
		// reviewed_date_desc, no filter and newestTopicId.
		if (currentTab == Tab.TAB_ALL.value()) {
			orderBy = sortReviewedDate;
		} else {
			orderBy = sortPublishDate;
			loadAfter = 0; //其他栏目下最新帖子置零	
			if (currentTab == Tab.TAB_ELITE.value()) {
				//精华
				filterTag = filterElite;
			} else if (currentTab == Tab.TAB_HELP.value()) {
				//求助
				filterTag = filterHelp;
			}
		}
		// Shows the footer spinner while a further page loads.
		if (load_more) {
			setFooterState(1);
		}
		if (load_more) {
			//底部加载更多
			String cursor = getCursor(orderBy);
			// A next page sends the cursor and loadAfter 0 and never reads from cache. A first
			// page sends the empty cursor, loadAfter and the caller's fromCache flag.
			CommunityController.getInstance().loadBlockTopicList(true, "" + blockId, orderBy, filterTag, pageSize, cursor, 0, false, startTime);
		} else {
			//头部下拉加载数据
			CommunityController.getInstance().loadBlockTopicList(false, "" + blockId, orderBy, filterTag, pageSize, emptyValue, loadAfter, fromCache, startTime);
		}	
	}

	/** 列表话题数据 
	 * @param event
	 */
	public void onEventMainThread(GetBlockTopicListEvent event) {
		// Only responses for this screen's requests are handled, and of those only the ones for
		// this circle update the list.
		if( event.requestTime == startTime ){
			// A failed response only refreshes the empty or offline state and leaves the loaded
			// topics untouched.
			if ( event.httpResult != null && event.httpResult.isSuccess() ){
				if ( !StringUtils.isEmpty(event.forumId) && StringUtils.toInt(event.forumId) == blockId ) {
					//下拉刷新可用
					pullListView.setPullToRefreshEnabled(true);	
					List<TopicModel> topics = event.topics;
					// The order and filter echoed in the event decide which per-tab list receives
					// the topics.
					onTopicsReceived(topics, event.isLoadMore, event.orderBy, event.filterBy);	
					//加载广告
					if (!event.isLoadMore && event.isRefresh && this.topics.size() > 0) {
						// A fresh refresh that leaves topics in the list reloads all ads; a next
						// page asks for long-tail ads for the new rows.
						loadAds();
					} else if (event.isLoadMore && topics != null) {
						// The count is the number of topics in this page; loadTailAds uses it to
						// find where the new rows start.
						loadTailAds(topics.size());
					}
				}
			} else {
				//返回加载失败时的回调
				refreshListState();
			}
			// Runs for every response of this screen, so the ad adapter's empty flag follows the
			// topic list.
			updateFeedsState();
		} 
	}
	
	/**
	 * Marks the feeds adapter empty when there are no topics; it does nothing while the plain
	 * adapter is in use.
	 */
	final void updateFeedsState() {
		if (topics.size() == 0) {
			if (adapter != null && adapter instanceof FeedsAdapter){
				((FeedsAdapter) adapter).setEmpty(true);
			}	
		} else if (adapter != null && adapter instanceof FeedsAdapter){
			((FeedsAdapter) adapter).setEmpty(false);
		}		
	}

	private void loadAds() {
		// Clears cached ads for the circle page and the adapter's old ads before building a new
		// config.
		CRController.getInstance().clearCache(CR_ID.BLOCK_HOME.value());
		LogUtils.info(TAG, "loadMYADData加载广告数据");
		//清空缓存
		if (adapter != null && adapter instanceof FeedsAdapter){
			((FeedsAdapter) adapter).clearAds();
		}
		// A new config is built on every full refresh; loadTailAds reuses it for later pages.
		crRequestConfig = new CRRequestConfig();
		crRequestConfig.setPageId(CR_ID.BLOCK_HOME);
		crRequestConfig.setPosId(CR_ID.BLOCK_ITEM);
		crRequestConfig.setForumId(blockId);
		crRequestConfig.setActivity(this, ViewFactory.from(appContext).getLayoutInflater() );
		
		// The feeds adapter wraps the topic adapter on listView, so topic rows still come from
		// topicAdapter.
		crRequestConfig.setListView(listView, topicAdapter);
		crRequestConfig.enableSingleImage();
		crRequestConfig.enableFeeds();
		crRequestConfig.enableVideo();
		
		//圈子两边banner
		crRequestConfig.setBesideBanner((RelativeLayout)findViewById(R.id.rl_beside_ad), new IFindViewListener(){
			@Override
			public void onFindAdContainer(View mView) {}
		});
		//单图广告
		crRequestConfig.setHeaderImageAd(true ,blockModel != null && blockModel.is_show_image, new IFindViewListener() {
			@Override
			public void onFindAdContainer(View mView) {
				// The single-image header ad replaces everything in its container; a view that is
				// not a LinearLayout leaves the container empty.
				LinearLayout linearContainer = (LinearLayout) headerView.findViewById(R.id.linearBottomTop);
				linearContainer.removeAllViews();
				if (mView != null && mView instanceof LinearLayout) {
					linearContainer.addView(mView);
				}
			}
		});
		//多图广告
		crRequestConfig.setBanners((RelativeLayout)findViewById(R.id.rlBigBanner), (RelativeLayout)findViewById(R.id.rlMiniBanner), new IHavedAdListenter() {
			@Override
			public void havedAd() {}
		});
		crRequestConfig.enableMultiImage();
		// The header banner goes into the same container as the pinned rows and replaces them.
		crRequestConfig.setHeaderBannerListener(new IFindViewListener (){
			@Override
			public void onFindAdContainer(final View mBanner) {
				// Uses the same layout id as topContainer, so this clears the pinned rows built by
				// fillTopHeader.
				LinearLayout headerTop = (LinearLayout) headerView.findViewById(R.id.linearHeaderTop);
				headerTop.removeAllViews();
				if (mBanner != null && mBanner instanceof LinearLayout) {
					headerTop.addView(mBanner);
				}
			}
		});	
		crRequestConfig.addUserAttributes();
		
		//构造适配器
		adapter = CRController.getInstance().createFeeds(crRequestConfig, new IFindViewListener() {
			@Override
			public void onFindAdContainer(View containerView) {}
		}).getAdapter();
		
		//头部上报
		CRPositionModel model1 = CRPositionModel.newBuilder()
			.withPageId( CR_ID.BLOCK_HOME.value() )
			.withPosId( CR_ID.BLOCK_TOP.value() )
			.withForumId(blockId).withLocalKey("1").build();
		CRController.getInstance().reportPosition(model1);
		
		//Banner曝光
		CRPositionModel model2 = CRPositionModel.newBuilder()
			.withPageId( CR_ID.BLOCK_HOME.value() )
			.withPosId( CR_ID.BLOCK_BANNER.value() )
			.withForumId(blockId).withLocalKey("1").build();
		CRController.getInstance().reportPosition(model2);
		// The feeds adapter now handles item clicks, so the list's own listener is replaced.
		bindAdClickListener();
	}
	
	
	private void loadTailAds(int count) {
		try {
			// Long-tail ads are requested only when the page added rows and the ad interval has
			// been reached.
			if ( crRequestConfig != null || count <= 0 ) {
				int adCount=0;
				int position = 0;
				if (adapter != null && adapter instanceof FeedsAdapter){
					// The ad count comes from the adapter for its argument of 15, together with
					// the position of its last ad.
					adCount = ((FeedsAdapter) adapter).getAdCount(15);
					position = ((FeedsAdapter) adapter).getLastAdPosition();
				}
				// Example: 40 topics, 3 ads and a 20-topic page give position 23. With a feeds
				// adapter of 43 rows the next line gives the same 23.
				int longTailPosition = topics.size() + adCount - count; 
				
				if ( adapter != null ) {
					longTailPosition = adapter.getCount() - count;
					//超过上次拉取广告的间隔才继续
					if ( adapter.getCount()-position<CRController.getInstance().getConfigManager().getConfig().getTopic_long_tail_intervals() ) {
						return;	
					}
				}
					
				// Only positions from 1 to 499 are sent.
				if (longTailPosition>0 && longTailPosition<500) {
					// The long-tail key joins position, ad count and page size with underscores,
					// for example 23_3_20.
					String per = longTailPosition+"_"+adCount+"_"+count;
					// The feeds adapter is rebuilt with the long-tail setting.
					crRequestConfig.setLongTail(true,per);
					//重新构造适配器
					adapter = CRController.getInstance().createFeeds(crRequestConfig, null).getAdapter();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/** 
	* @Title: bindAdClickListener 
	* @Description: 绑定监听广告点击事件 
	*/
	private void bindAdClickListener() {
		try {
			if (adapter!=null && adapter instanceof FeedsAdapter){
				// Clears the list's own listener so each click is handled only by the feeds
				// adapter's callback.
				listView.setOnItemClickListener(null);
				((FeedsAdapter)adapter).setOnItemClickListener(new FeedsAdapter.IListItemClickListener() {
					@Override
					public void onListItemClick(int position) {
						CommunityBlockActivity.this.onListItemClick(position);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击事件
	 * @param position list position
	 */
	private void onListItemClick(int position){
		try {
			// Position 0 is the list header; topic rows start at 1, so topic index = position - 1.
			YouMentEventUtils.getInstance().sendUmengEvent(appContext, "qz-ckht",
					-334, null);
			if (position == 0) {
				return;
			}
			int realIndex = position - 1;
			// Positions past the last topic, such as the footer, are ignored.
			if (realIndex < topics.size()) {
				TopicModel topic = topics.get(realIndex);
				// Clicking the newest topic (its id ends with newestTopicId) sends operation
				// -4084.
				if (topic.id.endsWith(
						StringUtils.valueOf(newestTopicId))) {
					//清除提示
					ExtendOperationController.getInstance().dispatchOperation(-4084, 0);
				}
				//话题点击
				onTopicClick(topic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @Description: 刷新广告数据
	 */
	final void refreshAds() {
		// Only runs when the ad cache has entries; the work itself happens on a background task.
		try {
			// 刷新广告
			if (adCache != null && adCache.size() > 0) {
				LogUtils.debug(TAG, "刷新广告数据");
				// The async pass checks the pinned rows against the ad cache and can scroll the
				// list to the top.
				refreshAdsAsync();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	* @Title: refreshAdsAsync 
	* @Description: 异步刷新广告数据 
	*/
	public void refreshAdsAsync() {
		// Runs as a task queued on ThreadUtil and gives up when the screen is destroyed or there
		// are no cached ads.
		ThreadUtil.addTask(getApplicationContext(), false, "",
				new Runnable() {
					@Override
					public void run() {
						try {
							if ((!destroyed)
									&& adCache != null
									&& adCache.size() > 0
									&& topContainer != null) {
								boolean adUpdated = false;
								int count = topContainer
										.getChildCount();
								// Single-row headers are skipped; only two or more pinned rows are
								// checked.
								if (count > 1) {
									for (int index = 0; index < count; index++) {
										// Indexes past the end of topTopics are clamped to its
										// last entry. Example: 4 rows and 3 pinned topics read
										// entries 0, 1, 2, 2.
										int realIndex = index;
										realIndex = realIndex >= topTopics
												.size() ? topTopics
												.size() - 1
												: realIndex;
										TopicModel topic = topTopics
												.get(realIndex);
										// An update is found when a pinned ad's id is a key in the
										// ad cache.
										if (topic.crModel != null
												&& adCache.containsKey(topic.crModel.id)) {
											adUpdated = true;
										}
									}
								}
								updateFeedsState();
								if (adUpdated) {
									// Jumps to the top without animation; scrollToTop posts the
									// jump to the list.
									scrollToTop(false);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	
	/**
	 * 尝试缓存数据和加载头部
	 * @param topics 请求到的数据
	 * @param more 是否加载更多
	 * @param orderBy 排序规则
	 * @param filterTag 过滤标识
	 */
	private void onTopicsReceived( List<TopicModel> topics, boolean more, String orderBy, String filterTag ){
		try {
			// Clears the loading flag, then merges the page (a first page replaces the lists and a
			// next page appends). For a first page the pinned list is then rebuilt in three steps:
			// pinned topics are moved out of topics, ad topics are dropped, and topAds are
			// inserted at their ordinals. Last, the list is redrawn and the empty state is
			// updated.
			clearLoading();
			// A null page counts as empty, so a first page with no topics clears the list.
			if (topics == null)
				topics = new ArrayList<TopicModel>();
			if (!more) {
				this.topics.clear();
				this.topics.addAll(topics);
			} else {
				this.topics.addAll(topics);
			}
			//填充数据
			if (!StringUtils.isEmpty(filterTag)){
				// Filtered pages go to the elite or help list; unfiltered pages go to the list for
				// their sort order.
				if (filterElite.equals(filterTag)) {
					//更新精华列表数据
					if (!more) {
						eliteTopics.clear();
						eliteTopics.addAll(topics);
					} else {
						eliteTopics.addAll(topics);
					}
				} else if (filterHelp.equals(filterTag)) {
					//更新求助列表数据
					if (!more) {
						helpTopics.clear();
						helpTopics.addAll(topics);
					} else {
						helpTopics.addAll(topics);
					}
				}
			} else if (sortReviewedDate.equals(orderBy)) {
				//更新全部列表数据
				if (!more) {
					reviewedTopics.clear();
					reviewedTopics.addAll(topics);
				} else {
					reviewedTopics.addAll(topics);
				}
				//异步保存数据
				final List<TopicModel> cacheTopics = topics;
				// Pages sorted by review date (the all tab) are saved per circle on a background
				// task; empty pages are not saved.
				ThreadUtil.addTask(getApplicationContext(), true, "", new Runnable() {
					@Override
					public void run() {
						if( cacheTopics.size() > 0 ){
							CommunityCacheManager.getInstance().saveTopTopics(cacheTopics, blockId);
						}
					}
				});
			} else if (sortPublishDate.equals(orderBy)) {
				//更新最新列表数据
				if (!more) {
					this.publishTopics.clear();
					this.publishTopics.addAll(topics);
				} else {
					// A next page appends to the new-topics list.
					this.publishTopics.addAll(topics);
				}
			}

			//置顶话题排序及广告插入
			if (!more) {
				//由列表已有数据获取置顶内容
				this.topTopics = sortTopTopics(this.topics);
				//去掉广告话题
				this.topTopics = filterNonAds(this.topTopics);
				//置顶类广告插入
				insertAds(this.topTopics);
			}	

			//头部填充
			onTopicsLoaded(more, true);

			//状态刷新
			refreshListState();
		} catch (Exception e) {
			// Errors are printed and dropped, so a bad page leaves the lists partly updated and
			// the loading flag cleared.
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param blockModel 设置圈子基础信息
	 */
	private void bindBlockInfo(BlockModel blockModel){
		try {
			if(blockModel != null){
				// The header binding comes first. Joined state is then taken from the model, and
				// updateJoinState uses it to redraw the buttons.
				bindBlockHeader(blockModel);
				bindExpertType(blockModel);
				joined = blockModel.is_joined;
				// The hospital tag shows when the user cannot leave the circle.
				if (blockModel.is_unable_quit) {
					hospitalTag.setVisibility(View.VISIBLE);
				} else {
					hospitalTag.setVisibility(View.GONE);
				}
				updateJoinState();
				typeName.setText(blockModel.name);
				typeIntroduce.setText(blockModel.introduction);
				String icon = blockModel.icon2;
				// The circle icon loads from icon2 at the icon size, with a placeholder while it
				// loads.
				ImageLoader.getInstance().displayImage(appContext.getApplicationContext(), blockIcon, icon,
						R.drawable.apk_quavolix_three, 0, 0, 0, false, ImageLoader.getIconSize(appContext.getApplicationContext()),
						ImageLoader.getIconSize(appContext.getApplicationContext()), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据展示类型绑定排行榜或特殊人才
	 */
	private void bindExpertType(BlockModel block){
		if (block != null) {
			// Show type 1 shows only the rank row. Types 2 and 3 show special-talent images when
			// there are at least two, otherwise the rank row. Any other type changes nothing.
			switch (block.expert_show_type) {
				case 1:
					//头部只展示排行榜
					bindRankSection(block);
					break;
				// Types 2 and 3 are handled the same way.
				case 2:
				case 3:
					//头部下面展示特殊人才形象
					rankModeAll.setVisibility(View.GONE);
					rankDivider.setVisibility(View.GONE);
					// Fewer than two special topics fall back to the rank row.
					if ( block.special_topic!=null&&block.special_topic.size()>=2 ) {
						specialPerformance.setVisibility(View.VISIBLE);
						rankDivider.setVisibility(View.VISIBLE);
						bindAvatarRow(block.special_topic);
					} else {
						specialPerformance.setVisibility(View.GONE);
						rankDivider.setVisibility(View.GONE);
						bindRankSection(block);
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 排行榜头像展示
	 */
	private void bindRankSection(BlockModel block) {
		// Hides the special-talent row and its divider before choosing which rank row to show.
		specialPerformance.setVisibility(View.GONE);
		rankDivider.setVisibility(View.GONE);
		// On the help tab, a circle with helper ranking and a non-empty list shows the helper row.
		// All other cases try the expert row, and with no experts both rows are hidden.
		if (currentTab == Tab.TAB_HELP.value()
			&& block.is_help_expert
			&& block.help_ranking_list.size() > 0) {
			rankModeAll.setVisibility(View.VISIBLE);
			rankDivider.setVisibility(View.VISIBLE);
			rankMode.setVisibility(View.GONE);
			rankMode2.setVisibility(View.VISIBLE);
			bindRankAvatars(block.help_ranking_list, 
				rankListLayout2, rankList2, rankIcon2);
		} else {
			// has_expert is read from block before the null check, so block must not be null here.
			if (block.has_expert
				&& block!=null
				&& block.expert.size() > 0) {
				rankModeAll.setVisibility(View.VISIBLE);
				rankDivider.setVisibility(View.VISIBLE);
				rankMode.setVisibility(View.VISIBLE);
				rankMode2.setVisibility(View.GONE);
				bindRankAvatars(block.expert,  
					rankListLayout, rankList, rankIcon);
			} else {
				rankModeAll.setVisibility(View.GONE);
				rankDivider.setVisibility(View.GONE);
			}
		}
	}
	
	/** 加入小组特殊人才展示
	* @Title: bindAvatarRow 
	*/
	private void bindAvatarRow( List<CommunityBannerModel> specialTopics ) {
		// The row is cleared first so that each call builds it from scratch.
		try {
			specialPerformance.removeAllViews();
			// Needs at least two items; fewer hides the row and its divider.
			if ( specialTopics.size() < 2 ) {
				specialPerformance.setVisibility(View.GONE);
				rankDivider.setVisibility(View.GONE);
			} else {
				specialPerformance.setVisibility(View.VISIBLE);
				rankDivider.setVisibility(View.VISIBLE);
				// Shows at most three images.
				int dispCount = specialTopics.size() >= 3 ? 3 : specialTopics.size();
				int screenWidth = DeviceUtils.getScreenWidth(appContext);
				int padding = DeviceUtils.dip2px(appContext, 24.0F);
				int margin = DeviceUtils.dip2px(getApplicationContext(), (dispCount - 1) * 7);
				// Width is split evenly after 24 dp of padding and a 7 dp gap between items.
				// Example: 1080 px at density 3 with 3 items gives (1080 - 72 - 42) / 3 = 322 px.
				int itemWidth = (screenWidth - padding - margin) / dispCount;
				int itemHeight = 0;
				for ( int i = 0; i < dispCount; i++ ) {
					final CommunityBannerModel special = specialTopics.get(i);
					View view = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_block_head_rank_avatar_item, null);
					LoaderImageView avatar = (LoaderImageView) view.findViewById(R.id.ivBlockRankAvatar);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avatar.getLayoutParams();
					params.height = DeviceUtils.dip2px( appContext.getApplicationContext(), 55.0F);
					params.width = itemWidth;
					params.rightMargin = DeviceUtils.dip2px(getApplicationContext(), 7.0F);
					avatar.requestLayout();
					ImageLoader.getInstance().loadImageWithFlags( appContext.getApplicationContext(), avatar, special.image,
						R.color.black_f, 0, 0, 0, R.color.white_a, itemWidth, 
						params.height, 10, null);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CommunityEventDispatcher.getInstance().handleBannerItemClick(CommunityBlockActivity.this, special, special.url, null);
							MobclickAgent.onEvent(getApplicationContext(), "qz-zjr");
						}
					});
					// Every item gets the same 55 dp height, so the last value is the row height
					// used for the animation.
					itemHeight = params.height;
					specialPerformance.addView(view);
				}	
				// The row opens from height 0 to the item height, only the first time.
				animateHeight( itemHeight, null );
			}
		}catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/** 
	 * @Title: animateHeight 
	 * @Description: 弹性展开动画
	 */
	@TargetApi(11)
	private void animateHeight(final int itemHeight, final OnAnimationListener orderListener ) {
		// Animates the special-talent row's height from 0 to the target over 300 ms, on the first
		// call only.
		try {
			//高度从零展开到itemHeight，仅执行一次
			if ( firstAnimation ) {
				// Each frame writes the height back into the row's layout params and reapplies
				// them.
				ValueAnimator va = ValueAnimator.ofInt(0, itemHeight);
				final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) specialPerformance.getLayoutParams();
			    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			      @Override
			      public void onAnimationUpdate(ValueAnimator animation) {
			        Integer value = (Integer) animation.getAnimatedValue();
			        params.height = value.intValue();
			        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			        specialPerformance.setLayoutParams(params); 
			        // The listener runs only on the frame whose value equals the target height.
			        if (params.height == itemHeight && orderListener!=null) {
			        	orderListener.onAnimationEnd();
			        }
			      }
			    });
			    va.setDuration(300L);
			    va.start();
			    // Later calls skip the animation and leave the row at its current height.
			    firstAnimation = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * @Description: 头像展示
	 */
	private void bindRankAvatars(List<RankModel> experts, final LinearLayout innerList, final RelativeLayout outerList, final ImageView outerArrow) {
		// The inner list is cleared, so an empty or null expert list leaves it empty with no
		// avatars.
		try {
			innerList.removeAllViews();
			if (experts == null || experts.size() == 0) {
				return;
			}
			// Measured with no size limit to get the arrow's natural width before layout, because
			// it is subtracted from the row width.
			outerArrow.measure(View.MeasureSpec.makeMeasureSpec(
					0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			int imageArrowWidth = outerArrow.getMeasuredWidth();

			int count = experts.size();
			int imageWidth = DeviceUtils.dip2px(getApplicationContext(), 42.0F);
			// Avatar row width is the screen width minus the arrow width and 28 dp of margins.
			int totalAvatarWidth = DeviceUtils
					.getScreenWidth(getApplicationContext())
					- (imageArrowWidth + DeviceUtils.dip2px(
							getApplicationContext(), 28.0F));
			int paddLeft = DeviceUtils.dip2px(
					getApplicationContext(), 5.0F);
			int paddRight = DeviceUtils.dip2px(
					getApplicationContext(), 5.0F);
			// As many 42 dp avatars as fit in that width. Example: 1080 px, a 30 px arrow and
			// density 3 give 966 px, so 966 / 126 = 7 avatars.
			int maxCount = totalAvatarWidth / imageWidth;
			// Shows the smaller of the list size and what fits.
			count = maxCount > count ? count : maxCount;
			for (int index = 0; index < count; index++) {
				RankModel exp = experts.get(index);
				View view = ViewFactory.from(getApplicationContext()).getLayoutInflater()
						.inflate(R.layout.layout_block_head_rank_avatar_item, null);
				LoaderImageView ivAvatar = (LoaderImageView) view
						.findViewById(R.id.ivBlockRankAvatar);
				if (!StringUtils.isEmpty(exp.user_avatar.medium)) {
					ImageLoader.getInstance().displayImage(appContext, ivAvatar,
							exp.user_avatar.medium,
							R.drawable.apk_mine_photo, 0, 0, 0, true,
							ImageLoader.getAvatarSize(appContext),
							ImageLoader.getAvatarSize(appContext), null);
				}
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ivAvatar
						.getLayoutParams();
				param.leftMargin = paddLeft;
				param.rightMargin = paddRight;
				ivAvatar.requestLayout();
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommunityEventDispatcher.getInstance().jumpToPersonActivity(
								getApplicationContext(), exp.user_id, 1, "圈子", null);
						MobclickAgent.onEvent(getApplicationContext(),
								"qz-ps");
					}
				});
				innerList.addView(view);
			}
			// Removing outerList's children first takes innerList out if it is already there,
			// since a view that has a parent cannot be added again.
			outerList.removeAllViews();
			outerList.addView(innerList);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) outerList
					.getLayoutParams();
			param.width = totalAvatarWidth;
			outerList.requestLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: 广告栏目点击
	 */
	private void onAdClick(CRModel adData) {
		try {
			MobclickAgent.onEvent(getApplicationContext(), "qz-djad");
			MobclickAgent.onEvent(getApplicationContext(), "qz-banner");
			// Types other than 1 record statistics. Types above 0 also go to the dispatcher, and
			// type 1 opens the topic named by attr_id.
			if (adData.type!=1) {
				AppStatisticsController.getInstance().recordEvent(this, 
					adData.type, "002000", 0, 
					adData.id, adData.attr_text, adData.attr_id);
				if (adData.type>0) {
					CommunityEventDispatcher.getInstance().handleClickAD(getApplicationContext(), adData);
				}
			}
			// Type 1 is a topic ad: the same open-topic analytics as a list click, then the detail
			// page.
			if (adData.type == 1) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("身份", "" + BeanManager.getUtilSaver().getUserIdentify(getApplicationContext()));
				params.put("登陆", BeanManager.getUtilSaver().getUserId(getApplicationContext()) <= 0 ? "否" : "是");
				params.put("来源", "圈子");
				MobclickAgent.onEvent(appContext, "ckzt", params);
				TopicDetailActivity.open(appContext, StringUtils.toInt(adData.attr_id));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 小组签到
	 * @param listener
	 */
	private void tryCheckIn( ISignUpListener listener){
		// Without login it prompts and opens login; without a circle nickname it prompts and opens
		// the nickname page.
		try {
			if (BeanManager.getUtilSaver().getUserId(getApplicationContext()) <= 0) {
				ToastUtils.showToast(getApplicationContext(), "登录后再签到吧~");
				CommunityEventDispatcher.getInstance().jumpToLogin(getApplicationContext(), false);
			} else if (StringUtils.isEmpty(BeanManager.getUtilSaver()
					.getUserCircleNickName(getApplicationContext()))) {
				ToastUtils.showToast(getApplicationContext(), "设置个昵称后再签到吧~");
				CommunityEventDispatcher.getInstance().jumpToNickNameActivity( getApplicationContext());
			} else if (joined && !checkingIn) {
				LogUtils.debug("CommunityBlock Checkin doCheckIn() ");
				checkIn();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Does nothing when the menu is closed. The menu slides out while the background fades, and
	 * the container is hidden only when the fade ends.
	 */
	final void closeMenu() {
		if (menuOpen) {
			menuOpen = false;
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.menu_out);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
			alphaAnimation.setDuration(300L);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding at the end keeps the fade visible; hiding earlier would cut off the
					// animation.
					menuContainer.setVisibility(View.GONE);
				}
			});
			menuLayout.startAnimation(animation);
			menuBackground.startAnimation(alphaAnimation);
		} 
	}

	/** 
	 * @Title: toggleMenu 
	 * @Description: 打开或关闭栏目菜单
	 */
	private void toggleMenu() {
		// Opening shows the container, fades in the background and slides in the menu, then binds
		// a listener to each tab row.
		if (menuOpen) {
			closeMenu();
		} else {
			menuOpen = true;
			menuContainer.setVisibility(View.VISIBLE);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
			alphaAnimation.setDuration(300L);
			alphaAnimation.setFillAfter(true);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.menu_in);
			menuBackground.startAnimation(alphaAnimation);
			menuLayout.startAnimation(animation);

			// Tapping outside the menu closes it.
			menuBackground.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					closeMenu();
				}
			});

			// The tab rows are the even children of the menu's first child; odd children are
			// skipped.
			int count = ((LinearLayout) menuLayout.getChildAt(0)).getChildCount();
			updateMenuTabs( menuLayout );

			for (int index = 0; index < count; ++index) {
				final int i = index;
				// Example: child 4 equals TAB_HELP's value, so tapping it switches to help.
				if (index % 2 == 0) {
					LinearLayout child = (LinearLayout) ((LinearLayout) menuLayout.getChildAt(0)).getChildAt(index);
					child.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ( i == Tab.TAB_ALL.value() ) {
								MobclickAgent.onEvent(getApplicationContext(), "ql");
								MobclickAgent.onEvent(getApplicationContext(), "qz-ssz-qbsz-qb");
							} else if ( i == Tab.TAB_ELITE.value() ) {
								YouMentEventUtils.getInstance().sendUmengEvent(appContext, "ql-jh", -334, null);
								MobclickAgent.onEvent(getApplicationContext(), "ql");
								MobclickAgent.onEvent(getApplicationContext(), "qz-ssz-qbsz-jh");
							} else if ( i == Tab.TAB_HELP.value() ) {
								YouMentEventUtils.getInstance().sendUmengEvent(appContext, "qz-ssz-qh", -334, null);
								MobclickAgent.onEvent(getApplicationContext(), "ql");
								MobclickAgent.onEvent(getApplicationContext(), "qz-ssz-qh");
							} else if ( i == Tab.TAB_NEW.value() ) {
								YouMentEventUtils.getInstance().sendUmengEvent(appContext, "ql-xx", -334, null);
								MobclickAgent.onEvent(getApplicationContext(), "ql");
								MobclickAgent.onEvent(getApplicationContext(), "qz-ssz-xx");
							}

							// Finds the tab whose value equals the tapped child index.
							for (Tab tab : Tab.values()) {
								if (tab.value() == i) {
									switchTab(tab);
								}
							}
							closeMenu();
							// A tab change closes the menu and reloads block info and then topics;
							// the old list stays until the response arrives.
							resetAndReload();
						}
					});
				}
			}
		}
	}
	
	/** 
	 * @Title: updateMenuTabs 
	 * @Description: 更新Tab
	 */
	private void updateMenuTabs(LinearLayout menuLayout2) {
		// Sets each tab row's text and icon, with the selected tab in red with the "up" icon and
		// the others in black.
		try {
			int count = ((LinearLayout) menuLayout2.getChildAt(0)).getChildCount();
			for (int i = 0; i < count; ++i) {
				// Only even children are tab rows; child 0 holds the icon and child 1 the text.
				if (i % 2 == 0) {
					LinearLayout child = (LinearLayout) ((LinearLayout) menuLayout2.getChildAt(0)).getChildAt(i);
					ImageView icon = (ImageView) child.getChildAt(0);
					TextView text = (TextView) child.getChildAt(1);
					if (i == Tab.TAB_ALL.value() ) {
						text.setText("全部");
						if ( currentTab == Tab.TAB_ALL.value() ) {
							SkinManager.getInstance().setTextColor(text, R.color.red_b);
							SkinManager.getInstance().setImageDrawable(icon, R.drawable.apk_ic_tata_all_up);
						} else {
							SkinManager.getInstance().setTextColor(text, R.color.black_b);
							SkinManager.getInstance().setImageDrawable(icon, R.drawable.apk_ic_tata_all);
						}
					} else if ( i == Tab.TAB_ELITE.value() ) {
						text.setText("精华");
						if ( currentTab == Tab.TAB_ELITE.value() ) {
							SkinManager.getInstance().setImageDrawable(icon, R.drawable.apk_ic_tata_essence_up);
							SkinManager.getInstance().setTextColor(text, R.color.red_b);
						} else {
							SkinManager.getInstance().setImageDrawable(icon, R.drawable.apk_ic_tata_essence);
							SkinManager.getInstance().setTextColor(text, R.color.black_b);
						}
					} else if ( i == Tab.TAB_HELP.value() ) {
						text.setText("求助");
						if ( currentTab == Tab.TAB_HELP.value() ) {
							SkinManager.getInstance().setImageDrawable(icon, R.drawable.apk_ic_tata_help_up);
							SkinManager.getInstance().setTextColor(text, R.color.red_b);
						} else {
							SkinManager.getInstance().setImageDrawable(icon, R.drawable.apk_ic_tata_help);
							SkinManager.getInstance().setTextColor(text, R.color.black_b);
						}
					} else if ( i == Tab.TAB_NEW.value() ) {
						text.setText("新鲜");
						if ( currentTab == Tab.TAB_NEW.value() ) {
							SkinManager.getInstance().setImageDrawable(icon, R.drawable.apk_ic_tata_fresh_up);
							SkinManager.getInstance().setTextColor(text, R.color.red_b);
						} else {
							SkinManager.getInstance().setImageDrawable(icon, R.drawable.apk_ic_tata_fresh);
							SkinManager.getInstance().setTextColor(text, R.color.black_b);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/** 
	* @Title: updateTitle 
	* @Description: 更新标题 
	*/
	final void updateTitle()
	{
		// A tab value outside the four leaves the title unchanged.
		if (currentTab == Tab.TAB_ALL.value())
		{
			titleText.setText("全部");
		}
		else if (currentTab == Tab.TAB_ELITE.value())
		{
			titleText.setText("精华");
		}
		else if (currentTab == Tab.TAB_HELP.value())
		{
			titleText.setText("求助");
		}
		else if (currentTab == Tab.TAB_NEW.value())
		{
			titleText.setText("新鲜");
		}
	}

	
	/**
	 * @Description: 收到当前圈子的事件时关闭界面
	 */
	public void onEventMainThread(CommunityHttpEvent event){
		// Closes the screen when this event names the circle being shown; an id of 0 or below
		// never matches.
		if(blockId > 0 && blockId == event.forumId){
			finish();
		}
	}

	/** 
	* @Title: setFooterState 
	* 0: 数据加载完成，没有更多 
	* 1: 加载中
	* 2: 数据加载完成
	* -1: 加载失败
	* @param state
	*/
	private void setFooterState(int state) {
		// States 0 and 2 show the same footer; an empty list hides it.
		switch (state) {
		case 0:
		// State 0 behaves exactly as state 2.
		case 2:
			if (topics.size() > 0) {
				footerView.setVisibility(View.VISIBLE);
			} else {
				footerView.setVisibility(View.GONE);
			}
			footerProgress.setVisibility(View.GONE);
			footerText.setText("数据都加载完了哦！");
			break;
		case 1:
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText("正在加载更多...");
			break;
		case -1:
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerText.setText("加载失败！");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Pops the id pushed in onCreate.
			CommunityController.getInstance().popBlockId();
			// Releases the circle page's ads tied to this list.
			CRController.getInstance().destroy(CR_ID.BLOCK_HOME.value(),listView);
			if (crRequestConfig != null){
				crRequestConfig.setDestroyed(true);
				crRequestConfig.setOnBannerStateChangeListener((OnBannerStateChangeListener)null);
			}
			// Late callbacks check this flag, for example a topic deleted from the detail page and
			// the async ad refresh.
			destroyed = true;
			checkingIn = false;
			// Removes the listener added in onCreate so onOperation is not called after destroy.
			ExtendOperationController.getInstance().removeListener( this);
			blockIcon = null;
			if(listView!=null){
				((PullToRefreshListView.InternalListView)listView).setScrollViewListener(null);
			}
			// Publisher references are cut before each list is cleared.
			if (topTopics != null) {
				for (TopicModel t : topTopics) {
					if (t != null && t.publisher != null) {
						t.publisher.user_avatar = null;
						t.publisher = null;
					}
				}
				topTopics.clear();
			}
			if (topics != null) {
				for (TopicModel t : topics) {
					if (t != null && t.publisher != null) {
						t.publisher.user_avatar = null;
						t.publisher = null;
					}
				}
				topics.clear();
			}
			if (eliteTopics != null) {
				for (TopicModel t : eliteTopics) {
					if (t != null && t.publisher != null) {
						t.publisher.user_avatar = null;
						t.publisher = null;
					}
				}
				eliteTopics.clear();
			}
			if (reviewedTopics != null) {
				for (TopicModel t : reviewedTopics) {
					if (t != null && t.publisher != null) {
						t.publisher.user_avatar = null;
						t.publisher = null;
					}
				}
				reviewedTopics.clear();
			}
			if (helpTopics != null) {
				for (TopicModel t : helpTopics) {
					if (t != null && t.publisher != null) {
						t.publisher.user_avatar = null;
						t.publisher = null;
					}
				}
				helpTopics.clear();
			}
			if (publishTopics != null) {
				for (TopicModel t : publishTopics) {
					if (t != null && t.publisher != null) {
						t.publisher.user_avatar = null;
						t.publisher = null;
					}
				}
				publishTopics.clear();
			}
			if (reviewedTopics != null) {
				reviewedTopics.clear();
			}
			loadingView = null;
			
			if (addScoreToast != null) {
				if (addScoreToast.isShowing())
					addScoreToast.dismiss();
			}
			// Releases the cache database used by the header and topic caches.
			CommunityCacheManager.getInstance().releaseDatabase();

			// Swaps in an empty layout after the views are released.
			setContentView(R.layout.layout_view_null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: 指定当前适配器
	 */
	private BaseAdapter currentAdapter(){
		// The feeds adapter takes over after the first ad load; before that the plain topic
		// adapter is used.
		return adapter!=null? adapter : topicAdapter;
	}
	
	public void onEventMainThread( DeleteTopicsEvent event ){
		// Any topic deletion reloads block info and then topics, without the loading status.
		requestBlockData(false, false);
	}

	@Override
	public void onOperation(int type, Object obj) {
		// Operation -701 reloads block data on the UI thread, since the notice may arrive on
		// another thread.
		if (type == -701) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					requestBlockData(false, false);
				}
			});
		} else {
			try {
				//收到未读消息通知
				if ( type == -4085 ) {
					// A live screen shows the title-bar message dot only when the unread count is
					// above 0; a count of 0 does not hide it.
					if (!destroyed){
						int messageCount = BeanManager.getUtilSaver().getUnreadCount();
						if (messageCount > 0) {
							getTitleBarCommon().setMessageDotVisible(true);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 
	* @Title: resetAndReload 
	* @Description: 重置最新话题ID并重新加载
	*/
	final void resetAndReload() {
		// Shows the list and hides the loading view before reloading.
		listView.setVisibility(View.VISIBLE);
		loadingView.hide();
		
		// Resetting to 0 makes the next all-tab request send no newest topic id.
		newestTopicId = 0;
		// Reloads block info with the refresh state; topics follow from the block info handler.
		requestBlockData(false, true);
	}

	/**
	 * 设置选中医院
	 * @param event
	 */
	public void onEventMainThread(SetHospitalEvent event) {
		// Changing the selected hospital reloads the circle in the same way as a pull-to-refresh.
		resetAndReload();
	}
}

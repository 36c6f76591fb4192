/*
 * Shows a forum's ranking lists as one or two swipeable pages under a tab strip. onCreate first
 * settles forumId, darenEnabled and tabTitles in readIntent, from intent extras, from URI params,
 * or by asking CommunityController for the block's expert type. initView then builds
 * RankPagerAdapter from those values and links page changes to tab colours and the rule button.
 * updateRuleButton points the title bar's rule button at the rank model of whichever fragment sits
 * on the chosen page. The static launchers either start the screen or return an intent for the
 * caller to start.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.oblatia.app.common.base.PeriodBaseActivity;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.ui.views.PagerSlidingTabStrip;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * All of these statics are shared by every instance. start, startWithTabs and buildIntent write
 * them before launching, and onDestroy resets them, so a second open instance sees the first one's
 * forum and tabs. The launchers also put them in the intent, and readIntent sets them from it, so
 * a screen made again (after a rotation, or after another one reset them) keeps its own forum and
 * tabs.
 */
public class RankFragmentActivity extends PeriodBaseActivity {
	/**
	 * Kept as text; it is turned into an int with StringUtils.toInt only for the controller
	 * lookups in readIntent.
	 */
	private static String forumId = "0";
	private static boolean darenEnabled = false;
	private static String keyword;
	private PagerSlidingTabStrip tabStrip;
	public TextView titleText;
	public ImageView ruleButton;
	ViewPager viewPager;
	private RankPagerAdapter pagerAdapter;
	LinearLayout tabLayout;
	public int tabCount;
	/**
	 * Never assigned here, so it stays 0 and initView highlights the first tab.
	 */
	private int currentTab;
	static Context appContext;
	/**
	 * Its size decides whether the tab strip shows, whether tab clicks are bound, which title is
	 * shown and which mode the rule link opens in. When it is null, readIntent builds it.
	 */
	public static List<String> tabTitles;
	public ImageView backButton;
	private RelativeLayout titleContainer;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_rank_fragment;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntent has to run before initView, because initTitleBar and the pager adapter read
		// tabTitles and forumId. bindTabClicks needs tabLayout from initView and uses children 0
		// and 1, so it only runs with at least two titles.
		readIntent();
		initContext();
		initView();
		initEvents();
		if(tabTitles.size() > 1){
			bindTabClicks();
		}
	}
	
	private void readIntent() {
		keyword = getIntent().getStringExtra("keyword");
		// start() puts forumId but no tabTitles extra, so tabTitles becomes null here and the
		// block below builds the tabs.
		if(getIntent().hasExtra("forumId")){
			forumId = getIntent().getStringExtra("forumId");
			darenEnabled = getIntent().getBooleanExtra("darenEnabled", false);
			tabTitles = getIntent().getStringArrayListExtra("tabTitles");
		}
		// A URI forum id replaces forumId only when it is non-empty and numeric; otherwise the
		// empty branch keeps the earlier value.
		if(UIInterpreterParam.hasUriParams(getIntent())){
			String forumIdStr = UIInterpreterParam.getParamValue(UIParam.FORUM_ID, getIntent());
			if(StringUtils.isEmpty(forumIdStr) || (!StringUtils.isNumber(forumIdStr))){
				
			}else{
				forumId = forumIdStr;
			}
		}
		// darenEnabled comes from whether the circle is joined. expertType 3 gives two tabs, daren
		// then bangbang. Type 2 gives bangbang only, and 1 or any other value gives daren only.
		if(tabTitles == null){
			darenEnabled = CommunityController.getInstance().isCircleJoined(getApplicationContext(), StringUtils.toInt(forumId));
			int expertType = CommunityController.getInstance().getBlockExpertType(getApplicationContext(), StringUtils.toInt(forumId));
			List<String> tabs = new ArrayList<String>();
			if(expertType == 3){
				tabs.add(getResources().getString(R.string.daren_rank_list));
				tabs.add(getResources().getString(R.string.bangbang_rank_list));
			}else if(expertType == 2){
				tabs.add(getResources().getString(R.string.bangbang_rank_list));
			}else if(expertType == 1){
				tabs.add(getResources().getString(R.string.daren_rank_list));
			}else{
				tabs.add(getResources().getString(R.string.daren_rank_list));
			}
			tabTitles = tabs;
		}
	}
	
	private void initContext(){
		appContext = getApplicationContext();
	}
	
	@SuppressLint("ResourceAsColor") private void initView(){
		initTitleBar();
		tabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabs);
		tabStrip.setIsShowLine(true);
		// The strip's first child holds one view per tab. onPageSelected and bindTabClicks cast or
		// index these by page position.
		tabLayout = (LinearLayout)tabStrip.getChildAt(0);
		viewPager = (ViewPager)findViewById(R.id.pager);
		pagerAdapter = new RankPagerAdapter(this.getApplicationContext(), getSupportFragmentManager(), forumId, darenEnabled, tabTitles);
		tabCount = tabTitles.size();
		// With a single title there is one page and no tab strip.
		if(tabTitles.size() < 2){
			tabStrip.setVisibility(View.GONE);
		}
		viewPager.setAdapter(pagerAdapter);
		// Keeps one page on each side alive, so with two pages both fragments stay attached.
		viewPager.setOffscreenPageLimit(1);
		// Converts 4dp to pixels; for example, density 2.0 gives 8px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		
		// The listener goes on the strip, which forwards ViewPager page events once setViewPager
		// is called below. It colours the selected tab red_b and all others black_a, then rebinds
		// the rule button.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < tabLayout.getChildCount(); i++) {
					if (i == position) {
						SkinManager.getInstance().setTextColor(((TextView) tabLayout.getChildAt(i)), R.color.red_b);
					} else {
						SkinManager.getInstance().setTextColor(((TextView) tabLayout.getChildAt(i)), R.color.black_a);
					}
				}
				updateRuleButton(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		tabStrip.setViewPager(viewPager);
		tabStrip.setTextSize(15);
		// Colours the starting tab by hand, because no page selection has happened yet.
		SkinManager.getInstance().setTextColor(((TextView) tabLayout.getChildAt(currentTab)), R.color.red_b);
		viewPager.setCurrentItem(0);
	}
	
	/*
	 * 初始化标题
	 */
	private void initTitleBar() {
		// Any failure while setting up the title bar is only printed, and onCreate goes on.
		try {
			getTitleBar().setCustomTitleBar(R.layout.rank_titlebar);
			titleContainer = (RelativeLayout)findViewById(R.id.daren_title_container);
			titleText = (TextView)findViewById(R.id.baselayout_tv_title);
			// With exactly two tabs a fixed combined title is shown; otherwise the first tab's
			// title is used.
			if(tabTitles != null && tabTitles.size() > 0){
				if(tabTitles.size() == 2){
					titleText.setText("积分榜");
				}else{
					titleText.setText(tabTitles.get(0));
				}
			}
			backButton = (ImageView)findViewById(R.id.baselayout_iv_left);
			ruleButton = (ImageView)findViewById(R.id.baselayout_iv_rule);
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initEvents() {
	}
	
	final void updateRuleButton(int position){
		PeriodBaseFragment fragment;
		final RankAllModel ruleModel;
		// The strip's line is switched on again on every rebind.
		tabStrip.setIsShowLine(true);
		switch(position){
		case 0:
			fragment = pagerAdapter.getDarenFragment();
			ruleModel = fragment != null ? ((DaRenFragment) fragment).rankAll : null;
			break;
		case 1:
			fragment = pagerAdapter.getBangbangFragment();
			ruleModel = fragment != null ? ((BangbangFragment) fragment).rankAllModel : null;
			break;
		default:
			fragment = null;
			ruleModel = null;
		}
		// If the page's fragment does not exist yet, the method returns and the earlier click
		// listener stays in place.
		if(fragment == null)return;
		ruleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ruleModel is captured when the listener is bound. It is rebound on every page
				// select and tab click, and when the bangbang list loads as the only page; the toast
				// shows until the fragment has a rule_url.
				if(ruleModel != null && !TextUtils.isEmpty(ruleModel.rule_url)){
					MobclickAgent.onEvent(appContext, "drt-gzsm");
					// The last argument is 2 for two tabs or no titles, 0 when the single tab is
					// the daren title, and 1 for any other single tab.
					if(tabTitles != null && tabTitles.size() > 0){
						if (tabTitles.size() == 2) {
							CommunityController.getInstance().openUrlWithTataquan(getApplicationContext(), ruleModel.rule_url, 2);
						}else{
							if(tabTitles.get(0).equals(appContext.getResources().getString(R.string.daren_rank_list) ) ){//显示达人榜
								CommunityController.getInstance().openUrlWithTataquan(getApplicationContext(), ruleModel.rule_url, 0);
							}else{
								CommunityController.getInstance().openUrlWithTataquan(getApplicationContext(), ruleModel.rule_url, 1);
							}
						}
					}else{
						CommunityController.getInstance().openUrlWithTataquan(getApplicationContext(), ruleModel.rule_url, 2);
					}
				}else {
					ToastUtils.show(appContext, "数据未加载完成，请重试");
				}
			}
		});
	}
	
	private void bindTabClicks() {
		// Each tab click logs an event, moves the pager and rebinds the rule button. A resulting
		// page change also rebinds it through onPageSelected.
		tabLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "drt-drb");
				viewPager.setCurrentItem(0);
				updateRuleButton(0);
			}
		});
		
		tabLayout.getChildAt(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "drt-bbb");
				viewPager.setCurrentItem(1);
				updateRuleButton(1);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The statics are reset once this instance goes away; forumId becomes "" rather than the
		// initial "0".
		super.onDestroy();
		tabTitles = null;
		darenEnabled = false;
		forumId = "";
	}
	
	/**
	 * Does nothing for an empty id. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
	 * screen.
	 */
	public static void start(Context context, String forumIdStr){
		if(!StringUtils.isEmpty(forumIdStr)){
			forumId = forumIdStr;
			Intent intent = new Intent();
			intent.setClass(context, RankFragmentActivity.class);
			intent.putExtra("forumId", forumIdStr);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public static void startWithTabs(Context context, String forumIdStr, Boolean darenEnabledBool, List<String> tabs){
		if(!TextUtils.isEmpty(forumIdStr)){
			forumId = forumIdStr;
			// darenEnabledBool is auto-unboxed, so a null Boolean throws NullPointerException
			// here.
			darenEnabled = darenEnabledBool;
			tabTitles = tabs;
			Intent intent = new Intent();
			intent.setClass(context, RankFragmentActivity.class);
			intent.putExtra("forumId", forumIdStr);
			intent.putExtra("darenEnabled", darenEnabled);
			// The tabs are copied into an ArrayList because the intent extra needs that type; null
			// passes through as null.
			intent.putStringArrayListExtra("tabTitles", tabs == null ? null : new ArrayList<String>(tabs));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Unlike the two launchers, it has no empty-id check and does not start anything.
	 */
	public static Intent buildIntent(Context context, String forumIdStr, Boolean darenEnabledBool, List<String> tabs){
		forumId = forumIdStr;
		darenEnabled = darenEnabledBool;
		tabTitles = tabs;
		
		Intent intent = new Intent();
		intent.setClass(context, RankFragmentActivity.class);
		intent.putExtra("forumId", forumIdStr);
		intent.putExtra("darenEnabled", darenEnabled);
		intent.putStringArrayListExtra("tabTitles", tabs == null ? null : new ArrayList<String>(tabs));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}

/*
 * Runs the community home screen: a two-page pager holding a "my circle" feed page and a
 * more-circles category page, with two tab labels, a sliding tab indicator, a search entry and a
 * message-count badge. onActivityCreated sets up the views, widens the tabs when the label is too
 * wide, then builds the pages for the user identity read from the util saver. The pager listeners,
 * tab clicks and EventBus handlers all share the selected tab in currentTab and the scroll state
 * in scrollState, and change tabs through switchTab and updateTabAlpha. Extended-operation
 * callbacks either refresh the existing two pages or rebuild them with a different first page. The
 * listener added to ExtendOperationController in initData is removed in onDestroy.
 */
package com.velmefen.seeyou.ui.activity.community.main;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block_category.TabCategoryFragment;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityHomeContentEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityHomeEvent;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityNameEvent;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.search.SearchCircleOverAllActivity;
import com.velmefen.seeyou.ui.activity.community.views.CommunityHomeTabSlideView;
import com.velmefen.seeyou.ui.activity.community.views.FlingNotifyViewPager;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.app.common.event.NewRelationEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.biz.event.FragmentVisibleEvent;
import com.oblatia.framework.biz.skin.SkinManager;
import com.oblatia.framework.biz.statusbar.StatusBarController;
import com.oblatia.framework.ui.listener.OnMsgCountListener;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Implements ExtendOperationListener so onOperation receives operation events; the
 * onEventMainThread methods follow EventBus's naming rule for delivery on the main thread.
 */
public class CommunityMainFragment extends PeriodBaseFragment implements ExtendOperationController.ExtendOperationListener {
    /**
     * Argument key put into the first page's bundle by rebuildFragments: false on the very first
     * build, true on every later rebuild.
     */
    public static final String DELAY_LOAD_AD_KEY = "delay_load_ad";

    private static final String TAG = "CommunityMainFragment";
    private RelativeLayout rootLayout;
    CommunityHomeTabSlideView tabSlideView;

    TextView myCircleTab;
    private TextView otherCircleTab;
    private ImageView emptyView;
    private RelativeLayout searchLayout;
    private RelativeLayout leftLayout;
    /**
     * Badge shown beside the message entry; only the message-count callback changes its text and
     * visibility.
     */
    TextView msgPromotionView;

    // tab
    private FlingNotifyViewPager viewPager;
    /**
     * Pager positions, also used as indexes into the fragments list, whose order rebuildFragments
     * fixes as my circle first and more circles second.
     */
    public static final int TAB_MY_INDEX = 0;
    public static final int TAB_MORE_INDEX = 1;

    // view pager data
    private ArrayList<Fragment> fragments;
    // 取用户身份标识，发生改变时，更新相应的帖子区
    int userIdentify;

    /**
     * Read and then cleared by rebuildFragments, so only the first page build gets a false delay
     * flag.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayout() {
        return R.layout.layout_community_main;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: adjustTabWidth reads the tab views that initViews looks up, and
        // initData sets the pager adapter and calls switchTab, which needs the pager and tabs in
        // place.
        initViews();
        adjustTabWidth();
        initData();
    }

    /**
     * 由于Tab文案长度不定，这里适配tab宽度
     */
    private void adjustTabWidth() {
        // tab宽度
        String myCircleText = "我的圈";
        // Measures the label with the tab's own paint; rounding up keeps a fractional pixel of
        // text from being clipped.
        int textWidth = (int) Math.ceil(myCircleTab.getPaint().measureText(myCircleText));
        // Tabs are only widened when the text is wider than 60dp; otherwise the layout's widths
        // stay as they are.
        if (textWidth > DeviceUtils.dp2px(getActivity(), 60)) {
            // Both tabs get the same width, the text width plus 10px, so the indicator can move by
            // one fixed step.
            int tabWidth = textWidth + 10;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myCircleTab.getLayoutParams();
            params.width = tabWidth;
            myCircleTab.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) otherCircleTab.getLayoutParams();
            params1.width = tabWidth;
            otherCircleTab.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tabSlideView.getLayoutParams();
            // The container holds two tabs plus a 32dp gap; with a 200px tab width and 32dp = 96px
            // at density 3, it becomes 496px.
            params2.width = tabWidth * 2 + DeviceUtils.dp2px(getActivity(), 32);
            tabSlideView.setLayoutParams(params2);

            // The indicator travels one tab width plus the gap between the two tabs, 296px in the
            // example above.
            tabSlideView.setSlideDistance(DeviceUtils.dp2px(getActivity(), 32) + tabWidth);

            // 调整滑块宽度
            View viewSlide = getRootView().findViewById(R.id.tab_slide_view_content);
            // The indicator's visible block is made as wide as a tab so it covers the whole label.
            RelativeLayout.LayoutParams paramsSlide = (RelativeLayout.LayoutParams) viewSlide.getLayoutParams();
            paramsSlide.width = tabWidth;
            viewSlide.setLayoutParams(paramsSlide);
        }
    }

    private void initViews() {
        getRootView().setBackgroundResource(0);
        getTitleBar().setCustomTitleBar(R.layout.layout_community_main_title);
        rootLayout = (RelativeLayout) getActivity().findViewById(R.id.root);
        emptyView = (ImageView) getRootView().findViewById(R.id.empty_view);
        tabSlideView = (CommunityHomeTabSlideView) getRootView().findViewById(R.id.tab_slide_view);

        searchLayout = (RelativeLayout) getRootView().findViewById(R.id.rlImageSearch);
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Records the search click in both analytics channels, then opens the search
                // screen with the application context.
                YouMentEventUtils.getInstance().recordEvent(getActivity().getApplicationContext(), 40);//点击搜索
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "ttq-ss");//点击搜索
                Helper.startActivity(getActivity().getApplicationContext(), SearchCircleOverAllActivity.class);
            }

        });

        leftLayout = (RelativeLayout) getRootView().findViewById(R.id.rl_communtity_left);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends three analytics events for the message click, then opens the message
                // screen through the dispatcher.
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "qz-qzxx");//点击消息
                YouMentEventUtils.getInstance().sendUmengEvent(getActivity().getApplicationContext(), "xx", -323, "孕妈圈-消息");//孕妈圈-消息
                YouMentEventUtils.getInstance().sendUmengEvent(getActivity().getApplicationContext(), "ttq-xx", -334, null);
                CommunityEventDispatcher.getInstance().jumpToMsgFragmentActivity(getActivity().getApplicationContext(), true);
            }
        });

        msgPromotionView = (TextView) getRootView().findViewById(R.id.tv_msg_promotion);

        // viewPager初始化
        viewPager = (FlingNotifyViewPager) getRootView().findViewById(R.id.vPager);
        // On a fling, the indicator is allowed to animate again and runs to the end for a positive
        // x velocity or to the start for a negative one, using stopY; a zero velocity leaves it
        // where it is.
        viewPager.setOnFlingListener(new FlingNotifyViewPager.OnFlingListener() {
            @Override
            public void onFling(int startX, int startY, int velocityX, int velocityY, int stopY) {
                tabSlideView.setStopSettling(false);
                if (velocityX > 0) {
                    tabSlideView.slideToEnd(stopY);
                } else if (velocityX < 0) {
                    tabSlideView.slideToStart(stopY);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Updates the tab alpha and currentTab, then posts a visibility event tagged with
                // TAG for page 0 and with "More" for page 1.
                updateTabAlpha(index);
                currentTab = index;
                if (currentTab != 1) {
                    EventBus.getDefault().post(new FragmentVisibleEvent(TAG));
                } else {
                    EventBus.getDefault().post(new FragmentVisibleEvent("More"));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator follows the finger only while dragging; the settling phase is left
                // to the fling handling.
                switch (scrollState) {
                    case ViewPager.SCROLL_STATE_DRAGGING: // 手动滑动
                    {
                        // An offset of 0 means the page is aligned, so there is no movement to
                        // show.
                        if (positionOffset == 0) { // 未改变
                            return;
                        }
                        // From tab 0 the offset grows toward 1 as the second page slides in; from
                        // tab 1 a drag back reports position 0 with the offset falling from 1, so
                        // 1 - 0.75 gives a progress of 0.25 from the end.
                        if (currentTab == 0) {
                            tabSlideView.setSlideProgress(positionOffset);
                        } else if (currentTab == 1) {
                            tabSlideView.setSlideProgressFromEnd(1 - positionOffset);
                        }
                        break;
                    }
                    case ViewPager.SCROLL_STATE_SETTLING: // 快速滑动
                    {
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Kept for onPageScrolled, which only acts while the state is dragging.
                scrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When the pager settles on tab 1 and the guide flag is still set, the guide
                    // is shown once, anchored at the screen x of the my-circle tab, and the flag
                    // is then cleared so it does not appear again.
                    if (currentTab == 1 && CommunityController.getInstance().isShowTabGuide(getActivity())) {
                        int[] location = new int[2];
                        myCircleTab.getLocationOnScreen(location);
                        showTabGuide(location[0]);
                        // 不再提示tab新手引导
                        CommunityController.getInstance().setShowTabGuide(getActivity(), false);
                    }
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A new drag stops any indicator animation still settling, so the indicator
                    // can follow the finger instead.
                    tabSlideView.setStopSettling(true);
                }
            }
        });

        myCircleTab = (TextView) getRootView().findViewById(R.id.tv_my_circle_tab);
        myCircleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the tab click, then switches to the my-circle page.
                YouMentEventUtils.getInstance().sendUmengEvent(getActivity().getApplicationContext(), "ttq-wdq", -334, null);
                switchTab(TAB_MY_INDEX);
            }
        });
        otherCircleTab = (TextView) getRootView().findViewById(R.id.tv_other_circle_tab);
        otherCircleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the tab click, then switches to the more-circles page.
                YouMentEventUtils.getInstance().sendUmengEvent(getActivity().getApplicationContext(), "ttq-gdq", -334, null);
                switchTab(TAB_MORE_INDEX);
            }
        });
    }

    /**
     * Shows a full-screen, focusable guide popup whose tip labels are placed relative to
     * lastLocation, the screen x of the my-circle tab.
     */
    final void showTabGuide(int lastLocation) {
        View guideView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_community_tab_guide, null);
        final PopupWindow window = new PopupWindow(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable lets a PopupWindow handle touches outside it and back-key
        // dismissal on older platform versions.
        window.setBackgroundDrawable(new BitmapDrawable());
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                window.dismiss();
                // Any touch on the guide closes it and is consumed, so it never reaches the page
                // underneath.
                return true;
            }
        });
        TextView tvTabTips = (TextView) guideView.findViewById(R.id.tv_my_forum);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTabTips.getLayoutParams();
        // Moves the tab tip 37.5dp left of the tab's x; for example, a tab at 300px at density 2
        // gives a left margin of 225px.
        params.leftMargin = lastLocation - DeviceUtils.dp2px(getActivity(), 37.5F);
        // 4.0F / 2 gives a 2dp top margin.
        params.topMargin = DeviceUtils.dp2px(getActivity(), 4.0F / 2);
        tvTabTips.setLayoutParams(params);

        // 提示
        TextView tvTips = (TextView) guideView.findViewById(R.id.tv_tips);
        params = (RelativeLayout.LayoutParams) tvTips.getLayoutParams();
        // The text tip sits 42dp left of the tab's x.
        params.leftMargin = lastLocation - DeviceUtils.dp2px(getActivity(), 42);

        window.setAnimationStyle(android.R.style.Animation);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the status bar color that was set while the guide was open.
                StatusBarController.getInstance().resetStatusBar(getActivity());
            }
        });
        // Tints the status bar to match the guide background before the popup is shown.
        StatusBarController.getInstance().setStatusBarColor(getActivity(), getResources().getColor(R.color.guide_bg));
        window.showAsDropDown(emptyView);
    }

    private void initData() {
        // Caches the identity in userIdentify so onOperation can later tell whether it changed,
        // hooks up the badge, and then builds the pages.
        ExtendOperationController.getInstance().addListener(this);
        userIdentify = BeanManager.getUtilSaver().getUserIdentify(getActivity());
        registerMsgCountListener();
        fragments = new ArrayList<Fragment>();
        rebuildFragments(userIdentify);
    }

    /**
     * 当前选中的tab
     */
    int currentTab = TAB_MY_INDEX;
    /**
     * The last pager scroll state, stored by onPageScrollStateChanged and read by onPageScrolled.
     */
    int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Picks the first page's fragment. Platform id "2" with pregnancy topic feeds, or "5" when the
     * dispatcher's yq flag is false, gives CommunityHomeFragment, and any other non-"1" id gives
     * ModeCommunityFeedsFragment; for those ids identityCode is not used.
     */
    private Fragment createFragment(int identityCode) {
        String platFormid = BeanManager.getUtilSaver().getPlatFormAppId();
        Fragment fragment = null;
        if (!"1".equals(platFormid)) {
            if ("2".equals(platFormid) && CommunityEventDispatcher.getInstance().hasPregnancyTopicFeeds()) {
                fragment = new CommunityHomeFragment();
            } else if ("5".equals(platFormid) && !CommunityEventDispatcher.getInstance().getShouldModeYqTransformCommunity(getActivity())) {
                fragment = new CommunityHomeFragment();
            } else {
                fragment = new ModeCommunityFeedsFragment();
            }
        } else {
            // For platform "1", identity 1 reads the yq flag and every other identity reads the
            // not-yq flag; a true flag gives ModeCommunityFeedsFragment.
            if (identityCode == 1 &&
                    CommunityEventDispatcher.getInstance().getShouldModeYqTransformCommunity(getActivity())) {
                fragment = new ModeCommunityFeedsFragment();
            } else {
                // For example, identity 2 with the not-yq flag false gives openMode false, so a
                // CommunityHomeFragment is created.
                boolean openMode = (identityCode == 1
                        ? CommunityEventDispatcher.getInstance().getShouldModeYqTransformCommunity(getActivity())
                        : CommunityEventDispatcher.getInstance().getShouldModeNotYqTransformCommunity(getActivity()));
                if (openMode) {
                    fragment = new ModeCommunityFeedsFragment();
                } else {
                    fragment = new CommunityHomeFragment();
                }
            }
        }
        return fragment;
    }

    /**
     * 选择tab
     *
     * @param tabIndex
     */
    final void switchTab(int tabIndex) {
        // Selecting the tab that is already current does nothing, not even an alpha update.
        if (currentTab == tabIndex)
            return;
        updateTabAlpha(tabIndex);
        // While the fragment is hidden, the page jumps without animation and the indicator is
        // placed directly: scroll 0 for tab 0, or minus the slide distance, which shifts the
        // content right, for tab 1.
        if (isHidden()) {
            viewPager.setCurrentItem(tabIndex, false);
            if (tabIndex == TAB_MY_INDEX) {
                tabSlideView.scrollTo(0, 0);
            } else if (tabIndex == TAB_MORE_INDEX) {
                tabSlideView.scrollTo(-tabSlideView.getSlideDistance(), 0);
            }
        } else {
            // While visible, the pager animates to the page.
            viewPager.setCurrentItem(tabIndex, true);
        }
        // Set here as well as in onPageSelected, so the value is correct even if no page-selected
        // callback arrives.
        currentTab = tabIndex;
    }

    /**
     * Shows the active tab at full alpha and the other at 0.7; View.setAlpha exists only from
     * Honeycomb onward, so older devices are skipped, and indexes other than 0 or 1 change
     * nothing.
     */
    final void updateTabAlpha(int tabIndex) {
        if (tabIndex == TAB_MY_INDEX) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                myCircleTab.setAlpha(1f);
                otherCircleTab.setAlpha(0.7f);
            }
        } else if (tabIndex == TAB_MORE_INDEX) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                otherCircleTab.setAlpha(1f);
                myCircleTab.setAlpha(0.7f);
            }
        }
    }

    /**
     * 消息数回调
     */
    final void registerMsgCountListener() {
        // Called from initData, onOperation and the NewRelationEvent handler, and each call passes
        // a new listener to the dispatcher.
        CommunityEventDispatcher.getInstance().getMsgCount(getActivity().getApplicationContext(), 10030,
                new OnMsgCountListener() {

                    @Override
                    public void onMsgCountChanged(final int newMsgCount, final boolean isShock) {
                        // The count callback may arrive off the main thread, so the view update is
                        // posted to the UI thread. A detached fragment has no activity to post to.
                        final FragmentActivity activity = getActivity();
                        // A detached fragment has no activity, so the update is dropped.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            @SuppressLint("ResourceAsColor")
                            public void run() {
                                // Any exception is printed and ignored, so a badge failure cannot
                                // crash the UI thread.
                                try {
                                    if (msgPromotionView != null) {
                                        int user_id = BeanManager.getUtilSaver().getUserId(getActivity().getApplicationContext());
                                        // Users without a positive id never see the badge.
                                        if (user_id <= 0) {
                                            msgPromotionView.setVisibility(View.GONE);
                                        } else {
                                            // With isShock set, a count of 0 shows a plain dot;
                                            // otherwise a count of 3 shows "3" on a count badge in
                                            // red text, and a count of 0 hides the badge.
                                            if (isShock && newMsgCount == 0) {
                                                msgPromotionView.setVisibility(View.VISIBLE);
                                                ViewUtilController.getInstance().setDotBadge(getActivity().getApplicationContext(),
                                                        msgPromotionView, R.drawable.apk_index_msg_dot);
                                            } else {
                                                if (newMsgCount > 0) {
                                                    msgPromotionView.setVisibility(View.VISIBLE);
                                                    msgPromotionView.setText(newMsgCount + "");
                                                    ViewUtilController.getInstance().setCountBadge(getActivity().getApplicationContext(),
                                                            msgPromotionView, newMsgCount,
                                                            R.drawable.apk_index_msg_bg,
                                                            R.drawable.apk_all_newsbigbg_white);
                                                    SkinManager.getInstance().setTextColor(msgPromotionView,
                                                            R.color.red_a);
                                                } else {

                                                    msgPromotionView.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Maps the event's tab to a pager index; any other tab value is ignored.
     */
    public void onEventMainThread(SwitchCommunityTabEvent event) {
        if (event.tab == SwitchCommunityTabEvent.Tab.TAB_MY) { // 切换到我的圈
            switchTab(TAB_MY_INDEX);
        } else if (event.tab == SwitchCommunityTabEvent.Tab.TAB_MORE) { // 切换到更多圈子
            switchTab(TAB_MORE_INDEX);
        }
    }

    /**
     * On tab 0 the page content is told to refresh; on tab 1 the screen only switches back to tab
     * 0 and posts no refresh.
     */
    public void onEventMainThread(RefreshCommunityHomeEvent event) {
        if (currentTab == TAB_MY_INDEX) { // 刷新我的圈
            EventBus.getDefault().post(new RefreshCommunityHomeContentEvent());
        } else if (currentTab == TAB_MORE_INDEX) { // 在更多圈子下，刷新切换为我的圈
            switchTab(TAB_MY_INDEX);
        }
    }

    /**
     * 扩展操作回调，按用户身份刷新或重建fragment
     */
    @Override
    public void onOperation(final int eventType, final Object data) {
        // Event -701 only re-registers the message-count listener.
        if (eventType == -701) {
            registerMsgCountListener();
        } else if (eventType == -1239 || eventType == -5000) {
            // Events -1239 and -5000 change pages and views, so they are handled on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // -5000 also re-registers the badge listener before the identity check.
                    if (eventType == -5000) {
                        registerMsgCountListener();
                    }
                    int identity = BeanManager.getUtilSaver().getUserIdentify(getActivity());
                    // For -1239, an Integer payload takes the place of the stored identity.
                    if (eventType == -1239 && data != null && (data instanceof Integer)) {
                        identity = (Integer) data;  // 使用回调参数
                    }
                    LogUtils.info(TAG, "当前模式是 = " + identity);
                    // For example, with userIdentify 1 and -1239 carrying 2, onModeChanged(2) runs
                    // and userIdentify then becomes 2; if the payload is 1, the pages are only
                    // refreshed.
                    if (identity == userIdentify) {    // 只刷新信息，不重新生成数据
                        refreshFragments();
                    } else {    // fragments重新生成
                        onModeChanged(identity);
                    }
                    userIdentify = identity;
                }
            });
        }
    }

    /**
     * 刷新消息数
     *
     * @param event
     */
    public void onEventMainThread(NewRelationEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-registers the count listener so the badge reflects the new relation.
                registerMsgCountListener();
            }
        });

    }

    /**
     * 刷新fragment
     */
    final void refreshFragments() {
        // Works only when both pages exist. The first page is refreshed through the method that
        // fits its type and the second is cast to TabCategoryFragment; any exception, a failed
        // cast for example, is printed.
        int size = fragments.size();
        try {
            if (size == 2) {
                Fragment current = fragments.get(TAB_MY_INDEX);
                if (current instanceof ModeCommunityFeedsFragment) {
                    ((ModeCommunityFeedsFragment) current).refreshFeeds(true);
                } else if (current instanceof CommunityHomeFragment) {
                    ((CommunityHomeFragment) current).requestHome(true);
                }
                ((TabCategoryFragment) fragments.get(TAB_MORE_INDEX)).refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 模式改变
     *
     * @param identity
     */
    final void onModeChanged(int identity) {
        // Platforms other than "1" never rebuild when the identity changes; they only refresh.
        if (!"1".equals(BeanManager.getUtilSaver().getPlatFormAppId())) {
            refreshFragments();
        } else {
            boolean openMode = (identity == 1
                    ? CommunityEventDispatcher.getInstance().getShouldModeYqTransformCommunity(getActivity())
                    : CommunityEventDispatcher.getInstance().getShouldModeNotYqTransformCommunity(getActivity()));
            // Rebuilds only when the current first page's type disagrees with openMode, for
            // example openMode true while the page is a CommunityHomeFragment; otherwise the
            // existing pages are refreshed.
            if ((!openMode && fragments.get(TAB_MY_INDEX) instanceof ModeCommunityFeedsFragment)
                    || (openMode && fragments.get(TAB_MY_INDEX) instanceof CommunityHomeFragment)) {
                rebuildFragments(identity);
            } else {
                refreshFragments();
            }
        }
    }

    /**
     * fragments重新生成
     *
     * @param identity
     */
    private void rebuildFragments(int identity) {
        // Refills the same list in place and then sets a new adapter, so the pager builds its
        // pages from the new contents.
        fragments.clear();
        Fragment current = createFragment(identity);
        Bundle bundle = new Bundle();
        bundle.putBoolean(DELAY_LOAD_AD_KEY, !firstLoad);
        firstLoad = false;
        current.setArguments(bundle);
        fragments.add(current); // 我的圈
        fragments.add(new TabCategoryFragment()); // 更多圈子
        viewPager.setAdapter(new CommunityMainFragmentPagerAdapter(getChildFragmentManager(), fragments));
        // A name-switch event is posted after every build, before tab 0 is selected.
        EventBus.getDefault().post(new SwitchCommunityNameEvent());
        switchTab(TAB_MY_INDEX);
    }

    /**
     * Maps the pager's current item to a tab constant; it returns -1 before the pager exists or
     * for any other item.
     */
    public int getCurrentPosition() {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                return TAB_MY_INDEX;
            } else if (viewPager.getCurrentItem() == 1) {
                return TAB_MORE_INDEX;
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        // Removes the listener that initData added, so the controller no longer calls back into a
        // destroyed fragment.
        ExtendOperationController.getInstance().removeListener(this);
        super.onDestroy();
    }
}

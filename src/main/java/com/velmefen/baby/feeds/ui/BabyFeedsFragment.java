/*
 * Shows the baby's feed as a ViewPager of day pages, with a date label, previous and next arrows,
 * a back-to-today button, a message badge and an animated upload entry. computeDateRange picks a
 * 365-day window counted from the birth date and capped at six years after birth, so page p means
 * offsetDays + p days after birth. initListeners builds the adapter from that window, and
 * updateDate redraws the header for the selected page. The EventBus handlers call refresh, which
 * rebuilds both. initListeners and initState rely on the view fields that bindViews assigns.
 */
package com.velmefen.baby.feeds.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.PermissionCallBack;
import com.velmefen.baby.common.app.PermissionEnum;
import com.velmefen.baby.common.base.BaseCommonFragment;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.BabyFeedsMsgEvent;
import com.velmefen.baby.common.event.CancelfollowEvent;
import com.velmefen.baby.common.event.DataSaveCompleteEvent;
import com.velmefen.baby.common.event.InviteSuccessEvent;
import com.velmefen.baby.common.event.ModifyBabyInfoEvent;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.feeds.BabyFeedsDispatcher;
import com.velmefen.baby.feeds.R;
import com.velmefen.baby.feeds.ui.feeds.BabyFeedsInfoFragment;
import com.velmefen.baby.feeds.views.AnimationTextView;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.ui.listener.OnMsgCountListener;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Calendar;

import javax.inject.Inject;

public class BabyFeedsFragment extends BaseCommonFragment {
    private static final String TAG = "BabyFeedsFragment";

    /**
     * Number of day pages when the baby info is complete; halfRangeDays is 182 by integer
     * division.
     */
    private final int RANGE_DAYS = 365;

    /**
     * Reference date for today; computeDateRange replaces it, and jumpToToday and updateDate
     * compare against this stored value rather than the clock.
     */
    private Calendar today = Calendar.getInstance();
    private int currentDayIndex = 0;
    /**
     * Days from birth to page 0, so the date of page p is birth plus offsetDays plus p days.
     */
    int offsetDays = 0;
    int halfRangeDays = RANGE_DAYS / 2;

    private  ImageView prevView;
    private  TextView indicatorView;
    private  ImageView nextView;
    ImageView  luckyBagView;
    ImageView  luckyBagBgView;
    protected AnimationTextView goToTodayView;
    private ViewGroup rootView;
    private RelativeLayout msgEntranceLayout;
    private ImageView msgIconView;
    TextView msgCountView;
    ViewPager contentPager;
    HomePagerAdapter pagerAdapter = null;
    private static final int MSG_SHOW_LUCKY_BAG = 2001;
    /**
     * Second step of the upload-entry animation: when the delayed message arrives it hides the
     * background image and loops the main animation. The null and activity checks cover a message
     * that lands after the views or the activity are gone.
     */
    Handler luckyBagHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_SHOW_LUCKY_BAG){
                if(luckyBagView!=null&& luckyBagBgView!=null&&getActivity()!=null) {
                    luckyBagView.setVisibility(View.VISIBLE);
                    luckyBagBgView.setVisibility(View.INVISIBLE);
                    luckyBagView.setImageResource(R.drawable.upload_image_list_image);
                    AnimationDrawable animationDrawable = (AnimationDrawable) luckyBagView.getDrawable();
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                }
            }
        }
    };

    @Inject
    BabyFeedsController mHomeFragmentController;

    @Override
    protected int layoutId() {
        return R.layout.baby_feed_layout;
    }

    @Override
    protected void bindViews(View rootView) {
        titleBarCommon.setCustomTitleBar(getActionBarLayoutId());
        prevView = (ImageView) rootView.findViewById(R.id.ivPrev);
        indicatorView = (TextView) rootView.findViewById(R.id.tv_indicator);
        nextView = (ImageView) rootView.findViewById(R.id.ivNxt);
        luckyBagView = (ImageView) rootView.findViewById(R.id.ivLuckyBag);
        goToTodayView = (AnimationTextView) rootView.findViewById(R.id.to_today_period);
        contentPager = (ViewPager) rootView.findViewById(R.id.vp_content);
        this.rootView = (ViewGroup) rootView.findViewById(R.id.root);
        // initMsgViews also looks up the upload-entry views and starts their animation, so
        // luckyBagView is assigned here and again there.
        initMsgViews(rootView);
    }
    protected int getActionBarLayoutId() {
        return R.layout.baby_actionbar_home;
    }
    protected void initMsgViews(View rootView) {
        msgEntranceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_msg_entrance);
        msgIconView = (ImageView) rootView.findViewById(R.id.iv_msg_icon);
        msgCountView = (TextView) rootView.findViewById(R.id.tv_msg_icon);
        msgEntranceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a login the message screen is not opened; the user is sent to login
                // instead.
                if (!mHomeFragmentController.isLogin()) {//未登录
                    ToastUtils.showToastRes(getActivity(), R.string.no_login_tips);
                    BabyFeedsDispatcher.getInstance().jumpToLogin();
                    return;
                }
                TongJi.onEvent("home-xx");
                BabyFeedsDispatcher.getInstance().jumpToMessage();
            }
        });

        luckyBagView = (ImageView) rootView.findViewById(R.id.ivLuckyBag);
        luckyBagBgView = (ImageView) rootView.findViewById(R.id.ivLuckyBagBg);
        startLuckyBagAnimation(rootView);
    }

    @Override
    protected void initData() {

    }

    /**
     * Plays the background animation once, then posts MSG_SHOW_LUCKY_BAG after 1130 ms so that
     * luckyBagHandler swaps to the looping main image.
     */
    private void startLuckyBagAnimation(View rootView){
        luckyBagView.setVisibility(View.INVISIBLE);
        luckyBagBgView.setVisibility(View.VISIBLE);
        luckyBagBgView.setImageResource(R.drawable.upload_img_bg_list_image);
        AnimationDrawable animationDrawable = (AnimationDrawable) luckyBagBgView.getDrawable();
        animationDrawable.setOneShot(true);
        animationDrawable.start();
        luckyBagHandler.sendEmptyMessageDelayed(MSG_SHOW_LUCKY_BAG,1130);
    }

    /**
     * The page index is days since birth minus offsetDays. It uses the today captured by the last
     * computeDateRange, so it keeps targeting that date until the window is recomputed.
     */
    final void jumpToToday() {
        currentDayIndex = DateUtils.daysBetween(mHomeFragmentController.getBirthCalendar(),this.today);
        currentDayIndex -= offsetDays;
        updateDate(currentDayIndex);
        contentPager.setCurrentItem(currentDayIndex);
        this.currentPosition = currentDayIndex;
    }

    /**
     * 以今天为中心取一段 RANGE_DAYS 天的窗口，不超过出生后六年
     */
    private void computeDateRange() {
        // Let L be the day count from birth to six years later, say 2191. If today is past L, e.g.
        // day 2300, offset is 2300-364 = 1936 and index is 364, so today is the last page. If
        // today is within 182 days of L, e.g. day 2100, offset is 1827 and index is 365-91-1 =
        // 273. Otherwise day 1000 is centred, with offset 818 and index 182. Day 100 keeps offset
        // 0 and index 100.
        offsetDays = 0;
        today = Calendar.getInstance();
        currentDayIndex = DateUtils.daysBetween(mHomeFragmentController.getBirthCalendar(),this.today);
        Calendar maxCalendar = mHomeFragmentController.getBirthCalendar();
        maxCalendar.add(Calendar.YEAR, 6);
        int lastDayCount = DateUtils.daysBetween(mHomeFragmentController.getBirthCalendar(),maxCalendar);
        if (currentDayIndex + 1 > lastDayCount) {
            offsetDays = currentDayIndex - RANGE_DAYS + 1;
            currentDayIndex = 364;
        } else if (currentDayIndex + halfRangeDays > lastDayCount) {
            offsetDays = lastDayCount - RANGE_DAYS + 1;
            currentDayIndex = RANGE_DAYS - (lastDayCount - currentDayIndex) - 1;
        } else {
            if (currentDayIndex > halfRangeDays) {
                offsetDays = currentDayIndex - halfRangeDays;
                currentDayIndex = halfRangeDays;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHomeFragmentController.loadFeedsTab();
    }


    @Override
    protected void initListeners() {
        // Recomputes the window first, because the adapter, the header and the starting page all
        // read offsetDays and currentDayIndex.
        computeDateRange();
        updateDate(currentDayIndex);
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        // Incomplete baby info gives a single page, which also makes updateDate hide both arrows.
        int count = 1;
        if(mHomeFragmentController.hasCompleteBabyInfo()) {
            count = RANGE_DAYS;
        }
        LogUtils.d(TAG,"HomePagerAdapter count:"+count);
        // A new adapter is built on every call, so refresh drops the old pages and starts again at
        // today's index.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), count);
        contentPager.setAdapter(pagerAdapter);
        contentPager.setCurrentItem(currentDayIndex);
        this.currentPosition = currentDayIndex;
        // Asks for the message count again on each call, including every refresh.
        subscribeMsgCount();
    }

    /**
     * These EventBus handlers run on the main thread. Each data-change event rebuilds the pager
     * through refresh; a follow cancel does so only when it succeeded.
     */
    public void onEventMainThread(BabyFeedsMsgEvent event){
        subscribeMsgCount();
    }

    public void onEventMainThread(DataSaveCompleteEvent event) {
        refresh();
    }

    public void onEventMainThread(ModifyBabyInfoEvent.BabyBirthdayChangeEvent event) {
        LogUtils.d(TAG,"修改生日");
        refresh();
    }

    public void onEventMainThread(CancelfollowEvent event) {
        if(event.success) refresh();
    }

    public void onEventMainThread(InviteSuccessEvent event) {
        refresh();
    }

    /**
     * Notifies the old adapter before initListeners replaces it with a fresh one built from a
     * recomputed window.
     */
    public void  refresh(){
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        initListeners();
    }



    /**
     * 订阅消息数量
     */
    private void subscribeMsgCount() {
        // The callback may arrive after the fragment has been detached, hence the activity check,
        // and its view changes are posted to the UI thread.
        BabyFeedsDispatcher.getInstance().requestMsgCount(new OnMsgCountListener() {
            @Override
            public void onMsgCountChanged(final int msgCount, final boolean showBadgeWhenZero) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void run() {
                        try {
                            if (msgCountView == null) {
                                return;
                            }
                            // A user id of 0 or below hides the badge. A zero count shows the bare
                            // badge only when showBadgeWhenZero is set. A positive count shows it
                            // with the number drawn by setCountBadge. Anything else hides it. Any
                            // exception is printed and ignored.
                            if (BeanManager.getUtilSaver().getUserId(getActivity().getApplicationContext()) <= 0) {
                                msgCountView.setVisibility(View.GONE);
                            } else if (showBadgeWhenZero && 0 == msgCount) {
                                msgCountView.setVisibility(View.VISIBLE);
                            } else if (msgCount > 0) {
                                msgCountView.setVisibility(View.VISIBLE);
                                ViewUtilController.getInstance().setCountBadge(getActivity().getApplicationContext(), msgCountView, msgCount, R.drawable.apk_index_msg_bg, R.drawable.apk_all_newsbigbg_white);
                            } else {
                                msgCountView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initState() {
        // Acts only while the view shows the back-to-today text, compared ignoring case.
        goToTodayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String action = goToTodayView.getText().toString();
                if (getResources().getString(R.string.goback_to_today).equalsIgnoreCase(action)){
                    jumpToToday();
                }
            }
        });
        // During a drag, tracks swipe direction by comparing each pixel offset with the previous
        // one and with half the screen width. Settling clears the direction flags.
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean scrollingLeft = false;
            private boolean scrollingRight = false;
            private boolean dragging = false;
            private int lastOffsetPixel = -1;
            private int lastSelectedPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffsetPixels > 0 && positionOffset > 0) {
                    int screenWidth = DeviceUtils.getScreenWidth(getActivity());
                    if (dragging) {
                        if (lastOffsetPixel > positionOffsetPixels && positionOffsetPixels > (screenWidth / 2)) {
                            scrollingLeft = false;
                            scrollingRight = true;
                        } else if (lastOffsetPixel < positionOffsetPixels && (positionOffsetPixels < (screenWidth / 2))) {
                            scrollingRight = false;
                            scrollingLeft = true;
                        } else if (lastOffsetPixel == positionOffsetPixels) {
                            scrollingLeft = false;
                            scrollingRight = false;
                        }
                    }
                    // startOffset is screen width minus the offset when moving right, the raw
                    // offset when moving left, and otherwise 0. alpha maps it to 255 at 0 and 0 at
                    // half the screen, e.g. width 1080 and startOffset 270 give (1 - 270/540) *
                    // 255 = 127.5.
                    int startOffset = scrollingRight ? screenWidth - positionOffsetPixels : (scrollingLeft ? positionOffsetPixels : 0);
                    float alpha = 0;
                    if (scrollingRight || scrollingLeft) {
                        alpha = (1 - startOffset * 1.0f / (screenWidth / 2)) * 255f;
                    }
                    if (alpha < 0) {

                    }
                    lastOffsetPixel = positionOffsetPixels;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position > lastSelectedPosition) {
                }
                lastSelectedPosition = position;
                // Keeps the static currentPosition in step with the pager before redrawing the
                // header for the new page.
                currentPosition =  contentPager.getCurrentItem();
                LogUtils.d(TAG, "mSelectPosition:" + currentPosition);
                updateDate(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state){
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        dragging = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        dragging = false;
                        scrollingLeft = false;
                        scrollingRight = false;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        dragging = false;
                        break;
                }
            }
        });


        prevView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //到昨天
                TongJi.onEvent("home-rqqh");
                // No range check here: updateDate hides this arrow on page 0, and a hidden view
                // takes no clicks.
                currentPosition = contentPager.getCurrentItem() - 1;
                contentPager.setCurrentItem(currentPosition);
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TongJi.onEvent("home-rqqh");
                // Likewise, updateDate hides this arrow on the last page.
                currentPosition = contentPager.getCurrentItem() + 1;
                contentPager.setCurrentItem(currentPosition);
            }
        });

        luckyBagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go through the baby-info and permission checks before
                // publishing; others get a toast and the login flow with quick setup.
                if (mHomeFragmentController.isLogin()) {//已登录
                    checkPermissionAndUpload();
                } else {//未登录
                    ToastUtils.showToastRes(BabyApplication.getContext(), R.string.login_to_up_photo);
                    BabyFeedsDispatcher.getInstance().jumpToLoginWithQuickSet();
                }

            }
        });

    }

    /**
     * Sends the user to quick setup when there is no baby info, no baby_sn, or the user's own baby
     * has incomplete info. Only otherwise does it ask for camera and gallery permission and open
     * the publish screen once granted. A denial does nothing.
     */
    final void checkPermissionAndUpload() {
        BabyInfoDO bido = mHomeFragmentController.getBabyInfo();
        if (bido == null) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.need_set_babyinfo));
            BabyFeedsDispatcher.getInstance().jumpToQuickSetWithJump();
        } else {
            if (StringUtils.isEmpty(bido.getBaby_sn())) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.need_set_babyinfo));
                BabyFeedsDispatcher.getInstance().jumpToQuickSetWithJump();
            } else if (mHomeFragmentController.isOwnBaby() && !mHomeFragmentController.hasCompleteBabyInfo()) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.need_set_babyinfo));
                BabyFeedsDispatcher.getInstance().jumpToQuickSetWithJump();
            } else {
                requestPermission(PermissionEnum.CAMERA_GALLERY, new PermissionCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        BabyFeedsDispatcher.getInstance().jumpToPublish();
                    }

                    @Override
                    public void onPermissionDenied() {
                    }
                }, 1);
            }
        }
    }

    private void updateDate(int position) {
        // The shown date is birth plus offsetDays plus position days, e.g. offset 818 and page 182
        // give day 1000 after birth. The label shows month and day only.
        Calendar current = mHomeFragmentController.getBirthCalendar();
        current.add(Calendar.DAY_OF_YEAR, offsetDays + position);
        String dateText = getActivity().getString(R.string.month_day_format,
                (current.get(Calendar.MONTH) + 1), current.get(Calendar.DAY_OF_MONTH));

        indicatorView.setText(dateText);
        // The back-to-today button appears only when that date differs from the stored today,
        // compared by year and day of year.
        if(current.get(Calendar.YEAR) == today.get(Calendar.YEAR)&&current.get(Calendar.DAY_OF_YEAR)==today.get(Calendar.DAY_OF_YEAR)){
            toggleToTodayButton(false);
        }else{
            toggleToTodayButton(true);
        }
        // The page count is recomputed with the same rule as initListeners, so the arrows match
        // the adapter. Prev hides on page 0 or when there is a single page; next hides on the last
        // page.
        int count = 1;
        if(mHomeFragmentController.hasCompleteBabyInfo()) {
            count = RANGE_DAYS;
        }
        if(position<1) {
            prevView.setVisibility(View.GONE);
        } else {
            if(count==1){
                prevView.setVisibility(View.GONE);
            }else{
                prevView.setVisibility(View.VISIBLE);
            }
        }
        if (position >= count -1) {
            nextView.setVisibility(View.GONE);
        } else{
            nextView.setVisibility(View.VISIBLE);
        }
        // Tells listeners which page position is now shown.
        EventBus.getDefault().post(new BabyFeedsInfoController.ShowBabyFeedsBabyPhotoAnimEvent(position));
    }

    /**
     * The back-to-today button and the message entrance share the title bar: showing one hides the
     * other.
     */
    private void toggleToTodayButton(boolean show) {
        if (show) {
            goToTodayView.setVisibility(View.VISIBLE);
            goToTodayView.setAnimText(R.string.goback_to_today, -1);

            if(msgEntranceLayout != null) {
                msgEntranceLayout.setVisibility(View.GONE);
            }

        } else {
            if(msgEntranceLayout != null) {
                msgEntranceLayout.setVisibility(View.VISIBLE);
            }
            goToTodayView.setVisibility(View.GONE);
        }

    }

    /**
     * Static, so it is shared by all instances. It is set by page selection, arrow clicks,
     * jumpToToday and initListeners.
     */
    static int currentPosition = 0;

    public static int getCurrentPosition() {
        return currentPosition;
    }

    public class HomePagerAdapter extends FragmentStatePagerAdapter {
        int count = 0;

        public HomePagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        /**
         * Each page receives its position and the current window values (range, today's index,
         * offset) as arguments; every call creates a new instance.
         */
        @Override
        public Fragment getItem(final int position) {
            Bundle args = new Bundle();
            args.putBoolean("hasModeChanged", true);
            args.putInt("position", position);
            args.putInt("range", RANGE_DAYS);
            args.putInt("current_pos", currentDayIndex);
            args.putInt("offset", offsetDays);
            return Fragment.instantiate(getActivity(), BabyFeedsInfoFragment.class.getName(), args);
        }

        @Override
        public int getCount() {
            return count;
        }

        /* 获取当前的PrimaryItem */
        public Fragment getCurrentPrimaryItem() {
            // Reads the adapter's private mCurrentPrimaryItem field through reflection; on any
            // failure the error is printed and null is returned.
            Fragment fragment = null;
            try {
                Class<?> classz = FragmentStatePagerAdapter.class;
                Field field = classz.getDeclaredField("mCurrentPrimaryItem");
                field.setAccessible(true);
                fragment = (Fragment) field.get(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment;
        }
    }
}

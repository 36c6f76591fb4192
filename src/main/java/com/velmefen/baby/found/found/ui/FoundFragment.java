/*
 * Fragment for the "found" screen, offering three entries that open the vaccine, growth record
 * (HAWActivity) and today-baby screens. Each entry click uses the same gate: a logged-in user with
 * incomplete baby info gets a hint toast and the quick-setup screen, while a logged-out user gets
 * through only with complete info and is_own equal to 0, otherwise the login-with-quick-set
 * screen. onResume refreshes the controller cache, sets resumed, then refreshTodayBabyEntry
 * decides the today-baby entry's visibility and red dot, posts a MsgCountEvent for "/tools", and
 * may add a full-screen guide mask through the activity's WindowManager. maskView, windowManager
 * and maskShowing are shared by showMask, the mask's own click listener and
 * todayBabyClickListener. EventBus handlers react to birthday changes, found events and "/tools"
 * counts.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.common.event.MsgCountEvent;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.ModifyBabyInfoEvent;
import com.velmefen.baby.common.ui.BabyFragment;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.BabyFoundJumpDispatcher;
import com.velmefen.baby.found.found.controller.FoundController;
import com.velmefen.baby.found.found.controller.FoundHisController;
import com.velmefen.baby.found.found.controller.TodayBabyController;
import com.velmefen.baby.found.found.util.ScreenUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * "找到"Fragment
 */
public class FoundFragment extends BabyFragment {

    /**
     * Log tag used for the lifecycle debug messages.
     */
    public final String tag = "FoundFragment";
    @Inject
    FoundController foundController;
    @Inject
    FoundHisController foundHisController;
    @Inject
    TodayBabyController todayBabyController;
    private RelativeLayout vaccineLayout;
    private RelativeLayout todayBabyLayout;
    private RelativeLayout recordLayout;
    /**
     * Set to true in onResume and never reset here; refreshTodayBabyEntry uses it to decide
     * whether the guide mask may be considered.
     */
    private boolean resumed;

    /**
     * FileStoreProxy key recording that the user has opened today-baby; once true,
     * refreshTodayBabyEntry keeps the dot hidden and posts a count of 0.
     */
    public static final String enterTodayBabyKey = "is_enter_today_baby";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // titleBarCommon comes from BabyFragment.
        titleBarCommon.setTitle(R.string.found_home_title);
        titleBarCommon.hideLeftButton();
        LogUtils.d(tag, "FoundFragmentonActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty baby sn triggers the refresh regardless of baby info; only the empty or null case
        // checks the stored info.
        if (foundController.getBabySn() != null && !foundController.getBabySn().equals("")) {
            foundController.refreshCacheForFound();
        } else {
            // 之前有宝宝信息，进入查询最新的
            if (foundController.isLoggedIn()) {
                // The same three checks as hasCompleteBabyInfo, written inline.
                if (!StringToolUtils.isNull(foundController.getBabyInfo().getNickname()) && !StringToolUtils.isNull(foundController.getBabyInfo().getBirthday()) && foundController.getBabyInfo().getGender() != 0) {
                    foundController.refreshCacheForFound();
                }
            }
        }
        // resumed must be set before refreshTodayBabyEntry so its mask check can pass during this
        // same resume.
        resumed = true;
        refreshTodayBabyEntry();
        LogUtils.d(tag, "FoundFragmentonResume");
    }


    @Override
    protected int getLayout() {
        // This layout must provide the rlVaccine, rlTodayBaby, rlRecord and tvTodayBabyDot ids
        // that initView looks up.
        return R.layout.baby_found_fragment;
    }

    TextView todayBabyDot;
    /**
     * maskView and windowManager are assigned only in showMask; removal code relies on maskShowing
     * being true to know they hold the attached mask.
     */
    View maskView;
    WindowManager windowManager;

    @Override
    protected void initView(View view) {
        vaccineLayout = (RelativeLayout) view.findViewById(R.id.rlVaccine);
        todayBabyLayout = (RelativeLayout) view.findViewById(R.id.rlTodayBaby);
        recordLayout = (RelativeLayout) view.findViewById(R.id.rlRecord);
        todayBabyDot = (TextView) view.findViewById(R.id.tvTodayBabyDot);

        // The same listener is also attached to the mask image in showMask.
        todayBabyLayout.setOnClickListener(todayBabyClickListener);
        vaccineLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BabyInfoDO babyInfoDO = foundController.getBabyInfo();
                if (foundController.isLogin()) {
                    if (!hasCompleteBabyInfo(babyInfoDO)) {
                        ToastUtils.show(getActivity(),
                                getResources().getString(R.string.no_baby_hint));
                        BabyFoundJumpDispatcher.getInstance().jumpToQuickSet(getActivity());
                    } else {
                        TongJi.onEvent("fx-ymsjb");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), VaccineActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    // Logged out: for example nickname and birthday set, gender 1 and is_own 0
                    // opens the vaccine screen; with is_own 1 or gender 0 it goes to login
                    // instead.
                    if (hasCompleteBabyInfo(babyInfoDO) && babyInfoDO.getIs_own() == 0) {
                        TongJi.onEvent("fx-ymsjb");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), VaccineActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        BabyFoundJumpDispatcher.getInstance().jumpToLoginWithQuickSet(getActivity(), true);
                        ToastUtils.show(getActivity(),
                                getResources().getString(R.string.no_login_hint));
                    }
                }
            }
        });
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login and completeness gate as the vaccine entry, differing only in the
                // TongJi event and HAWActivity target.
                BabyInfoDO babyInfoDO = foundController.getBabyInfo();
                if (foundController.isLogin()) {
                    if (!hasCompleteBabyInfo(babyInfoDO)) {
                        ToastUtils.show(getActivity(),
                                getResources().getString(R.string.no_baby_hint));
                        BabyFoundJumpDispatcher.getInstance().jumpToQuickSet(getActivity());
                    } else {
                        TongJi.onEvent("fx-sgtzjly");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), HAWActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    if (hasCompleteBabyInfo(babyInfoDO) && babyInfoDO.getIs_own() == 0) {
                        TongJi.onEvent("fx-sgtzjly");
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), HAWActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        BabyFoundJumpDispatcher.getInstance().jumpToLoginWithQuickSet(getActivity(), true);
                        ToastUtils.show(getActivity(),
                                getResources().getString(R.string.no_login_hint));
                    }
                }
            }
        });
    }

    View.OnClickListener todayBabyClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            // Removing first keeps the mask from lingering over the screen being opened; the flag
            // prevents removing a view that is not attached.
            if (maskShowing) {//如果遮罩层正在显示，让它消失
                windowManager.removeView(maskView);
                maskShowing = false;
            }
            BabyInfoDO babyInfoDO = foundController.getBabyInfo();
            if (foundController.isLogin()) {
                if (!hasCompleteBabyInfo(babyInfoDO)) {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.no_baby_hint));
                    BabyFoundJumpDispatcher.getInstance().jumpToQuickSet(getActivity());
                } else {
                    // Opening today-baby hides the dot, posts a zero "/tools" count and persists
                    // enterTodayBabyKey so later refreshes keep the dot hidden.
                    TongJi.onEvent("fx-mrye");
                    todayBabyDot.setVisibility(View.GONE);
                    EventBus.getDefault().post(new MsgCountEvent("/tools", 0L));
                    FileStoreProxy.setBooleanValue(enterTodayBabyKey, true);
                    TodayBabyActivity.start(getActivity());
                }
            } else {
                if (hasCompleteBabyInfo(babyInfoDO) && babyInfoDO.getIs_own() == 0) {
                    TongJi.onEvent("fx-mrye");
                    todayBabyDot.setVisibility(View.GONE);
                    EventBus.getDefault().post(new MsgCountEvent("/tools", 0L));
                    FileStoreProxy.setBooleanValue(enterTodayBabyKey, true);
                    TodayBabyActivity.start(getActivity());
                } else {
                    BabyFoundJumpDispatcher.getInstance().jumpToLoginWithQuickSet(getActivity(), true);
                    ToastUtils.show(getActivity(),
                            getResources().getString(R.string.no_login_hint));
                }
            }
        }
    };

    /**
     * babyInfoDO must not be null, as it is dereferenced directly; info is complete only if
     * nickname and birthday are non-null per StringToolUtils.isNull and gender is not 0.
     */
    public boolean hasCompleteBabyInfo(BabyInfoDO babyInfoDO) {
        return !StringToolUtils.isNull(babyInfoDO.getNickname()) && !StringToolUtils.isNull(babyInfoDO.getBirthday()) && babyInfoDO.getGender() != 0;
    }

    /**
     * Shows the guide mask when the controller allows it for the current version code.
     */
    private void showMaskIfNeeded() {
        // getVersionCode declares Exception, so any failure there or while adding the mask is
        // caught and printed rather than breaking the refresh.
        try {
            if (foundController.shouldShowToolsGuide(getVersionCode())) {
                showMask();
                foundController.getBabyInfo();
                // The flag is written only for version code 6 or higher; for example version code
                // 5 still shows the mask but leaves "isFirstToTools" unset.
                if (getVersionCode() >= 6) {
                    FileStoreProxy.setBooleanValue("isFirstToTools", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshTodayBabyEntry() {
        // When over the limit, the entry is hidden and a zero count is posted for "/tools"; no dot
        // or mask is considered in this branch.
        if (foundController.isBabyOverLimit()) {
            todayBabyLayout.setVisibility(View.GONE);
            EventBus.getDefault().post(new MsgCountEvent("/tools", 0L));
        } else {
            todayBabyLayout.setVisibility(View.VISIBLE);
            // Dot state follows the stored key: false (the default) shows the dot and posts count
            // 1, true hides it and posts count 0.
            if (FileStoreProxy.getBoolean(enterTodayBabyKey, false)) {
                todayBabyDot.setVisibility(View.GONE);
                EventBus.getDefault().post(new MsgCountEvent("/tools", 0L));
            } else {
                todayBabyDot.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new MsgCountEvent("/tools", 1L));
            }
            // The guide mask is considered only after the first onResume and only when Constant.homeTabPath
            // equals "/tools"; birthday-change refreshes before that never show it.
            if (resumed && Constant.homeTabPath.equals("/tools")) {
                showMaskIfNeeded();
            }
        }

    }

    boolean maskShowing;//当前蒙层是否显示

    private void showMask() {
        // Inflated with a null parent because the view is attached directly to the window manager,
        // not to a view hierarchy.
        maskView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mask_found_fragment, null);
        ImageView image = (ImageView) maskView.findViewById(R.id.img);
        windowManager = getActivity().getWindowManager();
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        // An application window with a translucent-capable pixel format, anchored at the top-left
        // corner.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Sized to the full screen so the mask covers the whole activity.
        mParams.width = ScreenUtils.getScreenWidth(getActivity());
        mParams.height = ScreenUtils.getScreenHeight(getActivity());
        windowManager.addView(maskView, mParams);
        maskShowing = true;
        image.setOnClickListener(todayBabyClickListener);//让蒙层后面的的"今天"按钮也能从跳到“今天”界面
        // Tapping anywhere outside the image only dismisses the mask.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(maskView);
                maskShowing = false;
            }
        });
    }

    private int getVersionCode() throws Exception {
        // Reads the versionCode from the app's own package info; flags of 0 request no extra data.
        return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
    }

    /**
     * After a birthday change, the history cache is refreshed and today data cleared before the
     * entry is re-evaluated; since resumed may already be true, this can also show the mask.
     */
    public void onEventMainThread(ModifyBabyInfoEvent.BabyBirthdayChangeEvent event) {
        foundController.refreshHistoryCache(getActivity());
        todayBabyController.clearData();
        refreshTodayBabyEntry();
    }

    // Falls back to the history controller when the event carries no data.
    public void onEventMainThread(FoundController.FoundEvent event) {
        if (event.history == null || event.history.size() <= 0) {
            foundHisController.loadAllFoundRecords(getActivity());
        }

    }

    public void onEventMainThread(MsgCountEvent event) {
        if (event.tag == "/tools") {
            // Only a positive count shows the dot here; a zero count does not hide it, which is
            // left to refreshTodayBabyEntry and the today-baby click.
            if (event.count > 0L) {
                todayBabyDot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Event type with no fields; receiving it has no effect in this fragment.
     */
    public static class ToolsEven {
    }

    public void onEventMainThread(ToolsEven even) {

    }

}

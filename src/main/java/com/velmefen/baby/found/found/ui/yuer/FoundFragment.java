/*
 * Builds the tools page from sections sent by the server, each drawn either as a single-column
 * list or as a three-column grid, and opens a tool when one of its items is tapped. On start the
 * controller posts the cached sections, and if that event asks for a refresh, the sections are
 * requested from the network. hasTabs records whether any sections have been drawn, so an empty
 * network answer only shows an error status when the screen would otherwise be blank. Tools that
 * depend on baby data go through checkBabyInfo first, and an item's dot is cleared only when its
 * tool is actually opened.
 */
package com.velmefen.baby.found.found.ui.yuer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.MsgCountEvent;
import com.velmefen.baby.common.ui.BabyFragment;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.BabyFoundJumpDispatcher;
import com.velmefen.baby.found.found.controller.FoundController;
import com.velmefen.baby.found.found.controller.FoundHisController;
import com.velmefen.baby.found.found.data.FoundConstant;
import com.velmefen.baby.found.found.data.YuerTabDO;
import com.velmefen.baby.found.found.data.YuerTableItemModel;
import com.velmefen.baby.found.found.ui.BabyKnowLedgeActivity;
import com.velmefen.baby.found.found.ui.CanEatActivity;
import com.velmefen.baby.found.found.ui.HAWActivity;
import com.velmefen.baby.found.found.ui.TodayBabyActivity;
import com.velmefen.baby.found.found.ui.VaccineActivity;
import com.velmefen.baby.found.found.ui.food.BabyFoodSearchActivity;
import com.velmefen.baby.found.found.util.YuerListTableView;
import com.velmefen.baby.found.found.util.YuerTableView;
import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

/**
 * 工具（育儿）页：服务器下发的栏目列表，style 1 为单列列表、style 2 为三列宫格，separator 为1时栏目下留出间隔。
 * 先显示缓存的栏目再向服务器刷新；点击一项按 url_type 打开对应的工具。
 */
public class FoundFragment extends BabyFragment implements YuerTableView.onItemClickListener {

    /** 栏目列表的样式：单列列表 */
    public static final int STYLE_LIST = 1;
    /** 栏目列表的样式：宫格 */
    public static final int STYLE_GRID = 2;

    @Inject
    FoundController foundController;
    @Inject
    FoundHisController foundHisController;

    private LinearLayout contentLayout;
    /**
     * Switching between its loading status, the section list and the retry click, which requests
     * the sections from the network again.
     */
    private LoadingView loadingView;
    /**
     * A full-screen guide image that hides itself when tapped.
     */
    private ImageView guideView;
    /** 是否已显示过栏目（缓存或网络） */
    private boolean hasTabs;

    @Override
    protected int getLayout() {
        return R.layout.fragment_yuer_found;
    }

    @Override
    protected void initView(View view) {
        titleBarCommon.setTitle(R.string.found_home_title);
        titleBarCommon.hideLeftButton();
        contentLayout = (LinearLayout) view.findViewById(R.id.llYuerContent);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        guideView = (ImageView) view.findViewById(R.id.ivToolsGuide);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
            }
        });
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setStatus(111101);
                foundController.requestYuerTabs();
            }
        });
        // Loading the cache, refreshing the cache and checking the guide are all started here, so
        // the first event to arrive may be either the cached sections or the guide check result.
        loadingView.setStatus(111101);
        foundController.loadTabData();
        foundController.refreshCacheForFound();
        // the tab is made when it is first shown, after its ToolsEven has gone by
        showToolsGuide();
    }

    public void onEventMainThread(FoundController.GetYuerCacheDataEvent event) {
        if (event.tabs != null && event.tabs.size() > 0) {
            showTabs(event.tabs);
        }
        // The refresh flag decides whether the cached sections are followed by a network request.
        if (event.refresh) {
            foundController.requestYuerTabs();
        }
    }

    public void onEventMainThread(FoundController.GetYuerDataFromNetEvent event) {
        if (event.tabs != null && event.tabs.size() > 0) {
            showTabs(event.tabs);
        } else if (!hasTabs) {
            if (NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
                loadingView.setStatus(20200001);
            } else {
                loadingView.setStatus(30300001);
            }
        }
    }

    /**
     * 本地没有身高体重记录时，从服务器取回全部往期记录
     */
    public void onEventMainThread(FoundController.FoundEvent event) {
        if (event.history == null || event.history.size() <= 0) {
            foundHisController.loadAllFoundRecords(getActivity());
        }
    }

    /**
     * 切换到工具页：首次进入时显示引导
     */
    public void onEventMainThread(ToolsEven even) {
        // guideView is null until initView has run, so an event that arrives before the view
        // exists is ignored.
        if (guideView != null) {
            showToolsGuide();
        }
    }

    /**
     * The check uses the app's version code; once the guide is shown, isFirstToTools is stored as
     * true. Any exception, including a failed version lookup, leaves the guide hidden.
     */
    private void showToolsGuide() {
        try {
            if (foundController.shouldShowToolsGuide(getVersionCode())) {
                guideView.setVisibility(View.VISIBLE);
                FileStoreProxy.setValue("isFirstToTools", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads versionCode from the PackageManager entry for this package and throws if the package
     * info cannot be read.
     */
    private int getVersionCode() throws Exception {
        return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
    }

    /**
     * Rebuilds the page from scratch on each call, so a network result replaces the cached
     * sections instead of adding to them.
     */
    private void showTabs(List<YuerTableItemModel> tabs) {
        hasTabs = true;
        loadingView.setStatus(0);
        contentLayout.removeAllViews();
        Context context = getActivity();
        for (YuerTableItemModel model : tabs) {
            // Null sections, and sections with a null or empty menu, add no views at all, and so
            // no gap either.
            if (model == null || model.getMenu() == null || model.getMenu().size() == 0) {
                continue;
            }
            TableLayout table = new TableLayout(context);
            table.setBackgroundColor(getResources().getColor(R.color.xiyou_white));
            contentLayout.addView(table, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // STYLE_GRID gives a three-column YuerTableView with wrap-content cells; any other
            // style, including STYLE_LIST, gives a full-width YuerListTableView.
            if (model.getStyle() == STYLE_GRID) {
                new YuerTableView(context, table, 3, this).fillAutoColumns(model.getMenu(),
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                new YuerListTableView(context, table, this).fillAutoColumns(model.getMenu(),
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // With two sections, a grid with separator 1 followed by a list, the page becomes grid
            // table, gap view, list table.
            if (model.getSeparator() == 1) {
                View gap = new View(context);
                contentLayout.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.yuer_separator_height)));
            }
        }
    }

    @Override
    public void onItemClick(YuerTableView yuerTableView, YuerTabDO yuerTabDo, View dot) {
        Context context = getActivity();
        // The first three cases open their tools only when checkBabyInfo passes, so a failed check
        // leaves the dot visible; the other cases always open theirs, except the web item, which
        // opens only when its url is not empty.
        switch (yuerTabDo.getUrl_type()) {
            case FoundConstant.URL_TYPE_TODAY_BABY:
                if (checkBabyInfo()) {
                    TongJi.onEvent("fx-mrye");
                    yuerTableView.hideDotAndMarkRead(yuerTabDo, dot);
                    // Opening the daily tips also posts a message count of 0 under "/tools".
                    EventBus.getDefault().post(new MsgCountEvent("/tools", 0L));
                    TodayBabyActivity.start(context);
                }
                break;
            case FoundConstant.URL_TYPE_HAW:
                if (checkBabyInfo()) {
                    TongJi.onEvent("fx-sgtzjly");
                    yuerTableView.hideDotAndMarkRead(yuerTabDo, dot);
                    HAWActivity.launch(context, HAWActivity.TAB_WEIGHT);
                }
                break;
            case FoundConstant.URL_TYPE_VACCINE:
                if (checkBabyInfo()) {
                    TongJi.onEvent("fx-ymsjb");
                    yuerTableView.hideDotAndMarkRead(yuerTabDo, dot);
                    Intent intent = new Intent(context, VaccineActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case FoundConstant.URL_TYPE_CAN_EAT:
                yuerTableView.hideDotAndMarkRead(yuerTabDo, dot);
                CanEatActivity.start(context);
                break;
            case FoundConstant.URL_TYPE_BABY_FOOD:
                yuerTableView.hideDotAndMarkRead(yuerTabDo, dot);
                BabyFoodSearchActivity.start(context);
                break;
            case FoundConstant.URL_TYPE_KNOWLEDGE:
                yuerTableView.hideDotAndMarkRead(yuerTabDo, dot);
                BabyKnowLedgeActivity.start(context);
                break;
            case FoundConstant.URL_TYPE_WEB:
                if (!StringToolUtils.isEmpty(yuerTabDo.getUrl())) {
                    yuerTableView.hideDotAndMarkRead(yuerTabDo, dot);
                    WebViewActivity.enterActivity(context, yuerTabDo.getUrl(), yuerTabDo.getName(), true, true, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 需要宝宝信息的工具：登录用户须填写完宝宝信息（否则去快速设置），未登录时只能看本地宝宝（否则去登录）。
     */
    private boolean checkBabyInfo() {
        BabyInfoDO babyInfoDO = foundController.getBabyInfo();
        if (foundController.isLoggedIn()) {
            // A logged-in user with incomplete baby data gets a hint and is sent to quick setup.
            if (!hasCompleteBabyInfo(babyInfoDO)) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.no_baby_hint));
                BabyFoundJumpDispatcher.getInstance().jumpToQuickSet(getActivity());
                return false;
            }
            return true;
        }
        // Without login, the check passes only for complete baby data whose is_own is 0; every
        // other case leads to login with quick setup and a hint.
        if (hasCompleteBabyInfo(babyInfoDO) && babyInfoDO.getIs_own() == 0) {
            return true;
        }
        BabyFoundJumpDispatcher.getInstance().jumpToLoginWithQuickSet(getActivity(), true);
        ToastUtils.showToast(getActivity(), getResources().getString(R.string.no_login_hint));
        return false;
    }

    /**
     * Complete means a non-null record with a nickname, a birthday and a gender other than 0.
     */
    private boolean hasCompleteBabyInfo(BabyInfoDO babyInfoDO) {
        return babyInfoDO != null && !StringToolUtils.isNull(babyInfoDO.getNickname())
                && !StringToolUtils.isNull(babyInfoDO.getBirthday()) && babyInfoDO.getGender() != 0;
    }

    /**
     * 切换到工具页时由 MainActivity 发出
     */
    public static class ToolsEven {
    }
}

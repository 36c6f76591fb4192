/*
 * Holds the ad settings a page fills in and the ad code reads back. These cover the host Activity
 * and inflater, a ListView or RecyclerView with its adapter, request ids, container layouts, click
 * and load listeners, and many boolean switches. Most enable or set* methods raise a switch and
 * store the layout or listener that goes with it, so each switch and its objects are read as a
 * pair. It also fans events out to registered listeners: scroll states to OnListViewStatusListener
 * entries in key order, skin updates, banner visibility, and the ad model list to
 * OnAttachExtraDataListener entries. Video play state lives in a TreeMap created by
 * initVideoStatuses and released by releaseVideoStatuses.
 */
package com.quavolix.crsdk.model;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.crsdk.OnInsertCRListener;
import com.quavolix.crsdk.listener.IFindViewListener;
import com.quavolix.crsdk.listener.IHavedAdListenter;
import com.quavolix.crsdk.listener.OnADListener2;
import com.quavolix.crsdk.listener.OnAttachExtraDataListener;
import com.quavolix.crsdk.listener.OnBannerStateChangeListener;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.listener.OnCommunityHomeBannerListener;
import com.quavolix.crsdk.listener.OnLimitCRShowListener;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.listener.OnOpenScreenListener;
import com.quavolix.crsdk.listener.OnSkinUpdateListener;
import com.quavolix.crsdk.video.VideoPlayStatus;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 配置信息
 */
public class CRRequestConfig {
    /**
     * Per-page ad configuration: host views, click listeners and state flags. The enableInsertHome to markFlagW
     * methods only ever set true, and nothing here resets them.
     */
    private String pageKey;
    private String extraKey;

    private Activity activity; // 页面对应的activity
    private LayoutInflater inflater; // 配合activity使用
    private ListView listView; // 數據列表
    /**
     * Public, and also reachable through getExtraValue and setExtraValue.
     */
    public String extraValue;
    private BaseAdapter listAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter recyclerAdapter;
    private int forumId;
    private int topicId;
    private int forumCategoryId;
    private int mode;
    private int isWake;
    private boolean insertHomeEnabled;
    private boolean blockItemEnabled;
    private boolean insertCommunityEnabled;
    private boolean blockSignEnabled;
    private boolean topicDetailItemEnabled;
    private boolean flagS;
    private boolean best;
    private boolean nightModeEnabled;
    private boolean homeEnabled;
    private boolean communityHomeFeedEnabled;
    private boolean flagW;
    private boolean alternateStyle;
    private boolean newStyle;
    private boolean defaultMode;
    private boolean limitShowEnabled;// 启用限制展示
    private boolean blockBannerEnabled; // 启用左右分离
    private boolean todayTipsItemEnabled;
    private boolean flagAO;
    private boolean searchWordsEnabled;
    private boolean topicDetailHeaderEnabled;
    private boolean topAdEnabled;
    private boolean searchResultsEnabled;
    private boolean flagAW;
    private boolean flagAy;
    private boolean videoEnabled;
    private boolean recyclerAttached;
    private CR_ID positionId;
    private CR_ID positionIdBackup;
    private Object extraData;

    private String extraText;
    private boolean loadMore;
    private boolean openScreenShown;
    private boolean enabledH;
    /**
     * Stays -1 until setCurrentIndex is called.
     */
    private int currentIndex = -1;

    private OnOpenScreenListener openScreenListener;
    private OnInsertCRListener insertCRListener;
    private OnCRClickListener clickListener;
    private OnLimitCRShowListener limitShowListener;
    private OnBannerStateChangeListener bannerStateListener;

    /**
     * Maps an adapter position to the last height measured for the row at that position.
     * getListScrollOffset fills it, and setListView replaces it with an empty table.
     */
    private Dictionary<Integer, Integer> listHeightCache = new Hashtable<Integer, Integer>();
    /**
     * A TreeMap, so notifications go out in ascending key order. Putting a second listener under
     * an existing key replaces the first.
     */
    private TreeMap<Integer, OnListViewStatusListener> listStatusListeners = new TreeMap<>();
    /**
     * Null until initVideoStatuses runs, and null again after releaseVideoStatuses has run on a
     * non-empty map.
     */
    private TreeMap<Integer, VideoPlayStatus> videoStatuses; // CR视频播放的游标
    private List<OnSkinUpdateListener> skinUpdateListeners = new ArrayList<>();
    private String sessionId;

    private boolean bannerEnabled = false;
    private List<OnAttachExtraDataListener> attachExtraDataListeners = new ArrayList<OnAttachExtraDataListener>();
    private RelativeLayout bannerLayout;
    private OnCommunityHomeBannerListener bannerListener;
    private boolean todayTipsBannerEnabled;
    private RelativeLayout todayTipsBannerLayout;
    private OnCRClickListener todayTipsBannerClickListener;
    private boolean flagAd;
    private OnCRClickListener pregnancyTipsTitleClickListener;
    private OnCRClickListener clickListenerAf;
    private RelativeLayout besideLayout;
    private boolean besideEnabled;
    private boolean pregnancyHomeEnabled;
    private boolean pregnancyHomeTopicEnabled;
    private int leadingCount;
    private boolean adjustOrdinal;
    private boolean onlyTopicItem;
    private boolean flagAm;
    private OnCRClickListener pregnancyHomeClickListener;
    private OnCRClickListener clickListenerAp;
    private boolean flagAq;
    private int fresh;
    private OnPWelfareViewLoadListener welfareLoadListener;
    private OnCRClickListener welfareClickListener;
    private boolean pregnancyWelfareEnabled;
    private OnCRClickListener clickListenerAx;
    /**
     * Holds a copy of the last list given to setModelList. Listeners added later receive it.
     */
    private List<CRModel> modelList = new ArrayList<CRModel>();
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private OnCRClickListener layoutClickListener;
    private OnCRClickListener todayTipsItemClickListener;
    private OnCRClickListener todayTipsImageClickListener;
    private OnCRClickListener clickListenerP;
    private RelativeLayout topicDetailHeaderLayout;

    private RelativeLayout topAdLayout;
    private OnCRClickListener clickListenerX;
    private OnCRClickListener clickListenerY;
    private OnCRClickListener clickListenerZ;


    private boolean destroyed;
    private boolean resumed;
    private boolean singleImageEnabled;
    private boolean multiImageEnabled;
    private boolean headerImageShown;
    private IFindViewListener headerImageListener;
    private IFindViewListener headerBannerListener;
    private IFindViewListener besideListener;
    private IHavedAdListenter havedAdListenter;
    private OnADListener2 besideADListener;
    private OnADListener2 headerADListener;
    private OnADListener2 topADListener;
    private OnADListener2 insertADListener;

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    /**
     * addUserAttributes reads the activity stored here. setActivity is an alias of this method.
     */
    public void setContext(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * This reads alternateStyle, which is set by setAlternateStyle.
     */
    public boolean isAlternateStyle() {
        return alternateStyle;
    }

    public void setAlternateStyle(boolean alternateStyle) {
        this.alternateStyle = alternateStyle;
    }

    public void setNewStyle(boolean newStyle) {
        this.newStyle = newStyle;
    }

    public boolean isNewStyle() {
        return newStyle;
    }


    //========设置listview========
    public void setListView(ListView listView, BaseAdapter listAdapter) {
        this.listView = listView;
        this.listAdapter = listAdapter;
        // The cache is reset because stored heights belong to positions of the previous list.
        listHeightCache = new Hashtable();
    }

    public ListView getListView() {
        return listView;
    }

    public BaseAdapter getListAdapter() {
        return listAdapter;
    }

    /**
     * Estimates the scroll distance in pixels. It takes the negated top of the first visible child
     * and adds the cached heights of every position above it. Example: first visible position 3
     * with top -20, and cached heights of 100 for positions 0 to 2, gives 20 + 300 = 320. Rows
     * that were never measured add nothing. The ListView is used when both list types are set. Any
     * exception, such as getChildAt(0) returning null on an empty list, makes the result 0.
     */
    public int getListScrollOffset() {

        int scrollYe2 = 0;
        try {
            if (getListView() != null) {
                View c = getListView().getChildAt(0);

                scrollYe2 = -c.getTop();
                int firstVisiblePosition = getListView().getFirstVisiblePosition();
                // Records the current first row's height before summing, so a later call made
                // after scrolling past this row can add it.
                listHeightCache.put(firstVisiblePosition, c.getHeight());
                for (int i = 0; i < firstVisiblePosition; i++) {
                    if (listHeightCache.get(i) != null) {
                        scrollYe2 = scrollYe2 + listHeightCache.get(i);
                    }
                }
            } else if (getRecyclerView() != null) {
                View c = getRecyclerView().getChildAt(0);
                scrollYe2 = -c.getTop();

                // Only a LinearLayoutManager or a subclass reports the first visible position.
                // With any other manager, the result is just the child's negated top.
                RecyclerView.LayoutManager linearLayoutManager = getRecyclerView().getLayoutManager();
                if (linearLayoutManager instanceof LinearLayoutManager) {
                    int firstVisiblePosition = ((LinearLayoutManager) linearLayoutManager).findFirstVisibleItemPosition();
                    listHeightCache.put(firstVisiblePosition, c.getHeight());
                    for (int i = 0; i < firstVisiblePosition; i++) {
                        if (listHeightCache.get(i) != null) {
                            scrollYe2 = scrollYe2 + listHeightCache.get(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            scrollYe2 = 0;
        }
        return scrollYe2;
    }

    //========设置RecyclerView========
    public void setRecyclerAndAdapter(RecyclerView recyclerView,
                                      RecyclerView.Adapter recyclerAdapter) {
        // Unlike setListView, this leaves the height cache alone. getListScrollOffset reads the
        // RecyclerView only when no ListView is set.
        this.recyclerView = recyclerView;
        this.recyclerAdapter = recyclerAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView.Adapter getRecyclerAdapter() {
        return recyclerAdapter;
    }

    public boolean isRecyclerAttached() {
        return recyclerAttached;
    }

    public void setRecyclerAttached(boolean recyclerAttached) {
        this.recyclerAttached = recyclerAttached;
    }

    /**
     * 1 calls onScrollStart, 2 calls onScrollFinish and 3 calls onScrollChanged. Any other value
     * notifies no one.
     */
    public void notifyStatus(int scrollState) {
        if (listStatusListeners != null) {
            if (scrollState == 1) {
                notifyStatusOne();
            } else if (scrollState == 2) {
                notifyStatusTwo();
            }
            if (scrollState == 3) {
                notifyStatusThree();
            }
        }
    }

    public void notifyStatusOne() {
        if (listStatusListeners != null) {
            for (Map.Entry<Integer, OnListViewStatusListener> entry : listStatusListeners
                    .entrySet()) {
                OnListViewStatusListener value = entry.getValue();
                value.onScrollStart();
            }
        }
    }

    public void notifyStatusTwo() {
        if (listStatusListeners != null) {
            for (Map.Entry<Integer, OnListViewStatusListener> entry : listStatusListeners
                    .entrySet()) {
                OnListViewStatusListener value = entry.getValue();
                value.onScrollFinish();
            }
        }
    }

    public void notifyStatusThree() {
        if (listStatusListeners != null) {
            for (Map.Entry<Integer, OnListViewStatusListener> entry : listStatusListeners
                    .entrySet()) {
                OnListViewStatusListener value = entry.getValue();
                value.onScrollChanged();
            }
        }
    }

    /**
     * Nothing here removes a listener once put.
     */
    public void putListViewStatusListener(int key, OnListViewStatusListener listener) {
        listStatusListeners.put(key, listener);
    }

    /**
     * 皮肤更新监听
     */
    private List<OnSkinUpdateListener> getSkinUpdateListeners() {
        return skinUpdateListeners;
    }

    /**
     * 皮肤更新触发
     */
    public void notifySkinUpdate() {
        // Null entries in the list are skipped.
        if (getSkinUpdateListeners() != null) {
            for (OnSkinUpdateListener updateListener : skinUpdateListeners) {
                if (updateListener != null) updateListener.onSkinUpdate();
            }
        }
    }

    public void addSkinUpdateListener(OnSkinUpdateListener updateListener) {
        // Duplicates are kept, so a listener added twice is notified twice. List.remove takes out
        // only the first occurrence on each call.
        if (skinUpdateListeners != null) skinUpdateListeners.add(updateListener);
    }

    public void removeSkinUpdateListener(OnSkinUpdateListener updateListener) {
        if (skinUpdateListeners != null) skinUpdateListeners.remove(updateListener);
    }

    public boolean isEnabledH() {
        return enabledH;
    }

    public void setEnabledH(boolean enabledH) {
        this.enabledH = enabledH;
    }


    public boolean isLoadMore() {
        return loadMore;
    }

    /**
     * Both values are stored together. isLoadMore and getExtraText read them back.
     */
    public void setLongTail(boolean loadMore, String extraText) {
        this.loadMore = loadMore;
        this.extraText = extraText;
    }

    public String getExtraText() {
        return extraText;
    }

    public void markOpenScreenShown() {
        openScreenShown = true;
    }

    public void setOpenScreenListener(OnOpenScreenListener openScreenListener) {
        this.openScreenListener = openScreenListener;
    }

    public boolean isOpenScreen() {
        return openScreenShown;
    }

    public OnOpenScreenListener getOpenScreenListener() {
        return openScreenListener;
    }

    public OnInsertCRListener getInsertCRListener() {
        return insertCRListener;
    }

    public void setInsertCRListener(OnInsertCRListener insertCRListener) {
        this.insertCRListener = insertCRListener;
    }

    public boolean isEnableInsertHome() {
        return insertHomeEnabled;
    }

    public void enableInsertHome() {
        insertHomeEnabled = true;
    }

    public boolean isEnableBlockItem() {
        return blockItemEnabled;
    }

    public void enableBlockItem() {
        blockItemEnabled = true;
    }

    public void enableInsertCommunity() {
        insertCommunityEnabled = true;
    }

    public boolean isEnableInsertCommunity() {
        return insertCommunityEnabled;
    }

    public void enableBlockSign() {
        blockSignEnabled = true;
    }

    public boolean isEnableBlockSign() {
        return blockSignEnabled;
    }

    public void enableTopicDetailItem() {
        topicDetailItemEnabled = true;
    }

    public boolean isEnableTopicDetailItem() {
        return topicDetailItemEnabled;
    }

    public boolean isFlagS() {
        return flagS;
    }

    public void markFlagS() {
        flagS = true;
    }

    public boolean isEnableHome() {
        return homeEnabled;
    }

    public boolean isEnableCommunityHomeFeed() {
        return communityHomeFeedEnabled;
    }

    public boolean isNightMode() {
        return nightModeEnabled;
    }

    public void enableHome() {
        homeEnabled = true;
    }

    public void enableCommunityHomeFeed() {
        communityHomeFeedEnabled = true;
    }

    public void enableNightMode() {
        nightModeEnabled = true;
    }

    public boolean isFlagW() {
        return flagW;
    }

    public void markFlagW() {
        flagW = true;
    }


    /**
     * 设置Banner
     */
    public void setBanner(RelativeLayout bannerLayout, OnCommunityHomeBannerListener listener) {
        bannerEnabled = true;
        this.bannerLayout = bannerLayout;
        this.bannerListener = listener;
    }

    public OnCommunityHomeBannerListener getBannerListener() {
        return bannerListener;
    }

    public RelativeLayout getBannerLayout() {
        return bannerLayout;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public void setLayoutWithClick(RelativeLayout layout, OnCRClickListener clickListener) {
        // Raises the today-tips banner switch along with its layout and click listener.
        // getTodayTipsBannerLayout and getTodayTipsBannerClickListener return those two objects.
        todayTipsBannerEnabled = true;
        todayTipsBannerLayout = layout;
        todayTipsBannerClickListener = clickListener;
    }

    public boolean isEnableTodayTipsBanner() {
        return todayTipsBannerEnabled;
    }

    public RelativeLayout getTodayTipsBannerLayout() {
        return todayTipsBannerLayout;
    }

    public OnCRClickListener getTodayTipsBannerClickListener() {
        return todayTipsBannerClickListener;
    }


    public void setPregnancyTipsTitleClickListener(OnCRClickListener clickListener) {
        // Raises flagAd together with storing the listener, so isFlagAd stays true even when null
        // is passed.
        flagAd = true;
        pregnancyTipsTitleClickListener = clickListener;
    }

    public boolean isFlagAd() {
        return flagAd;
    }

    public OnCRClickListener getPregnancyTipsTitleClickListener() {
        return pregnancyTipsTitleClickListener;
    }

    public void setBesideLayoutWithClick(RelativeLayout layout, OnCRClickListener clickListener) {
        // This overload, the OnADListener2 overload and setBesideBanner all set besideEnabled and
        // besideLayout, but each stores a different listener field. Calling one leaves the other
        // listeners as they were.
        besideEnabled = true;
        besideLayout = layout;
        clickListenerAf = clickListener;
    }

    /**
     * This is the only flag here with a reset. besideLayout and clickListenerAf are kept.
     */
    public void clearBesideEnabled() {
        besideEnabled = false;
    }

    public RelativeLayout getContainerLayout() {
        return besideLayout;
    }

    public boolean isEnableBeside() {
        return besideEnabled;
    }

    public OnCRClickListener getClickListenerAf() {
        return clickListenerAf;
    }


    /**
     * This always raises pregnancyHomeEnabled. setLeadingCount later changes only leadingCount.
     */
    public void setPregnancyHome(boolean flag1, int position, boolean flag2, OnCRClickListener clickListener) {
        pregnancyHomeEnabled = true;
        // flag1 goes to pregnancyHomeTopicEnabled, position to leadingCount, and flag2 to
        // adjustOrdinal.
        pregnancyHomeTopicEnabled = flag1;
        leadingCount = position;
        adjustOrdinal = flag2;
        pregnancyHomeClickListener = clickListener;
    }

    public boolean isOnlyTopicItem() {
        return onlyTopicItem;
    }

    public void setOnlyTopicItem(boolean onlyTopicItem) {
        this.onlyTopicItem = onlyTopicItem;
    }

    public boolean isEnablePregnancyHome() {
        return pregnancyHomeEnabled;
    }

    public boolean isEnablePregnancyHomeTopic() {
        return pregnancyHomeTopicEnabled;
    }

    /**
     * Only leadingCount changes. pregnancyHomeEnabled and the other values from setPregnancyHome stay as they were.
     */
    public void setLeadingCount(int positon) {
        leadingCount = positon;
    }

    public boolean isAdjustOrdinal() {
        return adjustOrdinal;
    }


    public boolean isFlagAm() {
        return flagAm;
    }

    /**
     * This writes flagAm, which is a different field from todayTipsItemEnabled set by setTodayTipsItem.
     */
    public void setFlagAm(boolean flagAm) {
        this.flagAm = flagAm;
    }

    public int getLeadingCount() {
        return leadingCount;
    }

    public OnCRClickListener getPregnancyHomeClickListener() {
        return pregnancyHomeClickListener;
    }

    public void setClickListenerAp(OnCRClickListener clickListenerAp) {
        // This writes flagAq, which isFlagAq reads. It is separate from searchWordsEnabled.
        flagAq = true;
        this.clickListenerAp = clickListenerAp;
    }

    public void setModelList(List<CRModel> list) {
        try {
            // The list is copied with clear and addAll, so later changes to the caller's list are
            // not seen here. Listeners receive the caller's own list, not the copy. A null list
            // throws after clear, which is caught, leaving modelList empty and no listener called.
            modelList.clear();
            modelList.addAll(list);

            for (OnAttachExtraDataListener attachExtraDataListener : attachExtraDataListeners) {
                attachExtraDataListener.onAttachExtraData(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addAttachExtraDataListener(OnAttachExtraDataListener listener) {
        // Every registered listener is called with the current modelList, not just the new one.
        // After adding A and then B, A has been called twice. There is no try here, so an
        // exception from a listener reaches the caller.
        this.attachExtraDataListeners.add(listener);
        for (OnAttachExtraDataListener listener1 : attachExtraDataListeners) {
            listener1.onAttachExtraData(modelList);
        }
    }

    public OnCRClickListener getClickListenerAp() {
        return clickListenerAp;
    }

    public boolean isFlagAq() {
        return flagAq;
    }


    public int getFresh() {
        return fresh;
    }

    public void setFresh(int fresh) {
        this.fresh = fresh;
    }


    public void setWelfareView(OnPWelfareViewLoadListener listener, OnCRClickListener clickListener) {
        // Raises pregnancyWelfareEnabled alongside both listeners. The load and click listeners
        // are read back through separate getters.
        pregnancyWelfareEnabled = true;
        welfareLoadListener = listener;
        welfareClickListener = clickListener;
    }

    public OnPWelfareViewLoadListener getWelfareLoadListener() {
        return welfareLoadListener;
    }

    public OnCRClickListener getOnWelfareClickListener() {
        return welfareClickListener;
    }

    public boolean isEnablePregnancyWelfare() {
        return pregnancyWelfareEnabled;
    }

    public void setClickListenerAx(OnCRClickListener clickListener) {
        // flagAy is raised whenever this runs, even with a null listener.
        flagAy = true;
        clickListenerAx = clickListener;
    }

    public OnCRClickListener getClickListenerAx() {
        return clickListenerAx;
    }

    public boolean isFlagAy() {
        return flagAy;
    }


    /**
     * 初始化视频状态
     */
    public void initVideoStatuses() {
        videoEnabled = true;
        // Each call replaces the map with a new empty TreeMap and builds a new sessionId from the
        // simple class name, the current time in milliseconds and Math.random().
        videoStatuses = new TreeMap<>();
        sessionId = getClass().getSimpleName() + "_" + System.currentTimeMillis() + "_" + Math.random();
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public TreeMap<Integer, VideoPlayStatus> getVideoStatuses() {
        return videoStatuses;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 释放视频资源
     */
    public void releaseVideoStatuses() {
        // Only a non-empty map is released and nulled. An empty map stays in place, and videoEnabled and
        // sessionId are kept.
        if (videoStatuses != null && videoStatuses.size() > 0) {
            for (Map.Entry<Integer, VideoPlayStatus> entry : videoStatuses.entrySet()) {
                // release() runs on every stored status before the map is cleared.
                entry.getValue().release();
            }
            videoStatuses.clear();
            videoStatuses = null;
        }
    }

    public void setLimitShow(boolean flag, OnCRClickListener clickListener, OnLimitCRShowListener listener) {
        // The flag is stored as passed, unlike the setters that force true. The clickListener here
        // is the one getOnCRClickListener returns.
        limitShowEnabled = flag;
        this.clickListener = clickListener;
        this.limitShowListener = listener;
    }

    public OnCRClickListener getOnCRClickListener() {
        return clickListener;
    }

    public OnLimitCRShowListener getLimitShowListener() {
        return limitShowListener;
    }

    public boolean isLimitShowEnabled() {
        return limitShowEnabled;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setLeftRightLayout(RelativeLayout left, RelativeLayout right, OnCRClickListener clickListener) {
        // setBanners writes the same three fields but stores havedAdListenter instead of
        // layoutClickListener.
        blockBannerEnabled = true;
        leftLayout = left;
        rightLayout = right;
        layoutClickListener = clickListener;
    }

    public boolean isEnableBlockBanner() {
        return blockBannerEnabled;
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }

    public OnCRClickListener getLayoutClickListener() {
        return layoutClickListener;
    }

    public void setBannerStateListener(OnBannerStateChangeListener listener) {
        bannerStateListener = listener;
    }

    public void notifyBannerState(boolean isShown) {
        // When no listener is set, nothing happens.
        if (bannerStateListener != null) {
            bannerStateListener.onBannerStateChanged(isShown);
        }
    }


    public boolean isEnableTodayTipsItem() {
        return todayTipsItemEnabled;
    }

    /**
     * This writes todayTipsItemEnabled, which isEnableTodayTipsItem reads. It is separate from flagAm.
     */
    public void setTodayTipsItem(boolean todayTipsItemEnabled, OnCRClickListener clickListener) {
        // Both the switch and the listener are stored as passed, so false turns the item off
        // again.
        this.todayTipsItemEnabled = todayTipsItemEnabled;
        todayTipsItemClickListener = clickListener;
    }

    public OnCRClickListener getTodayTipsItemClickListener() {
        return todayTipsItemClickListener;
    }

    public boolean isFlagAO() {
        return flagAO;
    }

    public void setTodayTipsImageClickListener(boolean flagAo, OnCRClickListener clickListener) {
        // The flag is stored as passed. isFlagAO reads it, and getTodayTipsImageClickListener
        // returns the listener.
        flagAO = flagAo;
        this.todayTipsImageClickListener = clickListener;
    }

    public OnCRClickListener getTodayTipsImageClickListener() {
        return todayTipsImageClickListener;
    }


    public boolean isEnableSearchWords() {
        return searchWordsEnabled;
    }

    /**
     * This overwrites the same defaultMode that setDefaultMode writes, so the last call wins.
     */
    public void setFlagsAndClickP(boolean flagAq, boolean defaultMode, OnCRClickListener clickListener) {
        // The first parameter, named flagAq, goes to searchWordsEnabled, not to the flagAq field.
        this.searchWordsEnabled = flagAq;
        this.defaultMode = defaultMode;
        this.clickListenerP = clickListener;
    }

    public OnCRClickListener getClickListenerP() {
        return clickListenerP;
    }


    public void setTopicDetailHeaderLayoutAndClickX(RelativeLayout topicDetailHeaderLayout, OnCRClickListener clickListenerX) {
        // Raises the switch and stores the layout in one call. enableHeaderAd and
        // setHeaderAdLayout split these two steps.
        topicDetailHeaderEnabled = true;
        this.topicDetailHeaderLayout = topicDetailHeaderLayout;
        this.clickListenerX = clickListenerX;
    }

    public void setTopAdLayoutAndClickY(RelativeLayout topAdLayout, OnCRClickListener clickListenerY) {
        // Raises topAdEnabled and stores the layout in one call, as enableTopAd and setTopAdLayout
        // do together.
        topAdEnabled = true;
        this.topAdLayout = topAdLayout;
        this.clickListenerY = clickListenerY;
    }

    public void setFlagAWAndClickZ(boolean flagAW, OnCRClickListener clickListenerZ) {
        // searchResultsEnabled is always raised, and the flagAW argument is stored on its own.
        searchResultsEnabled = true;
        this.flagAW = flagAW;
        this.clickListenerZ = clickListenerZ;

    }

    public RelativeLayout getTopAdLayout() {
        return topAdLayout;
    }

    public RelativeLayout getTopicDetailHeaderLayout() {
        return topicDetailHeaderLayout;
    }

    public boolean isEnableTopAd() {
        return topAdEnabled;
    }

    public boolean isEnableTopicDetailHeader() {
        return topicDetailHeaderEnabled;
    }

    public boolean isEnableSearchResults() {
        return searchResultsEnabled;
    }

    public OnCRClickListener getClickListenerX() {
        return clickListenerX;
    }

    public OnCRClickListener getClickListenerY() {
        return clickListenerY;
    }

    public OnCRClickListener getClickListenerZ() {
        return clickListenerZ;
    }

    public boolean isFlagAW() {
        return flagAW;
    }

    public int getIsWake() {
        return isWake;
    }

    public void setIsWake(int isWake) {
        this.isWake = isWake;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int value) {
        this.topicId = value;
    }


    public int getPositionIdValue() {
        // Throws NullPointerException if neither setPositionId nor setPageId has been called.
        return positionId.value();
    }


    public void setPositionId(CR_ID value) {
        this.positionId = value;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public int getForumCategoryId() {
        return forumCategoryId;
    }

    public void setForumCategoryId(int forumCategoryId) {
        this.forumCategoryId = forumCategoryId;
    }


    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public String getExtraKey() {
        return extraKey;
    }

    public void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }


    public String getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public CR_ID getPositionIdBackup() {
        return positionIdBackup;
    }

    public void setPositionIdBackup(CR_ID positionIdBackup) {
        this.positionIdBackup = positionIdBackup;
    }

    /**
     * 过期属性，不再生效
     */
    @Deprecated
    public void setDeprecatedFlag(boolean flag) {
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isBest() {
        return best;
    }

    public void setBest(boolean best) {
        this.best = best;
    }

    public boolean isDefaultMode() {
        return defaultMode;
    }

    public void setDefaultMode(boolean defaultMode) {
        this.defaultMode = defaultMode;
    }


    /*************** 页面调用时用的设置 ***************/

    public void setActivity(Activity activity, LayoutInflater inflater) {
        // Same as setContext.
        setContext(activity, inflater);
    }

    public void bindListView(ListView listView, BaseAdapter listAdapter) {
        // Both this method and setListViewAndAdapter go through setListView, so each also empties
        // the height cache.
        setListView(listView, listAdapter);
    }

    public void setListViewAndAdapter(ListView listView, BaseAdapter listAdapter) {
        setListView(listView, listAdapter);
    }

    /**
     * 列表滚动状态：1 开始滚动，2 滚动结束，3 滚动中
     */
    public void setScrollState(int scrollState) {
        // An alias of notifyStatus, as is notifyScrollState.
        notifyStatus(scrollState);
    }

    public void notifyScrollState(int scrollState) {
        notifyStatus(scrollState);
    }

    public void setPageId(CR_ID pageId) {
        // Writes positionId, which getPositionIdValue reads.
        setPositionId(pageId);
    }

    public void setPosId(CR_ID posId) {
        // Writes positionIdBackup, not positionId.
        setPositionIdBackup(posId);
    }

    public void setOnBannerStateChangeListener(OnBannerStateChangeListener listener) {
        setBannerStateListener(listener);
    }

    /**
     * 夜间模式
     */
    public void setFlagT(boolean nightMode) {
        // setFlagT and setNightMode write the same field, and enableNightMode forces it true, so
        // the last of these calls wins.
        nightModeEnabled = nightMode;
    }

    public void setNightMode(boolean nightMode) {
        nightModeEnabled = nightMode;
    }

    /**
     * 下拉刷新时的请求，请求中带 fresh=1
     */
    public void setRefresh(boolean refresh) {
        // false writes 0. setFresh writes the same field, so the later call wins.
        fresh = refresh ? 1 : 0;
    }

    /**
     * 页面已销毁：之后返回的广告不再放入页面
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    /**
     * 话题列表中的广告
     */
    public void enableFeeds() {
        // Has the same effect as enableBlockItem.
        enableBlockItem();
    }

    /**
     * 列表中的视频广告
     */
    public void enableVideo() {
        // Has the same effect as initVideoStatuses, so each call creates a new map and a new
        // sessionId.
        initVideoStatuses();
    }

    /**
     * 圈子头部的单图广告
     */
    public void enableSingleImage() {
        singleImageEnabled = true;
    }

    public boolean isEnableSingleImage() {
        return singleImageEnabled;
    }

    /**
     * 圈子头部的多图广告
     */
    public void enableMultiImage() {
        multiImageEnabled = true;
    }

    public boolean isEnableMultiImage() {
        return multiImageEnabled;
    }

    /**
     * 圈子头部的单图广告
     *
     * @param enable    是否开启
     * @param showImage 圈子是否显示图片
     * @param listener  广告视图放入页面时回调
     */
    public void setHeaderImageAd(boolean enable, boolean showImage, IFindViewListener listener) {
        // Writes the same singleImageEnabled that enableSingleImage raises, so passing false here
        // turns it off.
        singleImageEnabled = enable;
        headerImageShown = showImage;
        headerImageListener = listener;
    }

    public boolean isHeaderImageShown() {
        return headerImageShown;
    }

    public IFindViewListener getHeaderImageListener() {
        return headerImageListener;
    }

    /**
     * 圈子头部的banner放入页面时回调
     */
    public void setHeaderBannerListener(IFindViewListener listener) {
        headerBannerListener = listener;
    }

    public IFindViewListener getHeaderBannerListener() {
        return headerBannerListener;
    }

    /**
     * 两侧的浮层广告：放在layout中
     */
    public void setBesideBanner(RelativeLayout layout, IFindViewListener listener) {
        besideEnabled = true;
        besideLayout = layout;
        besideListener = listener;
    }

    public IFindViewListener getBesideListener() {
        return besideListener;
    }

    public void setBesideLayoutWithClick(RelativeLayout layout, OnADListener2 listener) {
        besideEnabled = true;
        besideLayout = layout;
        besideADListener = listener;
    }

    public void enableBesideAd() {
        // Raises the switch only. getContainerLayout returns whatever layout an earlier call
        // stored, or null.
        besideEnabled = true;
    }

    /**
     * 圈子的banner：大banner放在左侧，mini-banner放在右侧
     */
    public void setBanners(RelativeLayout bigBanner, RelativeLayout miniBanner, IHavedAdListenter listener) {
        blockBannerEnabled = true;
        // The big banner goes to leftLayout and the mini banner to rightLayout, so getLeftLayout
        // and getRightLayout return them.
        leftLayout = bigBanner;
        rightLayout = miniBanner;
        havedAdListenter = listener;
    }

    public IHavedAdListenter getHavedAdListenter() {
        return havedAdListenter;
    }

    /**
     * 话题详情头部的广告
     */
    public void enableHeaderAd() {
        // Raises the switch only. setHeaderAdLayout stores the layout without raising it, so both
        // are needed here, while setTopicDetailHeaderLayoutAndClickX does both at once.
        topicDetailHeaderEnabled = true;
    }

    public void setHeaderAdLayout(RelativeLayout layout, OnADListener2 listener) {
        topicDetailHeaderLayout = layout;
        headerADListener = listener;
    }

    /**
     * 话题详情正文顶部的广告
     */
    public void enableTopAd() {
        // Raises the switch only. setTopAdLayout stores the layout and listener without raising
        // it.
        topAdEnabled = true;
    }

    public void setTopAdLayout(RelativeLayout layout, OnADListener2 listener) {
        topAdLayout = layout;
        topADListener = listener;
    }

    /**
     * 话题详情回复列表中的广告
     */
    public void setInsertAdEnabled(boolean enabled, OnADListener2 listener) {
        // Writes the same topicDetailItemEnabled that enableTopicDetailItem raises, so false
        // clears it.
        topicDetailItemEnabled = enabled;
        insertADListener = listener;
    }

    /**
     * 请求带上用户身份（mode）
     */
    public void addUserAttributes() {
        // mode is set only after setContext or setActivity has stored an activity. Otherwise the
        // earlier mode stays.
        if (activity != null) {
            mode = BeanManager.getUtilSaver().getUserIdentify(activity.getApplicationContext());
        }
    }

    /**
     * 放视频等广告的列表
     */
    public View getContainerView() {
        // The ListView wins when both are set. The result is null when neither is set.
        return listView != null ? listView : recyclerView;
    }

    public View getExposureTarget() {
        return getContainerView();
    }

    public interface OnPWelfareViewLoadListener {
        /**
         * Receives the welfare view once it has loaded. It is stored by setWelfareView and
         * returned by getWelfareLoadListener.
         */
        void onWelfareViewLoaded(View welfareView);
    }

    /**
     * Nine consecutive negative constants from -10000 down to -10008, none of them read inside
     * this class.
     */
    public static final int SPECIAL_ID_1 = -10000;
    public static final int SPECIAL_ID_2 = -10001;
    public static final int SPECIAL_ID_3 = -10002;
    public static final int SPECIAL_ID_4 = -10003;
    public static final int SPECIAL_ID_5 = -10004;
    public static final int SPECIAL_ID_6 = -10005;
    public static final int SPECIAL_ID_7 = -10006;
    public static final int SPECIAL_ID_8 = -10007;
    public static final int SPECIAL_ID_9 = -10008;

}

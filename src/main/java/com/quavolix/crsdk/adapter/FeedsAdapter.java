/*
 * Merges ad entries into another BaseAdapter's list so that one ListView shows both, with the ads
 * held in a TreeMap keyed by their position in the merged list. getCount, toOriginalPosition and
 * getDataModel turn a merged position into either an ad model or an index in the wrapped adapter,
 * and getView, getItem, getItemId and getItemViewType route each row on that basis. The can*
 * methods check loaded flags and the wrapped adapter's size to decide whether an ad may appear at
 * a given position. Scroll callbacks and getView feed reportVisibleExposure, which keeps a
 * per-position timer in showPositions; setPaused and resetShowPeriods close those timers, and
 * reportShowPeriod reports the results.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.manager.AdapterManager;
import com.quavolix.crsdk.adapter.model.CRShowPositionModel;
import com.quavolix.crsdk.listener.OnItemClickListener;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRShowPeriodModel;
import com.quavolix.crsdk.video.JCMediaManager;
import com.quavolix.crsdk.video.VideoPlayStatus;
import com.quavolix.crsdk.view.manager.BaseViewManager;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.framework.biz.event.FragmentVisibleEvent;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

public class FeedsAdapter extends BaseAdapter {

    private static final String LOG_TAG = "FeedsAdapter";
    private Context context;
    private BaseAdapter originalAdapter;
    /**
     * Keys are positions in the merged list, not in the wrapped adapter. The constructor replaces
     * this map with the caller's map object, so changes made through either reference are seen by
     * both.
     */
    private TreeMap<Integer, CRDataModel> dataModels = new TreeMap<Integer, CRDataModel>();
    // 是否只显示原生列表
    private boolean originalOnly = false;
    /**
     * While this is null, getCount, getDataModel and toOriginalPosition behave as if only the
     * wrapped adapter existed.
     */
    private BaseViewManager viewManager;

    private OnItemClickListener itemClickListener;
    // 上一次第一个可见的item
    private int lastFirstVisible = -1;
    // 上一次最后一个可见的item
    private int lastLastVisible = -1;
    // 每个位置的曝光停留状态
    private TreeMap<Integer, CRShowPositionModel> showPositions = new TreeMap<Integer, CRShowPositionModel>();

    /**
     * A positive pageId and a positive positionId are both required before getView registers a
     * virtual cache entry for a row.
     */
    private int pageId;
    private int positionId;
    private int forumId;//用于上报话题id

    public FeedsAdapter(Context context, BaseAdapter originalAdapter, TreeMap<Integer, CRDataModel> adDataModels, CRRequestConfig config, int pageId, int position, int forumId) {
        this.context = context;
        this.originalAdapter = originalAdapter;
        this.dataModels = adDataModels;
        this.pageId = pageId;
        this.positionId = position;
        this.forumId = forumId;
        viewManager = AdapterManager.createViewManager(context, pageId, config, this);
    }

    /**
     * Notifies only when the flag actually changes, because toggling it changes both the row count
     * and the mapping of positions.
     */
    public void setOriginalOnly(boolean originalOnly) {
        if (this.originalOnly != originalOnly) {
            this.originalOnly = originalOnly;
            notifyDataSetChanged();
        }
    }

    /**
     * Any data change stops the session's media through JCMediaManager.reset and clears every flag
     * of each VideoPlayStatus. The wrapped adapter's observers are notified before this adapter's
     * own; an exception from the reset or the wrapped call is printed and does not stop the final
     * notify.
     */
    @Override
    public void notifyDataSetChanged() {
        try {
            resetVideoStatus();
            originalAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.notifyDataSetChanged();
    }


    private void resetVideoStatus() {
        if (viewManager == null) {
            return;
        }
        JCMediaManager.reset(viewManager.getRequestConfig().getSessionId());
        for (Entry<Integer, VideoPlayStatus> entry : viewManager.getRequestConfig().getVideoStatuses().entrySet()) {
            VideoPlayStatus playStatus = entry.getValue();
            playStatus.isCompleted = false;
            playStatus.isPlaying = false;
            playStatus.isPaused = false;
            playStatus.isInited = false;
            playStatus.isScrolled = false;
        }
    }


    /**
     * 是否可以插入：向前插入
     *
     * @param position 新数据插入的位置
     * @param maxPosition 用户配置允许插入数据的最大位置
     */
    public boolean canInsertAt(int position, int maxPosition) {
        // Step 1 turns maxPosition, an index in the wrapped adapter, into a merged position by
        // adding one for each ad key at or below the running value. Example: with ads at 1 and 4
        // and maxPosition 3, key 1 lifts it to 4, and key 4 then lifts it to 5.
        if (position < 1 || maxPosition < 0) {
            return false;
        }
        //1、求maxPosition与广告的(原生数据中的位置)
        int realPosition = maxPosition;
        Iterator<Entry<Integer, CRDataModel>> iterator = dataModels.entrySet().iterator();
        Entry<Integer, CRDataModel> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (entry.getKey() <= realPosition) {
                realPosition += 1;
            }
        }
        // Step 2 walks back from position - 1. Once it meets a wrapped row whose index is not
        // maxPosition - 1, earlier rows have even smaller indices, so in effect the result is true
        // only when the nearest preceding wrapped row has index maxPosition - 1 and every ad in
        // between is loaded. Example: ads at 1 and 4, maxPosition 3, position 4: row 3 maps to
        // index 2, and 2 + 1 == 3 gives true.
        if (position >= realPosition) {
            return false;
        }
        //2、求与广告最近的position的(原生数据中的位置)
        for (int i = position - 1; i >= 0; i--) {
            Object object = getDataModel(i);
            if (object == null) {// 是原生数据
                int originalPosition = toOriginalPosition(i);
                if (maxPosition == originalPosition + 1) {
                    return true;
                }
            } else {// 是广告数据
                CRDataModel dataModel = (CRDataModel) object;
                // 未加载的或者没有显示
                if (!dataModel.loaded) {
                    // An unloaded ad between the candidate and the wrapped row blocks insertion at
                    // once.
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 是否可以插入：向后插入
     *
     * @param position 新数据插入的位置
     * @param minPosition 用户配置允许插入数据的最小位置
     */
    public boolean canInsertAfter(int position, int minPosition) {
        // colsePosition starts as minPosition and grows by one for each ad key it reaches, while
        // space counts loaded ads placed after position. An unloaded ad after position makes the
        // result false.
        if (minPosition < 0) {
            return false;
        }
        //1、求广告(原生数据中的位置)
        int space = 0;
        int colsePosition = minPosition;
        boolean isLast = true;
        Iterator<Entry<Integer, CRDataModel>> iterator = dataModels.entrySet().iterator();
        Entry<Integer, CRDataModel> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            CRDataModel csjModel = entry.getValue();
            int key = entry.getKey();
            // The keys are ascending, so the first key above the running value ends the scan.
            if (key > colsePosition) {
                isLast = true;
                break;
            }

            colsePosition += 1;
            if (position < key && !csjModel.loaded) {
                isLast = false;
                break;
            }
            if (position < key && csjModel.loaded) {
                space += 1;
            }
        }
        if (!isLast) {
            return false;
        }
        // Example: minPosition 2, ads at 1 and 3 (both loaded), position 3. Key 1 lifts
        // colsePosition to 3, key 3 lifts it to 4, and space stays 0, so 4 - 0 == 3 + 1 gives
        // true.
        if (colsePosition - space == position + 1) {//判断是否最后一个广告
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否可以插入：向前插入
     *
     * @param position 新数据插入的位置
     * @param maxPosition 用户配置允许插入数据的最大位置
     */
    public boolean canInsertOriginal(int position, int maxPosition) {
        if (position < 1) {
            return false;
        }
        //求与广告最近的position的(原生数据中的位置)
        for (int i = position - 1; i >= 0; i--) {
            Object object = getDataModel(i);
            if (object == null) {// 是原生数据
                int originalPosition = toOriginalPosition(i);
                // True only when the nearest wrapped row behind the candidate is the last row of
                // the wrapped adapter and its index differs from maxPosition. Example: wrapped
                // count 5 and candidate 5 means row 4 has index 4, 5 == 4 + 1, so the result is
                // true unless maxPosition is 4.
                if (originalAdapter.getCount() == originalPosition + 1 && maxPosition != originalPosition) {
                    return true;
                }
            } else {// 是广告数据
                CRDataModel csjModel = (CRDataModel) object;
                // 未加载的或者没有显示
                if (!csjModel.loaded) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 是否可以添加：向前添加
     *
     * @param position 新数据添加的位置
     */
    public boolean canAppendAt(int position) {
        if (position < 1) {
            return false;
        }
        //求与广告最近的position的(原生数据中的位置)
        for (int i = position - 1; i >= 0; i--) {
            Object object = getDataModel(i);
            if (object == null) {// 是原生数据
                int originalPosition = toOriginalPosition(i);
                // Same backward walk as canInsertOriginal, but with no maxPosition restriction: an
                // unloaded ad on the way gives false, and reaching the last wrapped row gives
                // true.
                if (originalAdapter.getCount() == originalPosition + 1) {
                    return true;
                }
            } else {// 是广告数据
                CRDataModel csjModel = (CRDataModel) object;
                // 未加载的或者没有显示
                if (!csjModel.loaded) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 是否可以添加：向后添加
     *
     * @param position 新数据添加的位置
     */
    public boolean canAppendAfter(int position) {
        //1、求广告(原生数据中的位置)
        int space = 0;
        boolean isLast = true;
        // Loaded ads with keys above position are counted in space; any unloaded ad above position
        // makes the result false.
        Iterator<Entry<Integer, CRDataModel>> iterator = dataModels.entrySet().iterator();
        Entry<Integer, CRDataModel> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            CRDataModel csjModel = entry.getValue();
            int key = entry.getKey();
            if (position < key && !csjModel.loaded) {
                isLast = false;
                break;
            }
            if (position < key && csjModel.loaded) {
                space += 1;
            }
        }

        if (!isLast) {
            return false;
        }
        // Example: 5 wrapped rows and one loaded ad at 5, checked with position 5. getCount is 6,
        // space is 0 because key 5 is not above 5, and 6 == 5 + 1 gives true.
        if (getCount() - space == position + 1) {
            return true;
        } else {
            return false;
        }
    }


    public void clearData() {
        dataModels.clear();
        notifyDataSetChanged();
    }

    /**
     * The flag is set only when getDataModel returns a model. While originalOnly is set or
     * viewManager is null, nothing is marked, but observers are still notified.
     */
    public void markItemReady(int position) {
        Object object = getDataModel(position);
        if (object != null) {
            CRDataModel dataModel = (CRDataModel) object;
            {
                dataModel.loaded = true;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * A view manager created here receives config.getPositionIdValue() where the constructor
     * passed pageId. Either way, open show periods are closed and reported against the new config
     * before the scroll listener is registered.
     */
    public void updateConfig(CRRequestConfig config) {
        if (viewManager == null) {
            viewManager = AdapterManager.createViewManager(context, config.getPositionIdValue(), config, this);
            resetShowPeriods();
        } else {
            viewManager.setRequestConfig(config);
            resetShowPeriods();
        }
        if (viewManager != null) {
            // Every scroll change re-runs reportVisibleExposure, so visibility timers follow the
            // list.
            viewManager.getRequestConfig().putListViewStatusListener(
                    -10008,
                    new OnListViewStatusListener() {
                        @Override
                        public void onScrollStart() {
                        }

                        @Override
                        public void onScrollFinish() {
                        }


                        @Override
                        public void onScrollChanged() {
                            reportVisibleExposure();
                        }
                    });
        }
    }

    /**
     * Once viewManager is null, the adapter shows only wrapped rows, and exposure reporting
     * returns early.
     */
    public void release() {
        if (viewManager != null) {
            viewManager.clear();
            showPositions.clear();
        }
        viewManager = null;
    }

    /**
     * Marks every ad whose model source equals the argument. Ads with an empty source never match.
     */
    public void markSourceLoaded(String source) {
        Iterator<Entry<Integer, CRDataModel>> iterator = dataModels.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<Integer, CRDataModel> entry = iterator.next();
            CRDataModel dataModel = entry.getValue();
            if (dataModel != null && !StringUtils.isEmpty(dataModel.getModel().source) && dataModel.getModel().source.equals(source)) {
                dataModel.loaded = true;
            }
        }
        notifyDataSetChanged();
    }


    public void removeItemAt(String source, int position) {
        try {
            CRDataModel dataModel = dataModels.get(position);
            if (dataModel != null) {
                // An empty source removes whatever ad sits at the position. Later ads keep their
                // keys, so they stay at the same merged positions.
                if (StringUtils.isEmpty(source) || dataModel.getModel().source.equals(source)) {
                    dataModels.remove(position);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public BaseAdapter getOriginalAdapter() {
        return originalAdapter;
    }


    /**
     * TreeMap iterates keys in ascending order, so the final key is the highest. An empty map
     * returns 0, the same value as a single ad at 0.
     */
    public int getLastPosition() {
        int position = 0;
        for (Entry<Integer, CRDataModel> entry : dataModels.entrySet()) {
            position = entry.getKey();
        }
        return position;
    }


    /**
     * 获取某个位置之前出现的广告数
     */
    public int countBefore(int minPosition) {
        // Counts ads whose keys lie in the range 0 up to but not including minPosition. Negative
        // keys are never counted.
        int count = 0;
        Iterator<Entry<Integer, CRDataModel>> iterator = dataModels.entrySet().iterator();
        Entry<Integer, CRDataModel> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            int position = entry.getKey();
            if (position >= 0 && position < minPosition) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Only ads that land within the growing list are counted. Example: 5 wrapped rows and ads at
     * 2, 4 and 9. Key 2 extends the end to 6, key 4 extends it to 7, and key 9 is beyond it, so
     * space is 1 and the count is 5 + 3 - 1 = 7. Because the keys are sorted, every key after the
     * first one that is out of range is also out of range.
     */
    @Override
    public int getCount() {
        int originalCount = originalAdapter.getCount();
        if (!originalOnly && viewManager != null) {
            int space = 0;
            int lastPosition = originalCount;
            Iterator<Entry<Integer, CRDataModel>> iterator = dataModels.entrySet().iterator();
            Entry<Integer, CRDataModel> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (entry.getKey() <= lastPosition) {
                    lastPosition += 1;
                } else {
                    space += 1;
                }
            }
            originalCount += dataModels.size() - space;
        }
        return originalCount;
    }

    /**
     * An ad row returns its CRDataModel; any other row returns the wrapped adapter's item at the
     * mapped index.
     */
    @Override
    public Object getItem(int position) {
        // 获取该位置的广告
        Object adTmp = getDataModel(position);
        if (adTmp == null) {// 不是广告
            return originalAdapter.getItem(toOriginalPosition(position));
        }
        return adTmp;
    }

    @Override
    public long getItemId(int position) {
        // 获取该位置的广告
        Object adTmp = getDataModel(position);
        // ~h + 1 is the two's-complement negation of h, so an ad whose identity hash is 42 gets id
        // -42.
        if (adTmp != null) {
            // 负数，避免跟原生列表的id冲突
            return ~System.identityHashCode(adTmp) + 1;
        } else {
            long value = originalAdapter.getItemId(toOriginalPosition(position));
            LogUtils.log(LOG_TAG, "-->getItemId:" + value);
            return value;
        }
    }


    /**
     * Ad view types come from the view manager. getViewTypeCount adds that manager's count on top
     * of the wrapped adapter's types.
     */
    @Override
    public int getItemViewType(int position) {
        Object adTmp = getDataModel(position);
        if (adTmp != null) {
            return viewManager.getItemViewType((CRDataModel) adTmp);
        } else {
            return originalAdapter.getItemViewType(toOriginalPosition(position));
        }
    }

    @Override
    public int getViewTypeCount() {
        if (originalOnly || viewManager == null) {
            return originalAdapter.getViewTypeCount();
        }
        // 原生列表的布局类型 + 广告的布局类型
        return originalAdapter.getViewTypeCount() + viewManager.getViewTypeCount2();
    }

    // 事件回调，无需处理
    public void onEventMainThread(FragmentVisibleEvent event) {
    }

    /**
     * 重置时长相关信息
     */
    private void resetShowPeriods() {
        // A position that is showing and not paused has its running period closed and reported
        // first. Every position then restarts its timer, and show_count returns to 0, so the next
        // report's sequence is 1 again.
        for (Entry<Integer, CRShowPositionModel> entry : showPositions.entrySet()) {
            CRShowPositionModel positionModel = entry.getValue();
            if (positionModel.isShowing && !positionModel.isPause) {
                positionModel.show_period = System.currentTimeMillis() - positionModel.start_time;
                reportShowPeriod(positionModel);
            }
            positionModel.show_count = 0;
            positionModel.start_time = System.currentTimeMillis();
        }
    }

    /**
     * Despite its name, true resumes: timers restart for showing positions that were paused. false
     * pauses each showing, unpaused position and reports the time it has accumulated.
     */
    public void setPaused(boolean visible) {
        if (visible) {
            for (Entry<Integer, CRShowPositionModel> entry : showPositions.entrySet()) {
                CRShowPositionModel positionModel = entry.getValue();
                if (positionModel.isShowing && positionModel.isPause) {
                    positionModel.isPause = false;
                    positionModel.start_time = System.currentTimeMillis();
                }
            }
        } else {
            for (Entry<Integer, CRShowPositionModel> entry : showPositions.entrySet()) {
                CRShowPositionModel positionModel = entry.getValue();
                if (positionModel.isShowing && !positionModel.isPause) {
                    positionModel.isPause = true;
                    long cur = System.currentTimeMillis();
                    positionModel.show_period = (cur - positionModel.start_time);
                    positionModel.start_time = cur;
                    reportShowPeriod(positionModel);
                }
            }
        }
    }

    /**
     * 当前可见广告曝光
     */
    final void reportVisibleExposure() {
        // Reporting does nothing when the cached config's exposure time is 0.
        if (CRController.getInstance().getCacheManager().getConfig()
                .getExposure_time() == 0) {
            return;
        }
        if (viewManager == null) {
            return;
        }
        int curOrdinal;
        int position;
        CRShowPositionModel positionModel;
        Object object;
        CRDataModel dataModel;

        int dataCount = getCount();
        int headerCount = viewManager.getRequestConfig().getListView().getHeaderViewsCount();
        viewManager.getRequestConfig().getListView().getFooterViewsCount();
        // Header rows are subtracted so that indices match this adapter's positions.
        int firstVisiblePosition = viewManager.getRequestConfig().getListView().getFirstVisiblePosition() - headerCount;
        int lastVisiblePosition = viewManager.getRequestConfig().getListView().getLastVisiblePosition() - headerCount;

        //当前显示的广告跟上一次完全一样，减少上报，性能优化
        if (firstVisiblePosition <= lastVisiblePosition
                && (lastFirstVisible != firstVisiblePosition || lastLastVisible != lastVisiblePosition)) {

			//上一次第一个可见的广告到最后一个可见的广告==》清除曾经的广告曝光
			for (int i = lastFirstVisible; i <= lastLastVisible; i++) {
				// Rows that were visible last time but not now stop showing, and their period is
				// reported unless they were paused. On the first call, both bounds are -1, so only
				// position -1 is checked.
				if (i < firstVisiblePosition || i > lastVisiblePosition) {
                    positionModel = showPositions.get(i);
                    if (positionModel != null && positionModel.isShowing) {
                            positionModel.isShowing = false;
                            if (!positionModel.isPause) {
                                positionModel.show_period = System.currentTimeMillis() - positionModel.start_time;
                                reportShowPeriod(positionModel);
                            }
                    }
                }
            }
            //当前第一个可见到最后一个可见==》添加新的显示广告
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                position = i;
                // Rows outside 0 to getCount() - 1 are skipped.
                if (position < 0 || dataCount <= 0 || position >= dataCount) {
                    continue;
                }
                // Rows inside both the old and the new range keep their running timer.
                if (position >= lastFirstVisible && position <= lastLastVisible) {
                    continue;
                }
                positionModel = showPositions.get(position);
                if (positionModel == null) {
                    positionModel = new CRShowPositionModel();
                    positionModel.position = position;
                    // Ordinals are 1-based. A position whose ordinal is refused is not stored, so
                    // it is checked again the next time it scrolls into view.
                    curOrdinal = positionModel.position + 1;
                    //判断当前ordinal是否可用
                    if (!CRController.getInstance().
                            shouldShowOrdinal(viewManager.
                                            getRequestConfig().
                                            getPositionIdValue(),
                                    viewManager.getRequestConfig().
                                            getPositionIdBackup()
                                            .value(),
                                    "" + curOrdinal)) {
                        continue;
                    }
                    showPositions.put(position, positionModel);
                }
                // Wrapped rows are tracked too, with plan_id "0".
                object = getDataModel(positionModel.position);
                if (object != null) {
                    dataModel = (CRDataModel) object;
                    positionModel.plan_id = dataModel.getModel().planid;
                } else {
                    positionModel.plan_id = "0";
                }

                positionModel.isShowing = true;
                positionModel.isPause = false;
                positionModel.start_time = System.currentTimeMillis();
                positionModel.show_period = 0;
            }
            // The saved range lets the next call skip unchanged scrolls and tell which rows
            // entered or left the view.
            this.lastFirstVisible = firstVisiblePosition;
            this.lastLastVisible = lastVisiblePosition;
        }
    }

    /**
     * 停留时长上报接口
     *
     * @param positionModel 某个广告位上的广告停留状态
     */
    private void reportShowPeriod(CRShowPositionModel positionModel) {
        if (CRController.getInstance().getCacheManager().getConfig()
                .getExposure_time() == 0) {
            return;
        }
        if (viewManager == null) {
            return;
        }
        // Periods under 500 ms are dropped without a report, and show_count does not advance.
        if (positionModel.show_period < 500) {
            return;
        }
        final CRShowPeriodModel periodModel = new CRShowPeriodModel();
        periodModel.position = viewManager.getRequestConfig().getPositionIdBackup().value();
        periodModel.ordinal = "" + (positionModel.position + 1);
        periodModel.time = positionModel.show_period;
        // The pre-increment numbers the reports for a position 1, 2, 3 and so on, until
        // resetShowPeriods sets the count back to 0.
        periodModel.sequence = (++positionModel.show_count);
        periodModel.forum_id=forumId;
        periodModel.plan_id = positionModel.plan_id;
        CRController.getInstance().reportShowPeriod(periodModel);
    }

    /**
     * Each row bind triggers an exposure check, and a cache-registration failure is printed
     * without stopping the bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        reportVisibleExposure();
        try {
            if (pageId > 0 && positionId > 0) {
                CRPositionModel model = CRPositionModel.newBuilder().withPageId(pageId).
                        withPosId(positionId).
                        withForumId(forumId).
                        ordinal("" + (position + 1)).
                        build();
                CRController.getInstance().addVirtualCache(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.log(LOG_TAG, "-->getView position:" + position + "-->type:" + getItemViewType(position));
        Object adTmp = getDataModel(position);
        if (adTmp == null) {// 不是广告
            final int realPosition = toOriginalPosition(position);
            LogUtils.log(LOG_TAG, "--------->realPosition:" + realPosition + "-->mOrginalAdapter.getCount():" + originalAdapter.getCount());
            // A mapped index past the end of the wrapped adapter yields an empty View.
            if (realPosition < originalAdapter.getCount()) {
                View convertView2 = null;
                try {
                    LogUtils.log(LOG_TAG, "-->getView position convert:" + position + "-->realPosition:" + realPosition);
                    convertView2 = originalAdapter.getView(realPosition, convertView, parent);
                    // The click handler reports the wrapped adapter's index, and it replaces any
                    // click listener the wrapped adapter set on that view.
                    if (getItemClickListener() != null) {
                        convertView2.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (getItemClickListener() != null) {
                                    getItemClickListener().onItemClick(realPosition);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return convertView2;
            }
            return new View(context);
        } else {
            // Ad rows get the merged position, not a wrapped index.
            View view = viewManager.getView(position, (CRDataModel) adTmp, convertView, parent);
            return view;
        }
    }

    /**
     * 转化成原生列表中的索引
     */
    private int toOriginalPosition(int position) {
        // Subtracts the number of ad keys at or below the position. Example: ads at 2 and 4,
        // position 5 gives 5 - 2 = 3. Callers pass only non-ad positions, since a key equal to the
        // position would also be subtracted.
        if (!originalOnly && viewManager != null) {
            int disance = 0;
            Iterator<Entry<Integer, CRDataModel>> iterator = dataModels.entrySet().iterator();
            Entry<Integer, CRDataModel> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (entry.getKey() > position) {
                    if (disance != 0) {
                        return position -= disance;
                    }
                    return position;
                }
                disance += 1;
            }
            position -= dataModels.size();
            return position;
        }
        return position;
    }

    /**
     * 获取固定位置广告对应的 DataModel
     */
    private Object getDataModel(int position) {
        // Ads are hidden when originalOnly is set or no view manager exists. getCount and
        // toOriginalPosition test the same condition, so all three must stay in step.
        if (originalOnly || viewManager == null) {
            return null;
        }
        return dataModels.get(position);
    }

    /**
     * 列表条目（非广告）的点击：position 为列表中的位置（原生列表的索引加上列表头部数）
     */
    public interface IListItemClickListener {
        void onListItemClick(int position);
    }

    /**
     * Converts the wrapped index back to a ListView position by adding the header count at click
     * time, which needs viewManager to still be set.
     */
    public void setOnItemClickListener(final IListItemClickListener listener) {
        setItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                listener.onListItemClick(position + viewManager.getRequestConfig().getListView().getHeaderViewsCount());
            }
        });
    }

    public void clearAds() {
        clearData();
    }

    /**
     * Same as countBefore.
     */
    public int getAdCount(int minPosition) {
        return countBefore(minPosition);
    }

    public int getLastAdPosition() {
        return getLastPosition();
    }

    /**
     * 原列表为空时不显示广告
     */
    public void setEmpty(boolean empty) {
        setOriginalOnly(empty);
    }

    /**
     * 页面在前台与否：用于广告展示时长
     */
    public void setResumed(boolean resumed) {
        // Passes straight to setPaused, so true resumes timers and false pauses them.
        setPaused(resumed);
    }

    public void setShowing(boolean showing) {
        // Also passes straight to setPaused, with the same meaning as setResumed.
        setPaused(showing);
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}

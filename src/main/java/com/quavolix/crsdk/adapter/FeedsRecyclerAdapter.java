/*
 * Wraps another RecyclerView adapter and places ad models between its items; the ad models sit in
 * a TreeMap keyed by list position. getItemCount, getItemViewType, onCreateViewHolder and
 * onBindViewHolder use getModelAt to decide whether a position holds an ad, which the view manager
 * handles. Otherwise the position holds a wrapped item, and getChildPosition finds its index by
 * subtracting the ads placed before it. For the PREGNANCY_HOME type, a leading block and topic
 * items shift positions; getLeadingAdCount works out that shift. Binding and scroll callbacks run
 * checkExposure, which times how long each position stays visible in showPositions and reports
 * those periods through the controller.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.manager.AdapterRecyclerManager;
import com.quavolix.crsdk.adapter.model.CRShowPositionModel;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRShowPeriodModel;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.manager.BaseRecyclerViewManager;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FeedsRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Ad models keyed by adapter position; the constructor replaces this with the caller's map, so
     * clear and the remove methods change the caller's map too.
     */
    private TreeMap<Integer, CRDataModel> models = new TreeMap<>();
    private boolean disabled = false;

    private static final String TAG = "FeedsRecyclerAdapter";

    /**
     * Visible range from the previous checkExposure pass, in positions with headers subtracted; -1
     * before the first pass, so nothing is treated as already visible.
     */
    private int lastFirstVisible = -1;
    private int lastLastVisible = -1;
    /**
     * Per-position visibility timers, keyed like lastFirstVisible, holding start time, accumulated
     * period and report sequence.
     */
    private TreeMap<Integer, CRShowPositionModel> showPositions = new TreeMap<>();//曝光和显示时长上报管理
    BaseRecyclerViewManager manager;
    private int type;
    private int sourceId;
    private int forumId;

    public FeedsRecyclerAdapter(Context context, RecyclerView.Adapter wrappedAdapter, TreeMap<Integer, CRDataModel> models, CRRequestConfig config, int type, int sourceId, int forumId) {
        this.context = context;
        this.wrappedAdapter = wrappedAdapter;
        this.models = models;
        this.type = type;
        this.sourceId = sourceId;
        this.forumId = forumId;
        // The view manager supplies the request config, view types, holders and report rows;
        // release() sets it to null, after which the item count and holder creation fall back to
        // the wrapped adapter.
        this.manager = AdapterRecyclerManager.createViewManager(context, type, config, this);
    }

    /**
     * Notifies only on an actual change; while disabled, getModelAt returns null and getItemCount
     * equals the wrapped count.
     */
    public void setDisabled(boolean disabled) {
        if (this.disabled != disabled) {
            this.disabled = disabled;
            notifyDataSetChanged();
        }
    }

    /**
     * Number of ads that getLeadingAdCount added beyond the configured leading count, clamped at
     * zero: for example ak 5 with leading count 3 gives 2, and ak 2 gives 0.
     */
    private int getAdOffset(int ak) {
        if (disabled || null == manager) return 0;
        int offset = ak - manager.getRequestConfig().getLeadingCount();
        offset = offset <= 0 ? 0 : offset;
        return offset;
    }

    /**
     * Only the PREGNANCY_HOME type has a leading block; other types return 0. The block starts at
     * the leading count and grows by one for each non-topic model, in ascending key order, whose
     * zero-based ordinal fits inside it. With flag_am the limit is one less. For example, with
     * leading count 3, no flag_am and ordinals 2, 4, 9: 1≤3 gives 4, 3≤4 gives 5, and 8>5 returns
     * 5.
     */
    public int getLeadingAdCount() {
        if (manager != null) {
            int value = 0;
            if (type == CR_ID.PREGNANCY_HOME.value()) {
                value = manager.getRequestConfig().getLeadingCount();
                // When disabled, no ads are shown, so only the configured leading count is
                // returned.
                if (disabled) return value;
                boolean flag_am = manager.getRequestConfig().isFlagAm();
                for (Map.Entry<Integer, CRDataModel> entry : models.entrySet()) {
                    CRDataModel item = entry.getValue();
                    if (item.getModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()) {
                        continue;
                    }
                    int ord = item.getModel().ordinal - 1;
                    if (ord <= value - (flag_am ? 1 : 0)) {
                        value++;
                    } else {
                        return value;
                    }
                }
            }
            return value;
        }
        return 0;
    }

    public void clear() {
        models.clear();
        notifyDataSetChanged();
    }

    /**
     * Marks the model at this adapter position as loaded and redraws the whole list; exceptions
     * are only printed.
     */
    public void setItemFlag(int position) {
        try {
            CRDataModel item = (CRDataModel) getModelAt(position);
            if (null != item) {
                item.loaded = true;
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here position and ordinal are the model's own fields, not adapter indices. Only the first
     * match is removed, and an empty ids matches any source. The list is refreshed only when a
     * match is found.
     */
    public void removeItem(String ids, int position, int ordinal) {
        try {
            boolean hasFound = false;
            int index = 0;
            for (Map.Entry<Integer, CRDataModel> entry : models.entrySet()) {
                CRDataModel item = entry.getValue();
                if (item.getModel().position == position && item.getModel().ordinal == ordinal) {
                    if (StringUtils.isEmpty(ids) || item.getModel().source.equals(ids)) {
                        hasFound = true;
                        index = entry.getKey();
                        break;
                    }
                }
            }
            if (hasFound) {
                models.remove(index);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeByPosition(int position) {
        try {
            // Keys are collected first and removed afterwards, because removing while iterating
            // entrySet would throw ConcurrentModificationException.
            List<Integer> keys = new ArrayList<>();
            for (Map.Entry<Integer, CRDataModel> entry : models.entrySet()) {
                CRDataModel item = entry.getValue();
                if (item.getModel().getPosition() == position) {
                    keys.add(entry.getKey());
                }
            }
            for (int key : keys) {
                models.remove(key);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A manager is created from the config's position id if none exists; otherwise only the config
     * is swapped. Either way, running timers are reported and restarted so no period spans two
     * configs.
     */
    public void updateConfig(CRRequestConfig config) {
        if (null == manager) {
            manager = AdapterRecyclerManager.createViewManager(context, config.getPositionIdValue(), config, this);
            flushShowPeriods();
        } else {
            manager.setRequestConfig(config);
            flushShowPeriods();
        }
        if (null != manager) {
            // Registers the scroll listener under a fixed key, so each scroll change reruns
            // checkExposure.
            manager.getRequestConfig().putListViewStatusListener(-10008, new ScrollExposureCheck(this));
        }
    }

    public void release() {
        if (null != manager) {
            manager.clear();
            showPositions.clear();
        }
        manager = null;
    }

    /**
     * 刷新广告位显示时长：正在显示的先上报，再重新计时
     */
    private void flushShowPeriods() {
        // Reports visible, unpaused positions, then restarts the clock for every entry, including
        // hidden ones.
        for (Map.Entry<Integer, CRShowPositionModel> entry : showPositions.entrySet()) {
            CRShowPositionModel item = entry.getValue();
            if (item.isShowing && !item.isPause) {
                item.show_period = System.currentTimeMillis() - item.start_time;
                reportShowPeriod(item);
            }
            item.show_count = 0;//上报序号重置
            item.start_time = System.currentTimeMillis();
        }
    }

    /**
     * 停止上报 和 恢复上报（参数为false时停止，为true时恢复）
     */
    public void setPaused(boolean isPause) {
        // false pauses and true resumes. Only entries that are currently showing are touched;
        // paused entries keep isShowing, so they resume in place.
        if (!isPause) {
            for (Map.Entry<Integer, CRShowPositionModel> entry : showPositions.entrySet()) {
                CRShowPositionModel item = entry.getValue();
                if (item.isShowing && !item.isPause) {
                    item.isPause = true;
                    long timestamp = System.currentTimeMillis();
                    // The elapsed time is reported at pause; start_time is moved to now, and
                    // resume resets it again anyway.
                    item.show_period = timestamp - item.start_time;
                    item.start_time = timestamp;
                    reportShowPeriod(item);
                }
            }
        } else {
            for (Map.Entry<Integer, CRShowPositionModel> entry : showPositions.entrySet()) {
                CRShowPositionModel item = entry.getValue();
                if (item.isShowing && item.isPause) {
                    item.isPause = false;
                    item.start_time = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * 曝光行为检测
     */
    final void checkExposure() {
        // An exposure time of 0 in the cached config turns off all exposure tracking; only a
        // LinearLayoutManager is handled.
        if (CRController.getInstance().getCacheManager().getConfig().getExposure_time() == 0) return;
        if (manager != null) {
            RecyclerView.LayoutManager lm = manager.getRequestConfig().getRecyclerView().getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                int headerViewCount = manager.getHeaderCount();
                // Header rows are subtracted so timer keys line up with the positions used for ad
                // lookup and reporting.
                int firstVisible = ((LinearLayoutManager) lm).findFirstVisibleItemPosition() - headerViewCount;
                int lastVisible = ((LinearLayoutManager) lm).findLastVisibleItemPosition() - headerViewCount;
                // Work is done only when the visible range is non-empty and differs from the last
                // pass, so repeated binds at a steady scroll cost nothing.
                if (firstVisible <= lastVisible && (lastFirstVisible != firstVisible || lastLastVisible != lastVisible)) {
                    //先处理消失的广告位
                    for (int i = lastFirstVisible; i <= lastLastVisible; ++i) {
                        // Positions still visible keep their running timers; only positions that
                        // left the view are closed and, unless paused, reported.
                        if (i >= firstVisible && i <= lastVisible) continue;
                        CRShowPositionModel item = showPositions.get(i);
                        if (null != item && item.isShowing) {
                            item.isShowing = false;
                            if (!item.isPause) {
                                item.show_period = System.currentTimeMillis() - item.start_time;
                                reportShowPeriod(item);
                            }
                        }
                    }
                    //再处理新的出现的广告位
                    int leadingAdCount = getLeadingAdCount();
                    for (int i = firstVisible; i <= lastVisible; ++i) {
                        // A negative index is a header row, which is never timed.
                        if (i < 0) continue;
                        if (i >= lastFirstVisible && i <= lastLastVisible) continue;
                        CRShowPositionModel item = showPositions.get(i);
                        // A new timer is stored only if the controller accepts its row, column and
                        // one-based display position. A rejected position is not stored, so it is
                        // checked again the next time it appears.
                        if (null == item) {
                            item = new CRShowPositionModel();
                            item.position = i;
                            int row = manager.getReportRow(item.position, leadingAdCount);
                            int column = manager.getReportColumn(item.position, leadingAdCount);
                            boolean isNewAdapter = false;
                            if (CRController.getInstance().shouldShowOrdinal(row, column, (manager.getDisplayPosition(item.position, leadingAdCount) + 1) + "")) {
                                showPositions.put(i, item);
                                isNewAdapter = true;
                            }
                            if (isNewAdapter) {
                                showPositions.put(i, item);
                            } else {
                                continue;
                            }
                        }
                        // The plan id comes from the ad model at this position; a wrapped item
                        // records "0".
                        Object obj = getModelAt(item.position);
                        if (null != obj) {
                            item.plan_id = ((CRDataModel) obj).getModel().planid;
                        } else {
                            item.plan_id = "0";
                        }
                        // An existing entry coming back into view starts a fresh period.
                        item.isShowing = true;
                        item.isPause = false;
                        item.start_time = System.currentTimeMillis();
                        item.show_period = 0;
                    }

                    lastFirstVisible = firstVisible;
                    lastLastVisible = lastVisible;
                }
            }
        }
    }

    /**
     * 上报显示时长
     */
    private void reportShowPeriod(CRShowPositionModel model) {
        if (CRController.getInstance().getCacheManager().getConfig().getExposure_time() == 0) return;
        // Periods under 500 ms are dropped without using a sequence number. show_count is
        // incremented before use, so the first report after a reset has sequence 1.
        if (manager != null && model.show_period >= 500) {
            int leadingAdCount = getLeadingAdCount();
            CRShowPeriodModel crModel = new CRShowPeriodModel();
            crModel.position = manager.getReportColumn(model.position, leadingAdCount);
            // The ordinal is sent as the one-based display position in string form.
            crModel.ordinal = (manager.getDisplayPosition(model.position, leadingAdCount) + 1) + "";
            crModel.time = model.show_period;
            crModel.sequence = (++model.show_count);
            crModel.plan_id = model.plan_id;
            crModel.forum_id = forumId;
            CRController.getInstance().reportShowPeriod(crModel);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An ad position uses the manager's view type, and any other position uses the wrapped
        // adapter's type at its child index; any exception yields type 0.
        try {
            Object item = getModelAt(position);
            if (null != item) {
                return manager.getItemViewType((CRDataModel) item);
            } else {
                int itemPos = getChildPosition(position);
                return wrappedAdapter.getItemViewType(itemPos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The manager creates holders only for view types it marks as special; every other type
        // goes to the wrapped adapter.
        if (!disabled && null != manager && manager.isSpecialType(viewType)) {
            return manager.onCreateViewHolder(parent, viewType);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Object item = getModelAt(position);
            if (null != item) {
                LogUtils.log(TAG, "-->onBindViewHolder:" + position + "-->显示广告");
                manager.onBindViewHolder(holder, (CRDataModel) item, position);
            } else {
                int itemPos = getChildPosition(position);
                // A child index past the wrapped count binds nothing and leaves the holder as it
                // is.
                if (itemPos < wrappedAdapter.getItemCount()) {
                    LogUtils.log(TAG, "-->onBindViewHolder:" + position + "-->显示子类视图");
                    wrappedAdapter.onBindViewHolder(holder, itemPos);
                } else {
                    LogUtils.log(TAG, "-->onBindViewHolder:" + position + "-->无显示");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The position is reported and exposure is checked on every bind, so visibility updates
        // even without scroll events.
        if (null != manager) {
            manager.reportPosition(position, getLeadingAdCount());
        }
        checkExposure();
    }

    @Override
    public int getItemCount() {
        // Models are sorted by ordinal, with topic items shifted by the leading-ad count, and then
        // placed one by one. An ad fits while its zero-based target index is within the growing
        // count; an ad beyond the end is excluded. For example, with basic 3 and ordinals 2 and
        // 10: 1≤3 raises count to 4, 9>4 excludes one ad, and the result is 3+2-1=4.
        int basic = wrappedAdapter.getItemCount();
        if (disabled || null == manager) return basic;
        int topicOffset = getLeadingAdCount();
        List<CRDataModel> list = new ArrayList<>();
        for (Map.Entry<Integer, CRDataModel> entry : models.entrySet()) {
            list.add(entry.getValue());
        }
        Collections.sort(list, new OrdinalComparator(this, topicOffset));
        int adSuccessCount = 0;
        int count = basic;
        // For PREGNANCY_HOME with flag_am, placement starts one row further, and PREGNANCY_HOME
        // models compare against count minus one.
        if (type == CR_ID.PREGNANCY_HOME.value() && manager.getRequestConfig().isFlagAm()) {
            count++;
        }
        int offset = manager.getRequestConfig().isFlagAm() ? 1 : 0;
        for (CRDataModel item : list) {
            // Without flag_am, topic items are never placed and are always excluded from the
            // count.
            if (item.getModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value() && !manager.getRequestConfig().isFlagAm()) {
                adSuccessCount++;
                continue;
            }
            int key = item.getModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value() ? (item.getModel().ordinal + topicOffset - 1) : (item.getModel().ordinal - 1);
            if (item.getModel().getPosition() == CR_ID.PREGNANCY_HOME.value() && type == CR_ID.PREGNANCY_HOME.value()) {
                if (key <= count - offset) {
                    count++;
                } else {
                    adSuccessCount++;
                }
            } else {
                if (key <= count) {
                    count++;
                } else {
                    adSuccessCount++;
                }
            }
        }
        return (basic + models.size() - adSuccessCount);
    }

    /**
     * 返回data中的位置，对应子类的位置
     */
    private int getChildPosition(int position) {
        int leadingAdsAdded;
        // Outside PREGNANCY_HOME, the child index is the position minus the models whose adjusted
        // key is before it. For example, ads at keys 1 and 4 turn position 5 into child 3.
        if (disabled || null == manager) return position;
        if (manager.getRequestConfig().getPositionIdValue() == CR_ID.PREGNANCY_HOME.value()) {
            leadingAdsAdded = getLeadingAdCount();
            int offset = getAdOffset(leadingAdsAdded);
            // isAMPos means flag_am is on and the position is past the leading block; the ads
            // inside that block are counted up front through getAdOffset.
            boolean isAMPos = (manager.getRequestConfig().isFlagAm() && position >= leadingAdsAdded);
            int adSuccessCount = 0;
            if (isAMPos) {
                adSuccessCount += offset;
            }
            for (Map.Entry<Integer, CRDataModel> entry : models.entrySet()) {
                Integer key = entry.getKey();
                CRDataModel item = entry.getValue();
                // Before the block, topic items do not shift wrapped indices; past it,
                // PREGNANCY_HOME models are skipped because the offset already covers them.
                if ((!isAMPos && item.getModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value())
                        || (isAMPos && (item.getModel().getPosition() == CR_ID.PREGNANCY_HOME.value() || !manager.getRequestConfig().isFlagAm())
                )) continue;
                key = manager != null ? manager.adjustPosition(item, key, leadingAdsAdded) : key;
                adSuccessCount = (key < position) ? adSuccessCount + 1 : adSuccessCount;
            }
            position -= adSuccessCount;
        } else {
            int adSuccessCount = 0;
            for (Map.Entry<Integer, CRDataModel> entry : models.entrySet()) {
                Integer key = entry.getKey();
                CRDataModel item = entry.getValue();
                key = manager != null ? manager.adjustPosition(item, key, 0) : key;
                adSuccessCount = (key < position) ? adSuccessCount + 1 : adSuccessCount;
            }
            position -= adSuccessCount;
        }
        return position;
    }

    /**
     * 获取对应的实体类 如果为null，则为子类位置
     */
    private Object getModelAt(int position) {
        // Outside PREGNANCY_HOME, the lookup is a direct key lookup. Past the leading block with
        // flag_am, the manager decides the match.
        if (disabled || null == manager) return null;
        int leadingAdsAdded = getLeadingAdCount();
        if (manager.getRequestConfig().getPositionIdValue() == CR_ID.PREGNANCY_HOME.value()) {
            boolean isAMPos = (manager.getRequestConfig().isFlagAm() && position >= leadingAdsAdded);
            if (isAMPos) {
                for (Map.Entry<Integer, CRDataModel> entry : models.entrySet()) {
                    CRDataModel item = entry.getValue();
                    if (manager.isSamePosition(item, position, leadingAdsAdded)) {
                        return entry.getValue();
                    }
                }
            } else {
                // Otherwise, non-topic models are walked in key order with a growing bound, as in
                // getLeadingAdCount. The bound starts at the leading count with flag_am, or at the
                // wrapped count without it. The scan stops at the first key beyond the bound, and
                // only an exact key match counts as an ad.
                int leadingOrigin = manager.getRequestConfig().isFlagAm() ? manager.getRequestConfig().getLeadingCount() : wrappedAdapter.getItemCount();
                boolean isNewData = manager.getRequestConfig().isFlagAm();
                for (Map.Entry<Integer, CRDataModel> entry : models.entrySet()) {
                    CRDataModel item = entry.getValue();
                    if (item.getModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()) continue;
                    int key = entry.getKey();
                    if (key <= leadingOrigin - (isNewData ? 1 : 0)) {
                        leadingOrigin++;
                        if (position == key) {
                            return entry.getValue();
                        }
                    } else {
                        break;
                    }
                }
            }
        } else {
            return models.get(position);
        }
        //如果都没查找到，则该位置显示子类
        return null;
    }

    /**
     * Only onScrollChanged does anything: it reruns exposure tracking on the adapter it holds.
     */
    private static class ScrollExposureCheck implements OnListViewStatusListener {
        final FeedsRecyclerAdapter adapter;

        ScrollExposureCheck(FeedsRecyclerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onScrollStart() {

        }

        @Override
        public void onScrollFinish() {

        }

        @Override
        public void onScrollChanged() {
            adapter.checkExposure();
        }
    }

    private static class OrdinalComparator implements Comparator {

        final int topicOffset;

        final FeedsRecyclerAdapter adapter;

        OrdinalComparator(FeedsRecyclerAdapter adapter, int topicOffset) {
            this.adapter = adapter;
            this.topicOffset = topicOffset;
        }

        @Override
        public int compare(Object first, Object second) {
            return compareModels((CRDataModel) first, (CRDataModel) second);
        }

        public int compareModels(CRDataModel first, CRDataModel second) {
            int i;
            int j;
            if (first.getModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value() && null != adapter.manager) {
                i = topicOffset + first.getModel().ordinal.intValue();
            } else {
                i = first.getModel().ordinal.intValue();
            }
            if (second.getModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value() && null != adapter.manager) {
                j = topicOffset + second.getModel().ordinal.intValue();
            } else {
                j = second.getModel().ordinal.intValue();
            }
            if (i > j) {
                return 1;
            }
            return i < j ? -1 : 0;
        }
    }
}

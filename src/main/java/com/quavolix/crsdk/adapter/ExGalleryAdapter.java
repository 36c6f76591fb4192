/*
 * Merges the ads of a wrapped AutoScrollViewPagerAdapter with extra dynamic items keyed by slot in
 * a TreeMap, and shows them as one looping pager list. A pager index is first folded by
 * getRealPosition over the combined count (getCount2). getDynamicItem then decides whether that
 * slot holds a dynamic item; if not, getOriginalPosition subtracts the dynamic items placed before
 * it to reach an index in the wrapped adapter. Dynamic items are drawn by a view manager chosen by
 * viewType, while ads reuse the wrapped adapter's createItemView. The map is the caller's own
 * object, so changes to it show up on the next lookup.
 */
package com.quavolix.crsdk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.crsdk.adapter.manager.AdapterGalleryManager;
import com.quavolix.crsdk.listener.OnItemClickListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.manager.BaseGalleryViewManager;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.framework.ui.views.AutoScrollGallery;
import com.oblatia.sdk.core.LogUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 对广告默认Adapter进行扩展，增加动态数据列表
 *
 */
public class ExGalleryAdapter extends PagerAdapter implements AutoScrollGallery.CycleAdapter {

    private final static String LOG_TAG = "ExGalleryAdapter-AD";
    private Context context;

    /******
     * 1、增加动态item列表支持，动态列表从itemsByPosition里取数据
     * 2、增加循环支持
     */
    private AutoScrollViewPagerAdapter originalAdapter;

    /**
     * 最新数据（会替换的）
     */
    private TreeMap<Integer, CRDataModel> itemsByPosition = new TreeMap<Integer, CRDataModel>();
    /**
     * Built by AdapterGalleryManager for viewType; after release() it must be rebuilt by
     * updateConfig before dynamic items are typed or drawn.
     */
    private BaseGalleryViewManager viewManager;
    private int viewType;
    private int position;

    public ExGalleryAdapter(Context context, AutoScrollViewPagerAdapter adapter, CRRequestConfig crRequestConfig, TreeMap<Integer, CRDataModel> itemsByPosition, int viewType, int position) {
        this.context = context;
        this.originalAdapter = adapter;
        this.itemsByPosition = itemsByPosition;
        this.viewType = viewType;
        this.position = position;
        viewManager = AdapterGalleryManager.createViewManager(context, viewType, crRequestConfig, this);
    }

    /**
     * 更新配置
     */
    public void updateConfig(CRRequestConfig config) {
        if (viewManager == null) {
            // When no manager exists, one is built here, for example after release(). This path
            // passes the same viewType as the constructor.
            viewManager = AdapterGalleryManager.createViewManager(context, viewType, config, this);
        } else {
            viewManager.setRequestConfig(config);
        }
    }

    /**
     * Clears and drops the manager; updateConfig builds a fresh one with the stored viewType.
     */
    public void release() {
        if (viewManager != null) {
            viewManager.clear();
        }
        viewManager = null;
    }


    public void setOriginalAdapter(AutoScrollViewPagerAdapter originalAdapter) {
        this.originalAdapter = originalAdapter;
    }

    /**
     * 循环轮播的起始页：实际条数的整倍数，从第一条开始
     */
    public int getFirstPosition() {
        // E.g. 3 ads and 2 dynamic items give 50, and 50 % 5 = 0 lands on the first item; with
        // nothing loaded the result is 0.
        return getCount2() * 10;
    }

    public AutoScrollViewPagerAdapter getOriginalAdapter() {
        return originalAdapter;
    }

    @Override
    public int getCount() {
        int realCount = originalAdapter.getRealCount();
        // 动态列表数量
        int dynamicCount = itemsByPosition.size();
        // Both lists empty gives 0; a single item in total gives 1 so it does not loop; anything
        // more gives Integer.MAX_VALUE.
        if (realCount <= 0 && dynamicCount <= 0) {
            return realCount + dynamicCount;
        } else {
            if ((realCount + dynamicCount) == 1) {
                return 1;
            }
            return Integer.MAX_VALUE;
        }
    }

    public Object getItem(int position) {
        Object mDynamicItem = getDynamicItem(getRealPosition(position));
        // A dynamic item takes the slot first; otherwise the slot is shifted down to the wrapped
        // adapter's index.
        return mDynamicItem != null ? mDynamicItem : originalAdapter.getItem(getOriginalPosition(getRealPosition(position)));
    }

    public long getItemId(int position) {
        Object mDynamicItem = getDynamicItem(getRealPosition(position));
        if (mDynamicItem != null) {
            // ~h + 1 equals -h, so a positive identity hash gives a negative id, apart from the
            // non-negative ad positions below.
            long id = (~System.identityHashCode(mDynamicItem)) + 1;
            return id;
        } else {
            long id = getOriginalPosition(position);
            LogUtils.log(LOG_TAG, "-->getItemId:" + id);
            return id;
        }
    }

    public int getItemType(int position) {
        Object mDynamicItem = getDynamicItem(getRealPosition(position));
        if (mDynamicItem != null) {
            return viewManager.getItemViewType((CRDataModel) mDynamicItem);
        }
        return originalAdapter.getItemType(getOriginalPosition(getRealPosition(position)));
    }

    public int getViewTypeCount() {
        // Ad types are counted first (1 from the wrapped adapter) and the manager's dynamic types
        // after them; viewManager must be non-null.
        return originalAdapter.getItemTypeCount() + viewManager.getViewTypeCount();
    }

    @Override
    public int getCount2() {
        int count = originalAdapter.getRealCount();
        return count + itemsByPosition.size();
    }

    @Override
    public int getRealPosition(int position) {
        // E.g. with a combined count of 5, pager index 12 maps to 2; with no items every index
        // maps to 0.
        return getCount2() == 0 ? 0 : position % getCount2();
    }

    OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 获取动态item
     *
     * @param position 位置，从外面传递过来的是真实的物理位置
     */
    private Object getDynamicItem(int position) {
        int originalCount = originalAdapter.getRealCount();
        // Inside the ad range, a dynamic item takes exactly the slot of its key; beyond it, keys
        // are walked in ascending order and keys past the end are appended after the ads in key
        // order. E.g. 3 ads with keys {1, 10}: slot 1 is key 1, slots 0, 2 and 3 are ads 0 to 2,
        // and key 10 takes slot 4.
        if (position > originalCount - 1) {
            int offset = 0;
            for (Map.Entry<Integer, CRDataModel> entry : itemsByPosition.entrySet()) {
                Integer k = entry.getKey();
                CRDataModel v = entry.getValue();
                if (position <= originalCount + offset - 1
                        && k == position) {
                    return v;
                }
                if (k < position) {
                    offset++;
                } else {
                    // Distance from the first slot after the ads plus the dynamic items counted so
                    // far: zero means this key owns the slot, and negative means the slot belongs
                    // to an ad.
                    int realPosition = position - (originalCount + offset);
                    if (realPosition == 0) {
                        return v;
                    }
                    if (realPosition > 0) {
                        offset++;
                    } else {
                        break;
                    }
                }

            }
        } else {
            CRDataModel dynamicItemPojo = itemsByPosition.get(position);
            if (dynamicItemPojo != null) {
                return dynamicItemPojo;
            }
        }
        return null;
    }

    private int getOriginalPosition(int position) {
        // Each key below the slot, with the bound rising as items are counted, moves the slot down
        // by one; in the example above, slot 3 skips key 1 and gives ad 2.
        int offset = 0;
        for (Map.Entry<Integer, CRDataModel> entry : itemsByPosition.entrySet()) {
            Integer k = entry.getKey();
            CRDataModel v = entry.getValue();
            if (k < position + offset) {
                offset++;
            }
        }
        return position - offset;
    }


    public void clearItems() {
        // Clears the shared map itself, so the caller's map is emptied too.
        itemsByPosition.clear();
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        int realPosition = getRealPosition(position);
        LogUtils.log(LOG_TAG, "-->getView position:" + realPosition + "-->type:" + getItemType(realPosition));
        Object mDynamicItem = getDynamicItem(realPosition);
        if (mDynamicItem == null) {
            int originalPosition = getOriginalPosition(realPosition);
            LogUtils.log(LOG_TAG, "--------->realPosition:" + originalPosition + "-->mOrginalAdapter.getRealCount():" + originalAdapter.getRealCount());
            // An ad index at or past the wrapped adapter's size gets an empty placeholder View, so
            // the pager still receives a page.
            if (originalPosition < originalAdapter.getRealCount()) {
                try {
                    LogUtils.log(LOG_TAG, "-->getView position convert:" + realPosition + "-->realPosition:" + originalPosition);
                    view = originalAdapter.createItemView(originalPosition);
                    if (itemClickListener != null) {
                        // Reports the combined index, and because setOnClickListener replaces any
                        // earlier listener, this overrides the one set inside createItemView when
                        // both are set.
                        final int finalPosition = realPosition;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(finalPosition);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                view = new View(context);
            }
        } else {
            // 如果当前item是我们动态的item
            view = viewManager.getView(realPosition, (CRDataModel) mDynamicItem, null, null);
        }
        // Added with the container's default layout params, unlike the wrapped adapter, which uses
        // MATCH_PARENT.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}

/*
 * Abstract base that lets a RecyclerView feed adapter mix ad entries with content entries. Loaded
 * items and items isAd accepts get the fixed type 1000 and a bare View holder, and binding skips
 * them. Other items go through the subclass hooks getContentType, createViewHolder and
 * bindViewHolder. reportPosition builds a position model from the row, column and display-position
 * hooks and caches it on the controller. A skin-update listener on the request config refreshes
 * the adapter; setRequestConfig releases the old config's video state and media session before
 * moving it, and clear removes it and drops the references.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.listener.OnSkinUpdateListener;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.JCMediaManager;
import com.quavolix.crsdk.view.model.CRDataModel;

/**
 * RecyclerView类型的管理着
 */
public abstract class BaseRecyclerViewManager {
    protected Context context;
    protected CRRequestConfig requestConfig;
    protected FeedsRecyclerAdapter adapter;
    private OnSkinUpdateListener skinUpdateListener;
    /**
     * Fixed type for ad and loaded items; a content type equal to 1000 from getContentType would
     * also receive the empty placeholder holder.
     */
    protected final int adViewType = 1000;// 使用加载广告内容的viewType

    public BaseRecyclerViewManager(Context context, CRRequestConfig mRequestConfig, FeedsRecyclerAdapter adapter) {
        this.context = context;
        this.requestConfig = mRequestConfig;
        this.adapter = adapter;

        requestConfig.addSkinUpdateListener(skinUpdateListener = new OnSkinUpdateListener() {

            @Override
            public void onSkinUpdate() {
                BaseRecyclerViewManager.this.adapter.notifyDataSetChanged();
                onRefresh();
            }
        });
    }

    public int getViewTypeCount() {
        return 0;
    }

    /**
     * 列表头部的条目数，没有头部时为0；有头部的列表覆盖它
     */
    public int getHeaderCount() {
        return 0;
    }

    public abstract boolean isSpecialType(int viewType);

    protected abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    /**
     * 为viewHolder设置数据及设置点击事件
     */
    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, CRDataModel crDataModel, int position);

    /**
     * Together with the loaded flag, decides whether an item goes to adViewType and is skipped
     * during binding.
     */
    public abstract boolean isAd(CRDataModel dataModel);

    /**
     * 获取view的类型
     */
    protected abstract int getContentType(CRDataModel dataModel);

    /**
     * 当前位置是否有效
     */
    public boolean isPositionValid(int currentPosition, int currentIndex) {
        // The base treats every position as invalid; subclasses that report positions override it.
        return false;
    }

    /**
     * 调整合适的位置
     */
    public int adjustPosition(CRDataModel crDataModel, int realPosition, int currentIndex) {
        return realPosition;
    }

    /**
     * 是否是同一个数据位置
     */
    public boolean isSamePosition(CRDataModel crDataModel, int realPosition, int currentIndex) {
        // Matches only when the real position equals the position stored in the model;
        // currentIndex is ignored here.
        return realPosition == crDataModel.getPosition();
    }

    /**
     * 显示在服务端的位置
     *
     * @param currentPosition 当前真实位置
     * @param currentIndex    当前实时的CR给予的index
     */
    public int getDisplayPosition(int currentPosition, int currentIndex) {
        // The base reports the real position unchanged; reportPosition adds one to whatever this
        // returns.
        return currentPosition;
    }

    /**
     * 获取当前的内容所占的行数
     *
     * @param currentPosition 当前真实位置
     * @param currentIndex    当前实时的CR给予的index
     */
    public abstract int getReportRow(int currentPosition, int currentIndex);

    /**
     * 获取当前的内容所占的列数
     *
     * @param currentPosition 当前真实位置
     * @param currentIndex    当前实时的CR给予的index
     */
    public abstract int getReportColumn(int currentPosition, int currentIndex);

    /**
     * 上报展示中的位置
     *
     * @param currentPosition 当前真实的位置
     * @param currentIndex    当前实时的CR给予的index
     */
    public final void reportPosition(int currentPosition, int currentIndex) {
        // Any exception from the hooks, the builder or the controller is printed and swallowed, so
        // a failed report never reaches the caller.
        try {
            // The row and column hooks are called again below to fill the model, so they must
            // return the same values for the same inputs.
            if (getReportRow(currentPosition, currentIndex) > 0 && getReportColumn(currentPosition, currentIndex) > 0) {// 行数和列数都为正数才合法
                // Example: row 2, column 1 and display position 4 give slotE 2, slotF 1 and
                // ordinal "5", the display position plus one as a string.
                CRPositionModel positionModel = CRPositionModel.newBuilder()
                        .setSlotE(getReportRow(currentPosition, currentIndex))
                        .setSlotF(getReportColumn(currentPosition, currentIndex))
                        .ordinal(getDisplayPosition(currentPosition, currentIndex) + 1 + "")
                        .build();
                CRController.getInstance().addVirtualCache(positionModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新引用的配置
     */
    public final void setRequestConfig(CRRequestConfig mRequestConfig) {
        // The null check lets this run after clear. The old session is released using the old
        // config's session id, which is read before the field is replaced.
        if (this.requestConfig != null) {
            requestConfig.releaseVideoStatuses();
            JCMediaManager.releaseSession(requestConfig.getSessionId());
            requestConfig.removeSkinUpdateListener(skinUpdateListener);
        }
        this.requestConfig = mRequestConfig;

        // Same behaviour as the constructor's listener; the adapter is read at skin-change time.
        requestConfig.addSkinUpdateListener(skinUpdateListener = new OnSkinUpdateListener() {

            @Override
            public void onSkinUpdate() {
                adapter.notifyDataSetChanged();
                onRefresh();
            }
        });
    }

    public CRRequestConfig getRequestConfig() {
        return requestConfig;
    }

    public final void clear() {
        // Unlike setRequestConfig, this leaves video statuses and the media session alone; it only
        // removes the listener before nulling the references.
        if (requestConfig != null) requestConfig.removeSkinUpdateListener(skinUpdateListener);
        this.requestConfig = null;
        this.context = null;
        this.adapter = null;
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ads and loaded items get a plain View with no layout. The anonymous subclass is needed
        // because RecyclerView.ViewHolder is abstract.
        if (viewType == adViewType) {
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        }
        return createViewHolder(parent, viewType);
    }

    public final int getItemViewType(CRDataModel crDataModel) {
        // The loaded check comes first, so a loaded item gets adViewType without isAd being
        // called.
        if (crDataModel.loaded || isAd(crDataModel)) {
            return adViewType;
        }
        return getContentType(crDataModel);
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, CRDataModel crDataModel, int position) {
        // Loaded and ad items are not bound, which matches the empty holder onCreateViewHolder
        // gave them; for all other items, position passes unchanged to bindViewHolder.
        if (crDataModel.loaded) {
            return;
        }
        if (isAd(crDataModel)) {// 为广告数据

            return;
        }
        bindViewHolder(holder, crDataModel, position);
    }

    /**
     * 刷新
     */
    public void onRefresh() {
    }

}

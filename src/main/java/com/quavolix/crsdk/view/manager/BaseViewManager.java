/*
 * Abstract base for managers that add item views to a ListView feed adapter wrapping an original
 * adapter. The constructor reads the original type count and reserves 50 extra types above it. It
 * also registers a skin-update listener that refreshes the adapter and calls onRefresh.
 * setRequestConfig releases the old config's video statuses and media session before moving the
 * listener. clear releases video statuses and removes the listener before dropping the config,
 * context and adapter.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnSkinUpdateListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.JCMediaManager;
import com.quavolix.crsdk.view.model.CRDataModel;

/**
 * 类描述：普通ListView中管理不同item view的Manager
 * 1. view的复用由该类控制
 * 2. view的机制成自上而下一般分为 getViewTypeCount > getItemViewType > getView
 * 3. 在该体系下，可以自行定义getViewTypeCount,getItemViewType,getView来控制view的显示，与ViewHolder无任何关系
 **/
public abstract class BaseViewManager {
    protected final int viewTypeCount;// 原有的viewTypeCount
    protected final int extraViewTypes;// 额外的视图类型
    protected final int maxViewTypes;// 加上额外类型后最大的视图数量

    protected FeedsAdapter adapter;
    protected Context context;
    protected CRRequestConfig requestConfig;
    private OnSkinUpdateListener skinUpdateListener;

    public BaseViewManager(Context context, CRRequestConfig mRequestConfig, FeedsAdapter adapter) {
        this.context = context;
        this.requestConfig = mRequestConfig;
        this.adapter = adapter;

        /**
         * 获得原有adapter的viewType总数
         */
        viewTypeCount = adapter.getOriginalAdapter().getViewTypeCount();
        extraViewTypes = 50;
        // With 4 original types and 50 extra, maxViewTypes is 54; subclasses derive their own type
        // numbers from this value.
        maxViewTypes = viewTypeCount + extraViewTypes;

        requestConfig.addSkinUpdateListener(skinUpdateListener = new OnSkinUpdateListener() {

            @Override
            public void onSkinUpdate() {
                BaseViewManager.this.adapter.notifyDataSetChanged();
                onRefresh();
            }
        });
    }

    /**
     * 更新引用的配置
     */
    public final void setRequestConfig(CRRequestConfig mRequestConfig) {
        // The null check lets this run after clear. The session id comes from the old config, read
        // before the field is replaced.
        if (this.requestConfig != null) {
            requestConfig.releaseVideoStatuses();
            JCMediaManager.releaseSession(requestConfig.getSessionId());
            requestConfig.removeSkinUpdateListener(skinUpdateListener);
        }

        this.requestConfig = mRequestConfig;

        requestConfig.addSkinUpdateListener(skinUpdateListener = new OnSkinUpdateListener() {

            @Override
            public void onSkinUpdate() {
                adapter.notifyDataSetChanged();
                onRefresh();
            }
        });
    }

    public final CRRequestConfig getRequestConfig() {
        return requestConfig;
    }

    public final void clear() {
        // Unlike setRequestConfig, this does not release the media session.
        if (requestConfig != null) {
            requestConfig.releaseVideoStatuses();
            requestConfig.removeSkinUpdateListener(skinUpdateListener);
            requestConfig = null;
        }
        this.context = null;
        this.adapter = null;
    }

    /**
     * 除原有的viewTypeCount之外，需要的viewType数量
     */
    public abstract int getViewTypeCount2();

    public abstract boolean isValid(CRDataModel crDataModel);

    public abstract int getItemViewType(CRDataModel crDataModel);

    public abstract View getView(int position, CRDataModel crDataModel, View convertView, ViewGroup parent);


    /**
     * 刷新
     */
    public void onRefresh() {
    }


}

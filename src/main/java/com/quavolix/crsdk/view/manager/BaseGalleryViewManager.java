/*
 * Abstract base for managers that add item views to a gallery adapter wrapping an original
 * adapter. The constructor reads the original adapter's type count once and reserves the next
 * index as defaultViewType. It also registers a skin-update listener on the request config that
 * calls notifyDataSetChanged on the adapter and then the onRefresh hook. setRequestConfig moves
 * that listener to a new config. clear removes the listener and nulls the config, context and
 * adapter.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.crsdk.adapter.ExGalleryAdapter;
import com.quavolix.crsdk.listener.OnSkinUpdateListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.model.CRDataModel;

/**
 * 类描述：Gallery中管理不同item view的Manager
 * 1. view的复用由该类控制
 * 2. view的机制成自上而下一般分为 getViewTypeCount > getItemViewType > getView
 * 3. 在该体系下，可以自行定义getViewTypeCount,getItemViewType,getView来控制view的显示，与ViewHolder无任何关系
 **/
public abstract class BaseGalleryViewManager {
    /**
     * Read once in the constructor, so type changes in the original adapter after construction are
     * not seen here.
     */
    protected final int viewTypeCount;// 原有的viewTypeCount
    /**
     * Equals viewTypeCount: an original adapter reporting 3 types gives a default type of 3, which
     * subclasses return for items needing only a placeholder.
     */
    protected final int defaultViewType;// 自身不需要加载view，默认的type

    protected ExGalleryAdapter adapter;
    protected Context context;
    protected CRRequestConfig requestConfig;
    private OnSkinUpdateListener skinUpdateListener;

    public BaseGalleryViewManager(Context context, CRRequestConfig mRequestConfig, ExGalleryAdapter adapter) {
        this.context = context;
        this.requestConfig = mRequestConfig;
        this.adapter = adapter;

        /**
         * 获得原有adapter的viewType总数
         */
        viewTypeCount = adapter.getOriginalAdapter().getItemTypeCount();
        // 默认的viewType放在原有的viewTypeCount中，且紧随其后，这样不会和原有的viewType产生冲突
        defaultViewType = viewTypeCount;

        // The listener is kept in a field so that setRequestConfig and clear can remove this exact
        // instance later.
        requestConfig.addSkinUpdateListener(skinUpdateListener = new OnSkinUpdateListener() {

            @Override
            public void onSkinUpdate() {
                // The adapter field is read when the skin changes, not at registration, so the
                // refresh reaches whatever adapter the manager holds then, before onRefresh runs.
                BaseGalleryViewManager.this.adapter.notifyDataSetChanged();
                onRefresh();
            }
        });
    }

    /**
     * 更新引用的配置
     */
    public final void setRequestConfig(CRRequestConfig mRequestConfig) {
        // mRequestConfig must be non-null. The listener added to the earlier config is removed
        // here.
        if (requestConfig != null) requestConfig.removeSkinUpdateListener(skinUpdateListener);
        this.requestConfig = mRequestConfig;

        // The field is overwritten only after the old listener was removed above; in the other
        // order the old instance could no longer be found to remove.
        requestConfig.addSkinUpdateListener(skinUpdateListener = new OnSkinUpdateListener() {

            @Override
            public void onSkinUpdate() {
                adapter.notifyDataSetChanged();
                onRefresh();
            }
        });
    }

    /**
     * The references are dropped and the listener registered on the config is removed.
     */
    public final void clear() {
        // The listener must come off before the adapter is nulled, because its callback
        // dereferences adapter.
        if (requestConfig != null) requestConfig.removeSkinUpdateListener(skinUpdateListener);
        this.requestConfig = null;
        this.context = null;
        this.adapter = null;
    }


    /**
     * 判断是否有有效的内容
     */
    public abstract boolean isValid(CRDataModel dataModel);


    /**
     * 除原有的viewTypeCount之外，是否需要的viewType
     */
    public abstract int getViewTypeCount();

    /**
     * 获取view的类型
     */
    public abstract int getItemViewType(CRDataModel dataModel);

    /**
     * convertView is the recycled view for this position, or null when one must be created.
     */
    public abstract View getView(int position, CRDataModel dataModel, View convertView, ViewGroup parent);


    /**
     * 刷新
     */
    public void onRefresh() {
    }


}

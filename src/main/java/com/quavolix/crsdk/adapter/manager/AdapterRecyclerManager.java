/*
 * Manages FeedsRecyclerAdapter wrappers for RecyclerViews, keyed by crId, a subId and the
 * RecyclerView reference, so one view can carry several models told apart by subId. obtainAdapter
 * wraps the caller's adapter with a shared TreeMap and records the backup position value on the
 * model. updateAdapterPosition drops the items at one position from both the model's map and the
 * adapter. removeModel releases one entry, and createViewManager maps an id to a recycler view
 * manager.
 */
package com.quavolix.crsdk.adapter.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.adapter.model.RecyclerAdapterModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.manager.BaseRecyclerViewManager;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * FeedsRecyclerAdapter 的管理类
 */
public class AdapterRecyclerManager {
    private List<RecyclerAdapterModel> models = new ArrayList<>();
    protected Context context;
    public AdapterRecyclerManager(Context context) {
        this.context = context;
    }

    /**
     * Looks up by crId, subId and view. On a miss it registers a new wrapper. On a hit it clears
     * and re-configures it only when isClear is true; otherwise the existing adapter is returned
     * as it is.
     */
    public FeedsRecyclerAdapter obtainAdapter(CRRequestConfig config, int crId,
                                              int categoryId, int subId, RecyclerView recyclerView,
                                              RecyclerView.Adapter adapter, boolean isClear){
        RecyclerAdapterModel model = findModel(crId,subId,recyclerView);
        FeedsRecyclerAdapter feedsRecyclerAdapter;
        if(model == null){
            TreeMap<Integer, CRDataModel> dataMap = new TreeMap<>();
            // A missing backup position id becomes 0; the same number goes to the adapter and into
            // the model's valueType.
            int value = config.getPositionIdBackup() != null ? config.getPositionIdBackup().value() : 0;
            feedsRecyclerAdapter = new FeedsRecyclerAdapter(context,adapter,dataMap,config,crId,value,categoryId);
            model = new RecyclerAdapterModel();
            model.setAdapter(feedsRecyclerAdapter);
            model.setDataMap(dataMap);
            model.setRecyclerView(recyclerView);
            model.setSubId(subId);
            model.setId(crId);
            model.setValueType(value);
            models.add(model);
        }else{
            if(isClear){
                model.getDataMap().clear();
                model.getAdapter().clear();
                model.getAdapter().updateConfig(config);
            }
            feedsRecyclerAdapter = model.getAdapter();
        }
        return feedsRecyclerAdapter;
    }

    /**
     *
     *  更新对应model 对应的position 的数据
     * @param config
     * @param startIndex
     */
    public void updateAdapterPosition(CRRequestConfig config, int startIndex) {
        // The lookup key comes from the config: its position id value, its extra data used as the
        // subId, and its RecyclerView. When no model matches, nothing is removed.
        RecyclerAdapterModel model = findModel(config.getPositionIdValue(),(int)config.getExtraData(), config.getRecyclerView());
        if(model != null){
            // Entries are removed by item position, e.g. startIndex 4 drops every map entry whose
            // model reports position 4, whatever its map key; the adapter is then told to drop
            // that position too.
            model.removeItemsAtPosition(startIndex);
            model.getAdapter().removeByPosition(startIndex);
        }
    }

    /**
     * Unlike findModel this ignores subId, and it stops after the first match, so other models on
     * the same view with other subIds stay registered. It always returns null.
     */
    public Object removeModel(int crId, RecyclerView recyclerView) {
        try {
            Iterator<RecyclerAdapterModel> iterator = models.iterator();
            while (iterator.hasNext()){
                RecyclerAdapterModel model = iterator.next();
                if(model.getId() == crId && recyclerView == model.getRecyclerView()){
                    model.getAdapter().clear();
                    model.getAdapter().release();
                    iterator.remove();
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All three keys must match: id, subId and the very same RecyclerView object.
     */
    public RecyclerAdapterModel findModel(int crId, int subId, RecyclerView recyclerView){
        try {
            Iterator<RecyclerAdapterModel> iterator = models.iterator();
            while (iterator.hasNext()){
                RecyclerAdapterModel model = iterator.next();
                if(model.getId() == crId && recyclerView == model.getRecyclerView() &&subId == model.getSubId()){
                    return model;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据传进来的 crId 创建 对应的 manager
     */
    public static BaseRecyclerViewManager createViewManager(Context context, int crId, CRRequestConfig crRequestConfig, FeedsRecyclerAdapter adapter) {
        BaseRecyclerViewManager baseViewManager = null;
        // Only the pregnancy-home id has a recycler manager; any other id gives null.
        if (crId == CR_ID.PREGNANCY_HOME.value()) {
           baseViewManager = new PregnancyHomeItemCRManager(context,crRequestConfig,adapter);
        }
        return baseViewManager;
    }

}

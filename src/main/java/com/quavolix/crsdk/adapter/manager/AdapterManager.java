/*
 * Manages FeedsAdapter wrappers for ListView feeds, keyed by the config's position id value and
 * the ListView reference. obtainAdapter either wraps the config's list adapter in a new
 * FeedsAdapter that shares a fresh TreeMap with its model, or returns the registered one,
 * resetting it only when asked. removeModels clears, releases and drops matching entries.
 * createViewManager maps each of seven screen ids to its own view manager class.
 */
package com.quavolix.crsdk.adapter.manager;

import android.content.Context;
import android.widget.ListView;

import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.manager.BaseViewManager;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.crsdk.view.manager.SearchResultCRManager;
import com.quavolix.crsdk.view.manager.SearchWordsCRManager;
import com.quavolix.crsdk.view.manager.TodayTipsItemCRManager;
import com.quavolix.crsdk.view.manager.TopicDetailItemCRManager;
import com.quavolix.crsdk.view.manager.TopicItemCRManager;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * FeedsAdapter 的管理类
 */
public class AdapterManager {
    private static final String TAG = "AdapterManager";
    /**
     * Registry scanned linearly; list views are compared by reference, not by equals.
     */
    private List<AdapterModel> models = new ArrayList<>();
    protected Context context;

    public AdapterManager(Context context) {
        this.context = context;
    }

    /**
     * Both lookup keys come from the config: its position id value and its list view. When a model
     * exists and isClear is false, the adapter comes back untouched and keeps its earlier config
     * and data.
     */
    public FeedsAdapter obtainAdapter(CRRequestConfig crRequestConfig, boolean isClear) {
        AdapterModel model = findModel(crRequestConfig, crRequestConfig.getListView());
        FeedsAdapter adapter = null;
        if (model == null) {
            TreeMap<Integer, CRDataModel> dataMap = new TreeMap<>();
            // A null backup position id becomes 0; the forum id and position id are passed
            // straight from the config.
            adapter = new FeedsAdapter(context, crRequestConfig.getListAdapter(), dataMap, crRequestConfig, crRequestConfig.getPositionIdValue(),crRequestConfig.getPositionIdBackup() != null ?crRequestConfig.getPositionIdBackup().value() : 0, crRequestConfig.getForumId());
            model = new AdapterModel();
            model.setAdapter(adapter);
            model.setDataMap(dataMap);
            model.setListView(crRequestConfig.getListView());
            // The stored id is the position id value, which is what findModel later compares
            // against.
            model.setId(crRequestConfig.getPositionIdValue());

            models.add(model);
        } else {
            // Reset order is map, then adapter data, then config; skipping the reset keeps earlier
            // rows.
            if (isClear) {
                model.getDataMap().clear();
                model.getAdapter().clearData();
                model.getAdapter().updateConfig(crRequestConfig);
            }
            adapter = model.getAdapter();
        }
        return adapter;
    }
    /**
     * Here crId must be the position id value, since that is what each model stores. Data is
     * cleared before release for every matching entry, not just the first, and the result is
     * always null.
     */
    public Object removeModels(int crId,ListView listView) {
        try {
            Iterator<AdapterModel> iterator = models.iterator();
            while (iterator.hasNext()){
                AdapterModel model = iterator.next();
                if(model.getId() == crId && listView == model.getListView()){
                    model.getAdapter().clearData();
                    model.getAdapter().release();
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the position id is read from the config; the list view used for matching is the
     * parameter, which obtainAdapter takes from the same config. Any exception during the scan is
     * printed and gives null.
     */
    public AdapterModel findModel(CRRequestConfig crRequestConfig,ListView listView){
        try {
            Iterator<AdapterModel> iterator = models.iterator();
            while (iterator.hasNext()){
                AdapterModel model = iterator.next();
                if(model.getId() == crRequestConfig.getPositionIdValue() && listView == model.getListView()){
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
    public static BaseViewManager createViewManager(Context context,int crId,CRRequestConfig crRequestConfig,FeedsAdapter adapter) {
        BaseViewManager baseViewManager = null;
        // The first id that matches wins; an id outside these seven returns null.
        if (crId == CR_ID.HOME.value()) {
            baseViewManager = new HomeItemCRManager(context,crRequestConfig,adapter);
        }else if (crId == CR_ID.COMUNITY_HOME.value()) {
            baseViewManager = new CommunityHomeItemCRManager(context,crRequestConfig,adapter);
        }else if (crId == CR_ID.BLOCK_HOME.value()) {
            baseViewManager = new TopicItemCRManager(context,crRequestConfig,adapter);
        }else if (crId == CR_ID.TOPIC_DETAIL.value()) {
            baseViewManager = new TopicDetailItemCRManager(context,crRequestConfig,adapter);
        }else if (crId == CR_ID.SEARCH.value()) {
            baseViewManager = new SearchWordsCRManager(context,crRequestConfig,adapter);
        }else if (crId == CR_ID.SEARCH_RESULTS.value()) {
            baseViewManager = new SearchResultCRManager(context,crRequestConfig,adapter);
        }else if (crId == CR_ID.TODAY_TIPS.value()) {
            baseViewManager = new TodayTipsItemCRManager(context,crRequestConfig,adapter);
        }
        return baseViewManager;
    }

}

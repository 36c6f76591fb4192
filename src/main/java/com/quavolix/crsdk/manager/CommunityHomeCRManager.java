/*
 * Adds ads to the community home list on top of BaseManager. insertSdkAd stores a ready ad data
 * model in the adapter's position map and has the adapter redraw.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.model.CRDataModel;

/**
 * 社区首页CR
 */
public class CommunityHomeCRManager extends BaseManager {

    public CommunityHomeCRManager(Context context, CRGlobalConfig globalConfig) {
        super(context, globalConfig);
    }

    /**
     * 把SDK广告放入列表中它的位置（已有的替换掉）并刷新
     */
    public void insertSdkAd(CRDataModel dataModel, CRRequestConfig config, AdapterModel adapterModel) {
        if (dataModel == null) {
            return;
        }
        try {
            // The map is keyed by dataModel.position, so a second ad for the same position
            // replaces the first. Any exception, such as from a null adapterModel, is only printed
            // by the catch below.
            adapterModel.getDataMap().put(dataModel.position, dataModel);
            adapterModel.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

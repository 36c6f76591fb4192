/*
 * Places one CR item into a RecyclerView adapter's data map, keyed by the item's position, and
 * refreshes the adapter.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.quavolix.crsdk.adapter.model.RecyclerAdapterModel;
import com.quavolix.crsdk.model.CRGlobalConfig;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.model.CRDataModel;

/**
 * 孕期首页CR
 */
public class PregnancyHomeCRManager extends BaseManager {

    private final static String LOG_TAG = "PregnancyHomeCRManager";

    public PregnancyHomeCRManager(Context context, CRGlobalConfig globalConfig) {
        super(context, globalConfig);
    }

    /**
     * 将CR数据放入列表并刷新
     */
    public void bindWelfareItem(CRDataModel model, CRRequestConfig config, RecyclerAdapterModel recyclerAdapterModel) {
        try {
            if (model != null) {
                // For the topic-item slot, position p is remapped to -p-1, so 0 becomes -1 and 3
                // becomes -4. The model's field itself is changed, so binding the same model twice
                // maps it back.
                if (model.getModel().getPosition() == CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value()) {
                    model.position = 0 - model.position - 1;
                }
                recyclerAdapterModel.getDataMap().put(model.position, model);
                // notifyDataSetChanged refreshes the whole list, not just the new entry.
                recyclerAdapterModel.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

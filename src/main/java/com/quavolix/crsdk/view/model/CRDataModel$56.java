package com.quavolix.crsdk.view.model;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Item-click handler for the pregnancy-home listener that changes and reports the shared model itself.
 */
class CRDataModel$56 implements AdapterView.OnItemClickListener {
    final CRDataModel outer;
    final CRRequestConfig requestConfig;

    CRDataModel$56(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.outer = dataModel;
        this.requestConfig = requestConfig;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if (this.requestConfig.getPregnancyHomeClickListener() != null) {
                this.requestConfig.getPregnancyHomeClickListener().onCRClick(this.outer.model);
            }
            // Ids are filled in place, so later reports on this model keep the getForumId/getTopicId
            // values.
            if (this.outer.model.getForum_id() <= 0) {
                this.outer.model.setForum_id(this.requestConfig.getForumId());
            }
            if (this.outer.model.getTopic_id() <= 0) {
                this.outer.model.setTopic_id(this.requestConfig.getTopicId());
            }

            // Models flagged isExtraADModel get no click report, though the pregnancy-home listener has
            // already run.
            if(!this.outer.model.isExtraADModel){
                CRController.getInstance().reportAction(this.outer.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

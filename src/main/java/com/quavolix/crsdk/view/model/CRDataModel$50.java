package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Click handler for the pregnancy-tips title listener; ids are defaulted on a new CRModel built from the model.
 */
class CRDataModel$50 implements View.OnClickListener {
    final CRDataModel outer;
    final CRRequestConfig requestConfig;

    CRDataModel$50(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.outer = dataModel;
        this.requestConfig = requestConfig;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.requestConfig.getPregnancyTipsTitleClickListener() != null) {
                this.requestConfig.getPregnancyTipsTitleClickListener().onCRClick(this.outer.model);
            }
            // Zero or negative ids are filled from getForumId/getTopicId here, leaving the model itself
            // unchanged by this handler.
            CRModel clickModel = new CRModel(this.outer.model);
            if (clickModel.getForum_id() <= 0) {
                clickModel.setForum_id(this.requestConfig.getForumId());
            }
            if (clickModel.getTopic_id() <= 0) {
                clickModel.setTopic_id(this.requestConfig.getTopicId());
            }
            // Sent with no isExtraADModel check.
            CRController.getInstance().reportAction(clickModel, ACTION.CLICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

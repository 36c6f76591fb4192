package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Click handler for the Ae listener; ids are defaulted on a new CRModel built from the model.
 */
class CRDataModel$50 implements View.OnClickListener {
    final CRDataModel this$;
    final CRRequestConfig val$requestConfig;

    CRDataModel$50(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.this$ = dataModel;
        this.val$requestConfig = requestConfig;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.val$requestConfig.getClickListenerAe() != null) {
                this.val$requestConfig.getClickListenerAe().onCRClick(this.this$.model);
            }
            // Zero or negative ids are filled from getIntM/getIntN here, leaving the model itself
            // unchanged by this handler.
            CRModel clickModel = new CRModel(this.this$.model);
            if (clickModel.getForum_id() <= 0) {
                clickModel.setForum_id(this.val$requestConfig.getForumId());
            }
            if (clickModel.getTopic_id() <= 0) {
                clickModel.setTopic_id(this.val$requestConfig.getTopicId());
            }
            // Sent with no isExtraADModel check.
            CRController.getInstance().reportAction(clickModel, ACTION.CLICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

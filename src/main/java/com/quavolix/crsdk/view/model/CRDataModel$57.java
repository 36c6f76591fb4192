/*
 * Click handler that runs the optional pregnancy-home listener, replaces zero or negative forum
 * and topic ids on the shared model with the config's values, and reports a click unless the model
 * is flagged isExtraADModel.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Click handler for the pregnancy-home listener; same steps as the item-click version on the shared model.
 */
class CRDataModel$57 implements View.OnClickListener {
    final CRDataModel outer;
    final CRRequestConfig requestConfig;

    CRDataModel$57(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.outer = dataModel;
        this.requestConfig = requestConfig;
    }

    @Override
    public void onClick(View v) {
        try {
            // The listener sees the model before the ids are filled, so it can receive ids of 0 or
            // below.
            if (this.requestConfig.getPregnancyHomeClickListener() != null) {
                this.requestConfig.getPregnancyHomeClickListener().onCRClick(this.outer.model);
            }
            // Zero or negative ids are replaced in place from getForumId/getTopicId.
            if (this.outer.model.getForum_id() <= 0) {
                this.outer.model.setForum_id(this.requestConfig.getForumId());
            }
            if (this.outer.model.getTopic_id() <= 0) {
                this.outer.model.setTopic_id(this.requestConfig.getTopicId());
            }
            // Models flagged isExtraADModel skip the report but keep the ids just written to them.
            if(!this.outer.model.isExtraADModel){
                CRController.getInstance().reportAction(this.outer.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            // A throw anywhere, including in the listener, is printed and skips the steps after
            // it.
            e.printStackTrace();
        }
    }
}

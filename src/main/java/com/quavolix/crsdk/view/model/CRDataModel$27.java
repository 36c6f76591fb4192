/*
 * Click handler for an ad view. It calls the host's click listener, fills a zero or negative forum
 * or topic id on the item's model from the request config, and reports a click unless the model is
 * an extra ad. Unlike the handlers that build a new CRModel, it writes the ids into the shared
 * model itself, and exceptions are printed and dropped.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

class CRDataModel$27 implements View.OnClickListener {
    final CRRequestConfig config;
    final CRDataModel dataModel;

    @Override
    final public void onClick(View v) {
        try {
            if (config.getOnCRClickListener() != null) {
                config.getOnCRClickListener().onCRClick(this.dataModel.model);
            }
            if (this.dataModel.model.getForum_id() <= 0) {
                this.dataModel.model.setForum_id(config.getForumId());
            }
            if (this.dataModel.model.getTopic_id() <= 0) {
                this.dataModel.model.setTopic_id(config.getTopicId());
            }
            if (!this.dataModel.model.isExtraADModel) {
                CRController.getInstance().reportAction(this.dataModel.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    CRDataModel$27(CRDataModel dataModel, CRRequestConfig config) {
        this.dataModel = dataModel;
        this.config = config;
    }
}

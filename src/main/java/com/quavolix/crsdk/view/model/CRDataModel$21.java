/*
 * Handles a view click on one content item: the configured OnCRClickListener is notified, forum
 * and topic ids are filled from the CRRequestConfig, and then a CLICK action is reported for
 * models not flagged isExtraADModel.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

class CRDataModel$21 implements View.OnClickListener {
    final CRRequestConfig config;
    final CRDataModel dataModel;

    CRDataModel$21(CRDataModel dataModel, CRRequestConfig config) {
        this.dataModel = dataModel;
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.config.getOnCRClickListener() != null) {
                this.config.getOnCRClickListener().onCRClick(this.dataModel.crModel);
            }
            // Only ids of zero or less are overwritten; a model with forum_id 0 and a config forum
            // id of 12 ends with 12.
            if (this.dataModel.crModel.getForum_id() <= 0) {
                this.dataModel.crModel.setForum_id(this.config.getForumId());
            }
            if (this.dataModel.crModel.getTopic_id() <= 0) {
                this.dataModel.crModel.setTopic_id(this.config.getTopicId());
            }
            if (!this.dataModel.crModel.isExtraADModel) {
                CRController.getInstance().reportAction(this.dataModel.crModel, ACTION.CLICK);
            }
        } catch (Exception e) {
            // Exceptions are printed and dropped, so a failed step skips the rest without reaching
            // the caller.
            e.printStackTrace();
        }
    }
}

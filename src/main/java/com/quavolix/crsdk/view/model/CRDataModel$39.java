package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

class CRDataModel$39 implements View.OnClickListener {
    final CRDataModel this$0;
    final CRRequestConfig val$requestConfig;

    CRDataModel$39(CRDataModel this$0, CRRequestConfig val$requestConfig) {
        this.this$0 = this$0;
        this.val$requestConfig = val$requestConfig;
    }

    /**
     * Runs the listener first. Then forum and topic ids of zero or less are taken from the config.
     * Last comes the click report, skipped for isExtraADModel.
     */
    @Override
    public void onClick(View v) {
        try {
            if (this.val$requestConfig.getOnCRClickListener() != null) {
                this.val$requestConfig.getOnCRClickListener().onCRClick(this.this$0.model);
            }
            if (this.this$0.model.getForum_id() <= 0) {
                this.this$0.model.setForum_id(this.val$requestConfig.getForumId());
            }
            if (this.this$0.model.getTopic_id() <= 0) {
                this.this$0.model.setTopic_id(this.val$requestConfig.getTopicId());
            }
            if (!this.this$0.model.isExtraADModel) {
                CRController.getInstance().reportAction(this.this$0.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

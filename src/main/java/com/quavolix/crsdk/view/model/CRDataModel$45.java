/*
 * Click handler that runs the shared click steps for the outer model. It calls the client click
 * listener and fills forum and topic ids of zero or below from requestConfig. It then reports a
 * CLICK unless isExtraADModel is set.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

class CRDataModel$45 implements View.OnClickListener {
    final CRDataModel outer;
    final CRRequestConfig requestConfig;

    CRDataModel$45(CRDataModel outer, CRRequestConfig requestConfig) {
        this.outer = outer;
        this.requestConfig = requestConfig;
    }

    @Override
    public void onClick(View v) {
        // An exception anywhere, the client listener included, is printed and skips every step
        // after it.
        try {
            if (this.requestConfig.getOnCRClickListener() != null) {
                this.requestConfig.getOnCRClickListener().onCRClick(this.outer.model);
            }
            if (this.outer.model.getForum_id() <= 0) {
                this.outer.model.setForum_id(this.requestConfig.getForumId());
            }
            if (this.outer.model.getTopic_id() <= 0) {
                this.outer.model.setTopic_id(this.requestConfig.getTopicId());
            }
            if (!this.outer.model.isExtraADModel) {
                CRController.getInstance().reportAction(this.outer.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

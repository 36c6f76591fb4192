package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Click handler for the today-tips image listener; same steps as the item-click version, reported on a new
 * CRModel.
 */
class CRDataModel$48 implements View.OnClickListener {
    final CRDataModel outer;
    final CRRequestConfig requestConfig;

    CRDataModel$48(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.outer = dataModel;
        this.requestConfig = requestConfig;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.requestConfig.getTodayTipsImageClickListener() != null) {
                this.requestConfig.getTodayTipsImageClickListener().onCRClick(this.outer.model);
            }
            // Defaults from getForumId/getTopicId go on the new CRModel, not on the shared model.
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

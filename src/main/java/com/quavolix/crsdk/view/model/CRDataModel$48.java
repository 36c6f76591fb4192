package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Click handler for the N listener; same steps as the item-click version, reported on a new
 * CRModel.
 */
class CRDataModel$48 implements View.OnClickListener {
    final CRDataModel this$;
    final CRRequestConfig val$requestConfig;

    CRDataModel$48(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.this$ = dataModel;
        this.val$requestConfig = requestConfig;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.val$requestConfig.getClickListenerN() != null) {
                this.val$requestConfig.getClickListenerN().onCRClick(this.this$.model);
            }
            // Defaults from getIntM/getIntN go on the new CRModel, not on the shared model.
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

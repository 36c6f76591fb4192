package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Click handler for the Ao listener; same steps as the item-click version on the shared model.
 */
class CRDataModel$57 implements View.OnClickListener {
    final CRDataModel this$;
    final CRRequestConfig val$requestConfig;

    CRDataModel$57(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.this$ = dataModel;
        this.val$requestConfig = requestConfig;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.val$requestConfig.getClickListenerAo() != null) {
                this.val$requestConfig.getClickListenerAo().onCRClick(this.this$.model);
            }
            // Zero or negative ids are replaced in place from getIntM/getIntN.
            if (this.this$.model.getForum_id() <= 0) {
                this.this$.model.setForum_id(this.val$requestConfig.getForumId());
            }
            if (this.this$.model.getTopic_id() <= 0) {
                this.this$.model.setTopic_id(this.val$requestConfig.getTopicId());
            }
            // No click report for models flagged isExtraADModel.
            if(!this.this$.model.isExtraADModel){
                CRController.getInstance().reportAction(this.this$.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

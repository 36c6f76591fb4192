package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Click handler: runs the config's L listener, fills missing ids on the shared model, then reports
 * a click for it.
 */
class CRDataModel$46 implements View.OnClickListener {
    final CRDataModel this$;
    final CRRequestConfig val$requestConfig;

    CRDataModel$46(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.this$ = dataModel;
        this.val$requestConfig = requestConfig;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.val$requestConfig.getClickListenerL() != null) {
                this.val$requestConfig.getClickListenerL().onCRClick(this.this$.model);
            }
            // Zero or negative ids are replaced from getIntM/getIntN on the model itself, so later
            // reports on this model carry them too.
            if (this.this$.model.getForum_id() <= 0) {
                this.this$.model.setForum_id(this.val$requestConfig.getForumId());
            }
            if (this.this$.model.getTopic_id() <= 0) {
                this.this$.model.setTopic_id(this.val$requestConfig.getTopicId());
            }

            // Models flagged isExtraADModel send no click report, though the L listener has
            // already run.
            if(!this.this$.model.isExtraADModel){
                CRController.getInstance().reportAction(this.this$.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

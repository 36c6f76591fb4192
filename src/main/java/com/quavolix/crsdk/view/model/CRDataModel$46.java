package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Click handler: runs the config's today-tips item listener, fills missing ids on the shared model, then reports
 * a click for it.
 */
class CRDataModel$46 implements View.OnClickListener {
    final CRDataModel outer;
    final CRRequestConfig requestConfig;

    CRDataModel$46(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.outer = dataModel;
        this.requestConfig = requestConfig;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.requestConfig.getTodayTipsItemClickListener() != null) {
                this.requestConfig.getTodayTipsItemClickListener().onCRClick(this.outer.model);
            }
            // Zero or negative ids are replaced from getForumId/getTopicId on the model itself, so later
            // reports on this model carry them too.
            if (this.outer.model.getForum_id() <= 0) {
                this.outer.model.setForum_id(this.requestConfig.getForumId());
            }
            if (this.outer.model.getTopic_id() <= 0) {
                this.outer.model.setTopic_id(this.requestConfig.getTopicId());
            }

            // Models flagged isExtraADModel send no click report, though the today-tips item listener has
            // already run.
            if(!this.outer.model.isExtraADModel){
                CRController.getInstance().reportAction(this.outer.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

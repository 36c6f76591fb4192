package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.framework.biz.util.AnalysisClickAgent;

/**
 * Click handler that logs "home-tg" first, so the event is recorded even if the Ao listener or the
 * report throws.
 */
class CRDataModel$53 implements View.OnClickListener {
    final CRDataModel this$;
    final Context val$context;
    final CRRequestConfig val$requestConfig;

    CRDataModel$53(CRDataModel dataModel, Context context, CRRequestConfig requestConfig) {
        this.this$ = dataModel;
        this.val$context = context;
        this.val$requestConfig = requestConfig;
    }

    @Override
    public void onClick(View v) {
        try {
            AnalysisClickAgent.onEvent(this.val$context, "home-tg");
            if (this.val$requestConfig.getClickListenerAo() != null) {
                this.val$requestConfig.getClickListenerAo().onCRClick(this.this$.model);
            }
            // Ids and content_type are changed on a new CRModel built from the model rather than
            // on the model itself.
            CRModel tempModel = new CRModel(this.this$.model);
            if (tempModel.getForum_id() <= 0) {
                tempModel.setForum_id(this.val$requestConfig.getForumId());
            }
            if (tempModel.getTopic_id() <= 0) {
                tempModel.setTopic_id(this.val$requestConfig.getTopicId());
            }
            // The click report carries content_type 0 whatever the model holds.
            tempModel.content_type = 0;
            CRController.getInstance().reportAction(tempModel, ACTION.CLICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

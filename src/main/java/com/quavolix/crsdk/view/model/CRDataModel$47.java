package com.quavolix.crsdk.view.model;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Item-click handler for the N listener that reports the click on a new CRModel built from the
 * model.
 */
class CRDataModel$47 implements AdapterView.OnItemClickListener {
    final CRDataModel this$;
    final CRRequestConfig val$requestConfig;

    CRDataModel$47(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.this$ = dataModel;
        this.val$requestConfig = requestConfig;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The N listener is optional; the click report is sent whether or not it is set.
            if (this.val$requestConfig.getClickListenerN() != null) {
                this.val$requestConfig.getClickListenerN().onCRClick(this.this$.model);
            }
            // Missing ids are filled on this new CRModel rather than on the model this handler
            // shares.
            CRModel clickModel = new CRModel(this.this$.model);
            if (clickModel.getForum_id() <= 0) {
                clickModel.setForum_id(this.val$requestConfig.getForumId());
            }
            if (clickModel.getTopic_id() <= 0) {
                clickModel.setTopic_id(this.val$requestConfig.getTopicId());
            }
            // This handler reports with no isExtraADModel check.
            CRController.getInstance().reportAction(clickModel, ACTION.CLICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

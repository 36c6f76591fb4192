package com.quavolix.crsdk.view.model;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

class CRDataModel$38 implements AdapterView.OnItemClickListener {
    final CRDataModel this$0;
    final CRRequestConfig val$requestConfig;

    CRDataModel$38(CRDataModel this$0, CRRequestConfig val$requestConfig) {
        this.this$0 = this$0;
        this.val$requestConfig = val$requestConfig;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if (this.val$requestConfig.getOnCRClickListener() != null) {
                // The listener sees the model before any missing forum and topic ids are filled in
                // from the config.
                this.val$requestConfig.getOnCRClickListener().onCRClick(this.this$0.model);
            }
            if (this.this$0.model.getForum_id() <= 0) {
                this.this$0.model.setForum_id(this.val$requestConfig.getForumId());
            }
            if (this.this$0.model.getTopic_id() <= 0) {
                this.this$0.model.setTopic_id(this.val$requestConfig.getTopicId());
            }
            // Extra ad models are never reported as clicks.
            if (!this.this$0.model.isExtraADModel) {
                CRController.getInstance().reportAction(this.this$0.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.quavolix.crsdk.view.model;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Item-click handler for the Ao listener that changes and reports the shared model itself.
 */
class CRDataModel$56 implements AdapterView.OnItemClickListener {
    final CRDataModel this$;
    final CRRequestConfig val$requestConfig;

    CRDataModel$56(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.this$ = dataModel;
        this.val$requestConfig = requestConfig;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if (this.val$requestConfig.getClickListenerAo() != null) {
                this.val$requestConfig.getClickListenerAo().onCRClick(this.this$.model);
            }
            // Ids are filled in place, so later reports on this model keep the getIntM/getIntN
            // values.
            if (this.this$.model.getForum_id() <= 0) {
                this.this$.model.setForum_id(this.val$requestConfig.getForumId());
            }
            if (this.this$.model.getTopic_id() <= 0) {
                this.this$.model.setTopic_id(this.val$requestConfig.getTopicId());
            }

            // Models flagged isExtraADModel get no click report, though the Ao listener has
            // already run.
            if(!this.this$.model.isExtraADModel){
                CRController.getInstance().reportAction(this.this$.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

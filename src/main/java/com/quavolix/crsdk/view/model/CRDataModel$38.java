/*
 * List item click handler that ignores the clicked row and acts on the outer model. It notifies
 * the client click listener and fills forum and topic ids of zero or below from requestConfig. It
 * then reports a CLICK unless the model is an extra ad.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

class CRDataModel$38 implements AdapterView.OnItemClickListener {
    final CRDataModel outer;
    final CRRequestConfig requestConfig;

    CRDataModel$38(CRDataModel outer, CRRequestConfig requestConfig) {
        this.outer = outer;
        this.requestConfig = requestConfig;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The client listener runs before the ids are defaulted, so it sees the model's own
            // ids; if it throws, the catch skips the defaults and the report.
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

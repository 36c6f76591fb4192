package com.quavolix.crsdk.view.model;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Item-click handler for the today-tips image listener that reports the click on a new CRModel built from the
 * model.
 */
class CRDataModel$47 implements AdapterView.OnItemClickListener {
    final CRDataModel outer;
    final CRRequestConfig requestConfig;

    CRDataModel$47(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.outer = dataModel;
        this.requestConfig = requestConfig;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The today-tips image listener is optional; the click report is sent whether or not it is set.
            if (this.requestConfig.getTodayTipsImageClickListener() != null) {
                this.requestConfig.getTodayTipsImageClickListener().onCRClick(this.outer.model);
            }
            // Missing ids are filled on this new CRModel rather than on the model this handler
            // shares.
            CRModel clickModel = new CRModel(this.outer.model);
            if (clickModel.getForum_id() <= 0) {
                clickModel.setForum_id(this.requestConfig.getForumId());
            }
            if (clickModel.getTopic_id() <= 0) {
                clickModel.setTopic_id(this.requestConfig.getTopicId());
            }
            // This handler reports with no isExtraADModel check.
            CRController.getInstance().reportAction(clickModel, ACTION.CLICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Handles a list item click on one content item: it notifies the configured OnCRClickListener,
 * fills missing forum and topic ids from the CRRequestConfig, and reports a CLICK action. The
 * adapter's position argument is ignored in favour of the model's own position.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

class CRDataModel$20 implements AdapterView.OnItemClickListener {
    final CRRequestConfig config;
    final CRDataModel dataModel;

    CRDataModel$20(CRDataModel dataModel, CRRequestConfig config) {
        this.dataModel = dataModel;
        this.config = config;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if (this.config.getOnCRClickListener() != null) {
                this.config.getOnCRClickListener().onCRClick(this.dataModel.crModel);
            }
            // Ids of zero or less are replaced; topic_id 0 with a config topic id of 7 becomes 7.
            // The click listener has already run with the unfilled ids.
            if (this.dataModel.crModel.getForum_id() <= 0) {
                this.dataModel.crModel.setForum_id(this.config.getForumId());
            }
            if (this.dataModel.crModel.getTopic_id() <= 0) {
                this.dataModel.crModel.setTopic_id(this.config.getTopicId());
            }
            if (!this.dataModel.crModel.isExtraADModel) {
                CRController.getInstance().reportAction(this.dataModel.crModel, ACTION.CLICK);
            }
        } catch (Exception e) {
            // A failure in any step is printed and dropped, and the later steps are skipped.
            e.printStackTrace();
        }
    }
}

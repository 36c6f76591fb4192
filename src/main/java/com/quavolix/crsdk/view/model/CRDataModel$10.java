/*
 * Handles a list item click on one content item: the configured OnCRClickListener is called with
 * the crModel, forum and topic ids that are missing are filled from the CRRequestConfig, and then
 * a CLICK action is reported. The adapter's position argument is ignored.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

class CRDataModel$10 implements AdapterView.OnItemClickListener {
    final CRRequestConfig config;
    final CRDataModel dataModel;

    CRDataModel$10(CRDataModel dataModel, CRRequestConfig config) {
        this.dataModel = dataModel;
        this.config = config;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            if (this.config.getOnCRClickListener() != null) {
                this.config.getOnCRClickListener().onCRClick(this.dataModel.crModel);
            }
            // An id of zero or less counts as unset; for example forum_id 0 with a config forum id
            // of 12 becomes 12. The click listener has already run, so it sees the ids before they
            // are filled.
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
            // A failure in any step is printed and dropped, and the steps after it are skipped.
            e.printStackTrace();
        }
    }
}

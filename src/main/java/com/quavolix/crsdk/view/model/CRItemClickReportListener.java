/*
 * Handles a tap on a whole list item with the same steps as CRClickReportListener: host click
 * callback first, then forum and topic ids of 0 or less replaced from the config, then a CLICK
 * report unless the model is an extra ad, with all exceptions caught and printed.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * 条目点击事件监听器
 */
class CRItemClickReportListener implements View.OnClickListener {
    final CRDataModel model;
    final CRRequestConfig config;

    CRItemClickReportListener(CRDataModel model, CRRequestConfig config) {
        this.model = model;
        this.config = config;
    }

    @Override
    public void onClick(View view) {
        try {
            if (config.getOnCRClickListener() != null) {
                config.getOnCRClickListener().onCRClick(model.model);
            }
            // Only values of 0 or below are replaced, so an id the server already set is kept.
            if (model.model.getForum_id() <= 0) {
                model.model.setForum_id(config.getForumId());
            }
            if (model.model.getTopic_id() <= 0) {
                model.model.setTopic_id(config.getTopicId());
            }
            // 额外广告不上报点击
            if (!model.model.isExtraADModel) {
                CRController.getInstance().reportAction(model.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

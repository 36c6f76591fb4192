/*
 * Pregnancy-home click handler. It logs an event, runs the optional listener, and then reports a
 * click on a copy of the model. The copy's missing ids come from the config, and its content_type
 * is forced to 0.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.framework.biz.util.AnalysisClickAgent;

/**
 * Click handler that logs "home-tg" first, so the event is recorded even if the pregnancy-home listener or the
 * report throws.
 */
class CRDataModel$53 implements View.OnClickListener {
    final CRDataModel outer;
    final Context context;
    final CRRequestConfig requestConfig;

    CRDataModel$53(CRDataModel dataModel, Context context, CRRequestConfig requestConfig) {
        this.outer = dataModel;
        this.context = context;
        this.requestConfig = requestConfig;
    }

    @Override
    public void onClick(View v) {
        // One try covers every step, so a throw in the listener or the report is only printed and
        // the remaining steps are skipped.
        try {
            AnalysisClickAgent.onEvent(this.context, "home-tg");
            if (this.requestConfig.getPregnancyHomeClickListener() != null) {
                this.requestConfig.getPregnancyHomeClickListener().onCRClick(this.outer.model);
            }
            // Working on a copy leaves the shared model's ids and content_type untouched, unlike
            // the handlers that fill ids in place.
            CRModel clickModel = new CRModel(this.outer.model);
            // An id of 0 or below counts as missing. For example, forum_id 0 with getForumId 12
            // sends 12 in the report.
            if (clickModel.getForum_id() <= 0) {
                clickModel.setForum_id(this.requestConfig.getForumId());
            }
            if (clickModel.getTopic_id() <= 0) {
                clickModel.setTopic_id(this.requestConfig.getTopicId());
            }
            clickModel.content_type = 0;
            CRController.getInstance().reportAction(clickModel, ACTION.CLICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

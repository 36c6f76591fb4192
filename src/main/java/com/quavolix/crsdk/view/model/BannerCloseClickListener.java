/*
 * Handles a tap on the close button of the pregnancy-home banner. It asks the host listener to
 * drop the row at the model's position, logs an analytics event, and then reports the close for a
 * new CRModel built from the model.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.framework.biz.util.AnalysisClickAgent;

class BannerCloseClickListener implements View.OnClickListener {
    final TaobaoModel model;
    final OnCRRemoveListener listener;
    final Context context;

    BannerCloseClickListener(TaobaoModel model, OnCRRemoveListener listener, Context context) {
        this.model = model;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // A null listener skips only the removal; the event and the close report still run.
        if (listener != null) {
            listener.onCRRemove(model.position);
        }

        AnalysisClickAgent.onEvent(context, "hbanner-gb");

        // content_type is set on the new CRModel, not on model.model. No try-catch wraps these
        // steps, so a throwing removal listener stops both the event and the report.
        CRModel crModel = new CRModel(model.model);
        crModel.content_type = 0;// 关闭0
        CRController.getInstance().reportClose(crModel, (CRRequestConfig) null);
    }
}

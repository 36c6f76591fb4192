package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.oblatia.framework.biz.util.AnalysisClickAgent;

/**
 * Close handler: notifies the remove listener, logs "hbanner-gb", then reports the close for the
 * model with no request config.
 */
class CRDataModel$52 implements View.OnClickListener {
    final CRDataModel this$;
    final Context val$context;
    final OnCRRemoveListener val$removeListener;

    CRDataModel$52(CRDataModel dataModel, OnCRRemoveListener removeListener, Context context) {
        this.this$ = dataModel;
        this.val$removeListener = removeListener;
        this.val$context = context;
    }

    @Override
    public void onClick(View v) {
        // The remove listener is optional; the event and the close report run either way.
        if (this.val$removeListener != null) {
            this.val$removeListener.onCRRemove(this.this$.position);
        }
        AnalysisClickAgent.onEvent(this.val$context, "hbanner-gb");
        CRModel closeModel = new CRModel(this.this$.model);
        closeModel.content_type = 0;
        CRController.getInstance().reportClose(closeModel, (CRRequestConfig) null);
    }
}

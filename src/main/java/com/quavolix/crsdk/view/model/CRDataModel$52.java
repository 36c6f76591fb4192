/*
 * Banner close handler with the same steps as its twin. It tells the optional remove listener the
 * position, logs "hbanner-gb", and reports a close on a copy of the model with content_type set to
 * 0.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.framework.biz.util.AnalysisClickAgent;

class CRDataModel$52 implements View.OnClickListener {
    final CRDataModel outer;
    final Context context;
    final OnCRRemoveListener removeListener;

    CRDataModel$52(CRDataModel dataModel, OnCRRemoveListener removeListener, Context context) {
        this.outer = dataModel;
        this.removeListener = removeListener;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Nothing catches exceptions here, so a listener that throws means no event is logged and
        // no close is reported.
        if (this.removeListener != null) {
            this.removeListener.onCRRemove(this.outer.position);
        }
        AnalysisClickAgent.onEvent(this.context, "hbanner-gb");
        // The copy keeps the shared model unchanged; only the reported model has content_type 0.
        CRModel closeModel = new CRModel(this.outer.model);
        closeModel.content_type = 0;
        CRController.getInstance().reportClose(closeModel, null);
    }
}

package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Close handler: notifies the remove listener with the position first, then reports the close with
 * no request config.
 */
class CRDataModel$49 implements View.OnClickListener {
    final CRDataModel this$;
    final OnCRRemoveListener val$removeListener;

    CRDataModel$49(CRDataModel dataModel, OnCRRemoveListener removeListener) {
        this.this$ = dataModel;
        this.val$removeListener = removeListener;
    }

    @Override
    public void onClick(View v) {
        // The remove listener is optional; the close report is sent either way.
        if (this.val$removeListener != null) {
            this.val$removeListener.onCRRemove(this.this$.position);
        }
        CRController.getInstance().reportClose(this.this$.model, (CRRequestConfig) null);
    }
}

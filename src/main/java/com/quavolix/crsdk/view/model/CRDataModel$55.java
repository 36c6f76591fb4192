package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Close handler; an exception from the remove listener or the report is caught and only printed.
 */
class CRDataModel$55 implements View.OnClickListener {
    final CRDataModel this$;
    final OnCRRemoveListener val$removeListener;

    CRDataModel$55(CRDataModel dataModel, OnCRRemoveListener removeListener) {
        this.this$ = dataModel;
        this.val$removeListener = removeListener;
    }

    @Override
    public void onClick(View v) {
        try {
            // The close report comes after the remove callback, so it is skipped if that callback
            // throws.
            if (this.val$removeListener != null) {
                this.val$removeListener.onCRRemove(this.this$.position);
            }
            CRController.getInstance().reportClose(this.this$.model, (CRRequestConfig) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

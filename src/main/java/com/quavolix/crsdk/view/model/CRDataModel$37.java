package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;

/**
 * Close button for this item.
 */
class CRDataModel$37 implements View.OnClickListener {
    final CRDataModel this$0;
    final OnCRRemoveListener val$onCRRemoveListener;

    CRDataModel$37(CRDataModel this$0, OnCRRemoveListener val$onCRRemoveListener) {
        this.this$0 = this$0;
        this.val$onCRRemoveListener = val$onCRRemoveListener;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.val$onCRRemoveListener != null) {
                // The removal callback runs before reportClose, so a callback that throws skips
                // the report. A null callback still reports.
                this.val$onCRRemoveListener.onCRRemove(this.this$0.position);
            }
            CRController.getInstance().reportClose(this.this$0.model, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

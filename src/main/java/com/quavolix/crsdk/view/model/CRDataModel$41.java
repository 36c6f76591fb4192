/*
 * Removal click handler. It calls onCRRemove with the outer model's position when a remove
 * listener is set, then reports the close through CRController. A thrown exception is printed and
 * stops the rest, including the report.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;

class CRDataModel$41 implements View.OnClickListener {
    final CRDataModel outer;
    final OnCRRemoveListener onCRRemoveListener;

    CRDataModel$41(CRDataModel outer, OnCRRemoveListener onCRRemoveListener) {
        this.outer = outer;
        this.onCRRemoveListener = onCRRemoveListener;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.onCRRemoveListener != null) {
                this.onCRRemoveListener.onCRRemove(this.outer.position);
            }
            CRController.getInstance().reportClose(this.outer.model, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

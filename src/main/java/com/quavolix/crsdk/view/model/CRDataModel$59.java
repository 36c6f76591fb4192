/*
 * Close handler: it gives the enclosing position to the optional remove listener and then reports
 * a close for the shared model. Any exception is printed and not rethrown.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;

class CRDataModel$59 implements View.OnClickListener {
    final CRDataModel outer;
    final OnCRRemoveListener removeListener;

    CRDataModel$59(CRDataModel dataModel, OnCRRemoveListener removeListener) {
        this.outer = dataModel;
        this.removeListener = removeListener;
    }

    @Override
    public void onClick(View v) {
        // Because one try covers both calls, a throwing listener means no close is reported.
        try {
            if (this.removeListener != null) {
                this.removeListener.onCRRemove(this.outer.position);
            }
            CRController.getInstance().reportClose(this.outer.model, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

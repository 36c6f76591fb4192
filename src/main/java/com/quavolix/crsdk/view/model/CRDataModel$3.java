/*
 * Close handler for an ad view: it passes the row position to the remove listener when one is set,
 * and reports the close every time with a null request config.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;

class CRDataModel$3 implements View.OnClickListener {
    final OnCRRemoveListener listener;
    final CRDataModel dataModel;

    @Override
    final public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onCRRemove(this.dataModel.position);
        }
        CRController.getInstance().reportClose(this.dataModel.model, null);
    }

    CRDataModel$3(CRDataModel dataModel, OnCRRemoveListener listener) {
        this.dataModel = dataModel;
        this.listener = listener;
    }
}

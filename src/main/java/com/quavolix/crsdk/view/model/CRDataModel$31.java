/*
 * Close handler for an ad view: it passes the row position to the remove listener when one is set,
 * then reports the close with the model and this handler's request config in every case.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;

class CRDataModel$31 implements View.OnClickListener {
    final CRRequestConfig config;
    final OnCRRemoveListener listener;
    final CRDataModel dataModel;

    @Override
    final public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onCRRemove(this.dataModel.position);
        }
        CRController.getInstance().reportClose(this.dataModel.model, this.config);
    }

    CRDataModel$31(CRDataModel dataModel, OnCRRemoveListener listener, CRRequestConfig config) {
        this.dataModel = dataModel;
        this.listener = listener;
        this.config = config;
    }
}

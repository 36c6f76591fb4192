/*
 * Handles a tap on an item's remove control. An OnCRRemoveListener, when one was given, is told
 * the item's list position, and then the item's crModel is reported closed through the
 * CRController singleton, with or without a listener.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;

class CRDataModel$1 implements View.OnClickListener {
    final OnCRRemoveListener listener;
    final CRDataModel dataModel;

    CRDataModel$1(CRDataModel dataModel, OnCRRemoveListener onCRRemoveListener) {
        this.dataModel = dataModel;
        this.listener = onCRRemoveListener;
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onCRRemove(this.dataModel.position);
        }
        CRController.getInstance().reportClose(this.dataModel.crModel, null);
    }
}

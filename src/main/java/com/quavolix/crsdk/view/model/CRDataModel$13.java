/*
 * Handles a tap on an item's remove control: an OnCRRemoveListener, if present, gets the item's
 * position, and then the crModel's close is reported through CRController.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;

class CRDataModel$13 implements View.OnClickListener {
    final OnCRRemoveListener listener;
    final CRDataModel dataModel;

    CRDataModel$13(CRDataModel dataModel, OnCRRemoveListener onCRRemoveListener) {
        this.dataModel = dataModel;
        this.listener = onCRRemoveListener;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.listener != null) {
                this.listener.onCRRemove(this.dataModel.position);
            }
            CRController.getInstance().reportClose(this.dataModel.crModel, null);
        } catch (Exception e) {
            // A failure is printed and swallowed; if the listener throws, the close is never
            // reported.
            e.printStackTrace();
        }
    }
}

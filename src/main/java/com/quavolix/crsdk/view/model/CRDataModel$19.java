/*
 * Handles a tap on an item's remove control by passing the item's position to an optional
 * OnCRRemoveListener and then reporting the crModel as closed through CRController.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;

class CRDataModel$19 implements View.OnClickListener {
    final OnCRRemoveListener listener;
    final CRDataModel dataModel;

    CRDataModel$19(CRDataModel dataModel, OnCRRemoveListener onCRRemoveListener) {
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

/*
 * Close-button handler: if a remove listener was given, it passes it the enclosing model's
 * position, then reports a close for the shared model with a null second argument.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;

class CRDataModel$49 implements View.OnClickListener {
    final CRDataModel outer;
    final OnCRRemoveListener removeListener;

    CRDataModel$49(CRDataModel dataModel, OnCRRemoveListener removeListener) {
        this.outer = dataModel;
        this.removeListener = removeListener;
    }

    @Override
    public void onClick(View v) {
        // Nothing here catches exceptions, so a listener that throws stops the close report from
        // being sent.
        if (this.removeListener != null) {
            this.removeListener.onCRRemove(this.outer.position);
        }
        CRController.getInstance().reportClose(this.outer.model, null);
    }
}

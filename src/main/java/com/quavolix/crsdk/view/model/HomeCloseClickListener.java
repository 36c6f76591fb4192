/*
 * Handles the close button of the styled home row. It tells the removal listener which position to
 * drop, then reports the close with a null config.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;

class HomeCloseClickListener implements View.OnClickListener {
    final TaobaoModel model;
    final OnCRRemoveListener listener;

    HomeCloseClickListener(TaobaoModel taobaoModel, OnCRRemoveListener shutListener) {
        this.model = taobaoModel;
        this.listener = shutListener;
    }

    @Override
    public void onClick(View view) {
        try {
            // With a null listener only the report runs; if the listener throws, the report is
            // skipped.
            if (listener != null) {
                listener.onCRRemove(model.position);
            }

            CRController.getInstance().reportClose(model.model, (CRRequestConfig) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Handles the close button on the unstyled home row, which is where the unstyled home binder
 * attaches it. It removes the row by position, then reports the close with no config.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;

class HomeShutClickListener implements View.OnClickListener {
    final TaobaoModel model;
    final OnCRRemoveListener listener;

    HomeShutClickListener(TaobaoModel taobaoModel, OnCRRemoveListener shutListener) {
        this.model = taobaoModel;
        this.listener = shutListener;
    }

    @Override
    public void onClick(View view) {
        try {
            // Removal comes first; an exception from it skips the close report, since both share
            // one try.
            if (listener != null) {
                listener.onCRRemove(model.position);
            }

            CRController.getInstance().reportClose(model.model, (CRRequestConfig) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

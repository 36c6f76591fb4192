/*
 * Handles the close button on a topic row. It passes the model's position to the removal listener,
 * then reports the close with a null config.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;

class TopicCloseClickListener implements View.OnClickListener {
    final TaobaoModel model;
    final OnCRRemoveListener listener;

    TopicCloseClickListener(TaobaoModel model, OnCRRemoveListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        try {
            // Skipped when no listener is set; an exception here skips the close report as well.
            if (listener != null) {
                listener.onCRRemove(model.position);
            }

            CRController.getInstance().reportClose(model.model, (CRRequestConfig) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

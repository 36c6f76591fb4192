/*
 * Handles the close button on the pregnancy-home feed card. It notifies the removal listener with
 * the model's position and then reports the close with a null request config.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;

class PregnancyCloseClickListener implements View.OnClickListener {
        final TaobaoModel model;
        final OnCRRemoveListener listener;

        PregnancyCloseClickListener(TaobaoModel model, OnCRRemoveListener listener) {
            this.model = model;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            try {
                // A null listener is skipped. A throwing listener prevents the report, because
                // both calls sit in the same try.
                if (listener != null) {
                    listener.onCRRemove(model.position);
                }

                CRController.getInstance().reportClose(model.model, (CRRequestConfig) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

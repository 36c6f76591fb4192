/*
 * On a close tap, tells the optional remove listener which list position to drop, then reports the
 * close for the wrapped model through the controller singleton; an exception from either step is
 * caught and printed.
 */
package com.quavolix.crsdk.view.model;

import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * 点击关闭事件监听器
 */
class CloseClickListener implements View.OnClickListener {
    final CRDataModel model;
    final OnCRRemoveListener listener;

    CloseClickListener(CRDataModel model, OnCRRemoveListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        try {
            if (listener != null) {
                listener.onCRRemove(model.position);
            }
            // The cast selects the reportClose overload that takes a request config, and no config
            // is passed; the report still runs when no listener is set.
            CRController.getInstance().reportClose(model.model, (CRRequestConfig) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

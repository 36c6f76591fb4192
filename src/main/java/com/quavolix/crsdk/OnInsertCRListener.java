/*
 * Callback told how a shown ad was left: confirmed, cancelled or closed.
 */
package com.quavolix.crsdk;

import com.quavolix.crsdk.model.CRModel;

public interface OnInsertCRListener {
    void onConfirm(CRModel model);
    void onCancel(CRModel model);
    void onClose(CRModel model);
}

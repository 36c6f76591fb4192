/*
 * Exposes one item to video code through VideoCRDataListener. The CRRequestConfig is fixed at
 * construction, while the position and crModel are read from the CRDataModel on each call, so
 * later changes to those fields show through.
 */
package com.quavolix.crsdk.view.model;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.VideoCRDataListener;

class CRDataModel$15 implements VideoCRDataListener {
    final CRRequestConfig config;
    final CRDataModel dataModel;

    CRDataModel$15(CRDataModel dataModel, CRRequestConfig config) {
        this.dataModel = dataModel;
        this.config = config;
    }

    @Override
    public int getPosition() {
        return this.dataModel.position;
    }

    @Override
    public CRRequestConfig getRequestConfig() {
        return this.config;
    }

    @Override
    public CRModel getCRModel() {
        return this.dataModel.crModel;
    }
}

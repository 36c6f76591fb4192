/*
 * Gives the video view the row's position, request config and ad model through the
 * VideoCRDataListener interface; each getter reads the data model at call time, so a changed
 * position or model shows on the next call.
 */
package com.quavolix.crsdk.view.model;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.VideoCRDataListener;

class CRDataModel$25 implements VideoCRDataListener {
    final CRRequestConfig config;
    final CRDataModel dataModel;


    @Override
    final public int getPosition() {
        return this.dataModel.position;
    }

    @Override
    final public CRRequestConfig getRequestConfig() {
        return config;
    }

    @Override
    final public CRModel getCRModel() {
        return this.dataModel.model;
    }

    CRDataModel$25(CRDataModel dataModel, CRRequestConfig config) {
        this.dataModel = dataModel;
        this.config = config;
    }
}

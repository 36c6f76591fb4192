/*
 * Gives the video code the enclosing CRDataModel's position and model, together with the config it
 * was created with, through VideoCRDataListener.
 */
package com.quavolix.crsdk.view.model;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.VideoCRDataListener;

class CRDataModel$61 implements VideoCRDataListener {
    final CRDataModel outer;
    final CRRequestConfig requestConfig;

    CRDataModel$61(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.outer = dataModel;
        this.requestConfig = requestConfig;
    }

    @Override
    public int getPosition() {
        // Read from the outer object on every call, so a position changed after construction is
        // what callers receive.
        return this.outer.position;
    }

    @Override
    public CRRequestConfig getRequestConfig() {
        return this.requestConfig;
    }

    @Override
    public CRModel getCRModel() {
        return this.outer.model;
    }
}

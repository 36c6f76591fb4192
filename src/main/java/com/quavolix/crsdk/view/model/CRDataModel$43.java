/*
 * Lets the video player fetch the outer CRDataModel's position and model, read afresh on each call
 * so updates show, and the request config captured when this listener was built.
 */
package com.quavolix.crsdk.view.model;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.VideoCRDataListener;

class CRDataModel$43 implements VideoCRDataListener {
    final CRDataModel outer;
    final CRRequestConfig requestConfig;

    CRDataModel$43(CRDataModel outer, CRRequestConfig requestConfig) {
        this.outer = outer;
        this.requestConfig = requestConfig;
    }

    @Override
    public int getPosition() {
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

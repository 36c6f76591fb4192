package com.quavolix.crsdk.view.model;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.VideoCRDataListener;

/**
 * Gives the video layer position and model read from the data model at each call, not values fixed
 * when this is built.
 */
class CRDataModel$61 implements VideoCRDataListener {
    final CRDataModel this$;
    final CRRequestConfig val$requestConfig;

    CRDataModel$61(CRDataModel dataModel, CRRequestConfig requestConfig) {
        this.this$ = dataModel;
        this.val$requestConfig = requestConfig;
    }

    @Override
    public int getPosition() {
        return this.this$.position;
    }

    @Override
    public CRRequestConfig getRequestConfig() {
        return this.val$requestConfig;
    }

    @Override
    public CRModel getCRModel() {
        return this.this$.model;
    }
}

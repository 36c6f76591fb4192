package com.quavolix.crsdk.view.model;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.video.VideoCRDataListener;

/**
 * Gives the video view a live link to its owner. Position and model are read on every call; the
 * request config is fixed when this is built.
 */
class CRDataModel$43 implements VideoCRDataListener {
    final CRDataModel this$0;
    final CRRequestConfig val$requestConfig;

    CRDataModel$43(CRDataModel this$0, CRRequestConfig val$requestConfig) {
        this.this$0 = this$0;
        this.val$requestConfig = val$requestConfig;
    }

    @Override
    public int getPosition() {
        return this.this$0.position;
    }

    @Override
    public CRRequestConfig getRequestConfig() {
        return this.val$requestConfig;
    }

    @Override
    public CRModel getCRModel() {
        return this.this$0.model;
    }
}

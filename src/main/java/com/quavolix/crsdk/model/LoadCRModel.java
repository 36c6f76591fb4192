package com.quavolix.crsdk.model;

import com.quavolix.crsdk.view.model.CRDataModel;

/**
 * An ad of one ordinal waiting to be placed: the server's model, and the data model that shows
 * it once it is ready (own ads have it at once, network ads when the SDK filled them).
 */
public class LoadCRModel {
    private CRModel crModel;
    private CRDataModel dataModel;
    private boolean ready;
    private boolean loaded;
    private boolean sdkRender;

    /**
     * A network ad, not ready until its SDK answers.
     */
    public LoadCRModel(boolean ready, CRModel crModel) {
        this.ready = ready;
        this.crModel = crModel;
    }

    /**
     * An own ad, ready with its data model.
     */
    public LoadCRModel(CRModel crModel, CRDataModel dataModel) {
        this.crModel = crModel;
        this.dataModel = dataModel;
        this.ready = true;
    }

    public CRModel getCRModel() {
        return crModel;
    }

    public CRDataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(CRDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isSdkRender() {
        return sdkRender;
    }

    public void setSdkRender(boolean sdkRender) {
        this.sdkRender = sdkRender;
    }
}

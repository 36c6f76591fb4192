package com.quavolix.crsdk.model;

/**
 * An ad as handed to the page's listeners.
 */
public class CRModelDO {
    public CRModel crModel;

    public CRModelDO(CRModel crModel) {
        this.crModel = crModel;
    }
}

package com.quavolix.crsdk.event;

import com.quavolix.crsdk.model.CRModel;

/**
 * An ad was closed by the user.
 */
public class CRCloseEvent {
    public CRModel crModel;

    public CRCloseEvent(CRModel crModel) {
        this.crModel = crModel;
    }
}

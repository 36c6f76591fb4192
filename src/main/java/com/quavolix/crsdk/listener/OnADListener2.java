package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.model.ADGroup;
import com.quavolix.crsdk.model.CRModelDO;

/**
 * Told which ad was put in a place: its group (position) and the ad.
 */
public interface OnADListener2 {
    void onADCallBack(ADGroup adGroup, CRModelDO modelDO);
}

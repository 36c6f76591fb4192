/*
 * Single callback that receives the CRDataModel once SDK loading is over.
 */
package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.view.model.CRDataModel;

/****************************************************
 * 广告渲染完成
 ****************************************************/

public interface OnSDKLoadOverListener {
    void onSdkLoadOver(CRDataModel model);
}

/*
 * Called as each SDK returns, with its source, whether loading succeeded, whether data came back,
 * and the model.
 */
package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.view.model.CRDataModel;

/****************************************************
 * 单个SDK数据返回后,的回调
 ****************************************************/

public interface OnEachSDKLoadListener {
    void onEachSdkLoad(String from,boolean isLoadSuccess,boolean hasData,CRDataModel model);
}

/*
 * Single-method callback handed a CRModel list, so the caller can attach its own data to
 * containers left unfilled.
 */
package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.model.CRModel;

import java.util.List;

/******************************************************************************************
 *  为没有填充数据的容器，附加外部数据
 ******************************************************************************************/
public interface OnAttachExtraDataListener {
     void onAttachExtraData(List<CRModel> modelList);
}

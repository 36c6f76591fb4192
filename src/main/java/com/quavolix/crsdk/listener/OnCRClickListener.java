package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.model.CRModel;

/*************************************************
 * 广告点击 回调
 *
 */

public interface OnCRClickListener {
    /**
     * 外部发生点击时，进行回调,将点击发生的 CRModel 返回
     * (外部不需要进行广告相应处理,由内部完成即可.)
     * (如果需要在点击事件处理完成后,移除广告,调用 BaseManager 提供的 removeItem() 即可)
     *
     * @param model
     */
    public void onCRClick(CRModel model);
}

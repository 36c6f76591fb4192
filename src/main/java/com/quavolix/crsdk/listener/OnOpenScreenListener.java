package com.quavolix.crsdk.listener;

import com.quavolix.crsdk.model.CRModel;

/*************************************************
 * 开屏广告
 *
 */

public interface OnOpenScreenListener {
    /** 广告展示前 **/
    void onOpenScreenStart();

    /** 广告展示 **/
    void onOpenScreenShow(CRModel model);

    /** 广告点击 **/
    void onOpenScreenClick(CRModel model);

    /** 广告展开 **/
    void onOpenScreenExpand(CRModel model);

    /** 广告关闭 **/
    void onOpenScreenClose(CRModel model);

    /** 没有可展示的广告（无广告、加载失败或超时），显示默认开屏 **/
    void onShowDefault();
}

package com.quavolix.crsdk.listener;

/*************************************************
 * listview滚动状态变化
 *
 */

public interface OnListViewStatusListener {
    /** 滚动开始 **/
    void onScrollStart();

    /** 滚动结束 **/
    void onScrollFinish();

    /** 滚动中 **/
    void onScrollChanged();
}

package com.quavolix.crsdk.listener;

/*************************************************
 * 限制广告展示位置
 *
 */
public interface OnLimitCRShowListener {
    /**
     * 能否展示在第几个位置上
     * @param position 展示位置
     */
    public boolean canShowCR(int position);
}

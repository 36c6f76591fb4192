package com.quavolix.crsdk.listener;

/*************************************************
 * 广告移除
 *
 */

public interface OnCRRemoveListener {
    /**
     * 广告被移除
     */
    public void onCRRemove(int targetPosition);
}

/*
 * Callback reporting whether a banner ad is now present.
 */
package com.quavolix.crsdk.listener;

public interface OnBannerStateChangeListener {
    /** 状态改变 **/
    void onBannerStateChanged(boolean hasBannerAd);
}

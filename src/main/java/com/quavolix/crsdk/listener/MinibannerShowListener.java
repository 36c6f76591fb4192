/*
 * Callback with one no-argument method, called when the mini banner is shown.
 */
package com.quavolix.crsdk.listener;

/******************************************************************************************
 * 小banner展示监听
 ******************************************************************************************/
public interface MinibannerShowListener {
    public  void onMinibannerShow();
}

/*
 * Callback with one no-argument method for skin updates.
 */
package com.quavolix.crsdk.listener;

public interface OnSkinUpdateListener {

	/** 皮肤更新 **/
	void onSkinUpdate();

}

/*
 * Callback pair that BabyTimePollingDispatcher forwards its start and stop dispatches to.
 */
package com.velmefen.baby.common.app.polling;

public interface IBabyTimePollingListener {

	void onStart();
	void onStop();
}

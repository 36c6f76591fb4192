/*
 * Shared holder for a single start/stop callback: setListener replaces any previous listener, and
 * dispatchStart and dispatchStop forward to it or do nothing while none is set.
 */
package com.velmefen.baby.common.app.polling;

public class BabyTimePollingDispatcher {

	private static BabyTimePollingDispatcher instance;
	private IBabyTimePollingListener listener;
	
	public synchronized static BabyTimePollingDispatcher getInstance() {
		if(instance == null) {
			instance = new BabyTimePollingDispatcher();
		}
		return instance;
	}
	
	public void setListener(IBabyTimePollingListener listener) {
		this.listener = listener;
	}
	
	public IBabyTimePollingListener getListener() {
		return listener;
	}
	
	public void dispatchStart() {
		if(listener != null) {
			listener.onStart();
		}
	}
	
	public void dispatchStop() {
		if(listener != null) {
			listener.onStop();
		}
	}
}

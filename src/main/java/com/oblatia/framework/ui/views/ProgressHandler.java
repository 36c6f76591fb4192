/*
 * Animates CircleProgressbar by sending itself messages whose what field is the next angle, 5
 * degrees larger each time, and redraws after each one. When that angle reaches targetSweep it
 * sets the exact target and sends no more.
 */
package com.oblatia.framework.ui.views;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final CircleProgressbar owner;
	
	ProgressHandler(CircleProgressbar owner){
		this.owner=owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// For a target of 180 the messages carry 0, 5, ..., 175 and then 180, which ends the chain
		// with the progress at 180; a target of 0 ends at once with a progress of 0.
		if (msg.what < owner.targetSweep) {
			owner.progress = msg.what;
			owner.progressHandler.sendEmptyMessage(msg.what + 5);
			owner.invalidate();
		} else {
			owner.progress = owner.targetSweep;
			owner.invalidate();
		}
	}
}

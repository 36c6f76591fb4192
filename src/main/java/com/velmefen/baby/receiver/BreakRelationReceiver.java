/*
 * Broadcast receiver that asks BabyApp to inject its TimeAxisController field when it is
 * constructed, and does nothing when a broadcast arrives.
 */
package com.velmefen.baby.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisController;

import javax.inject.Inject;

public class BreakRelationReceiver extends BroadcastReceiver {
	private final int firstCode = 1000; 
    private final int secondCode = 1009;
    private final int thirdCode = 1010;
    @Inject TimeAxisController controller;
    public BreakRelationReceiver() {
        super();
        // Injection is requested from the constructor, before any broadcast can be delivered to
        // this instance.
        inject();
    }

   private void inject() {
       BabyApp.inject(this);
   }
   
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}

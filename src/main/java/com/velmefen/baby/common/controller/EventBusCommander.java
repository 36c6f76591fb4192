/*
 * Injectable singleton whose one action posts a new BabyBirthdayChangeEvent on the default
 * EventBus for whatever subscribers are registered.
 */
package com.velmefen.baby.common.controller;

import com.velmefen.baby.common.event.ModifyBabyInfoEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EventBusCommander {

	@Inject public EventBusCommander(){
	}
	
	public void postBirthdayChange() {

		EventBus.getDefault().post(new ModifyBabyInfoEvent.BabyBirthdayChangeEvent());
	}
}

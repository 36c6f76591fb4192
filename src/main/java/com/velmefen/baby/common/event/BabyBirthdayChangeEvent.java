/*
 * Holds no fields, so receivers learn only that the event happened.
 */
package com.velmefen.baby.common.event;

/**
 * 宝宝生日信息变更的事件
 */
public class BabyBirthdayChangeEvent {
	
	public BabyBirthdayChangeEvent() {
		super();
	}

}

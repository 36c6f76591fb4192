/*
 * Bundles a success flag with the baby info passed in; both are public and mutable.
 */
package com.velmefen.baby.common.event;

import com.velmefen.baby.common.data.BabyInfoDO;

/**
 * 刷新宝宝详细信息的事件
 */
public class RefreshBabyInfoEvent {

	public boolean success;
	public BabyInfoDO babyInfo;
	
	public RefreshBabyInfoEvent(boolean success,BabyInfoDO bInfoDO){
		this.success = success;
		this.babyInfo = bInfoDO;
	}
	

}

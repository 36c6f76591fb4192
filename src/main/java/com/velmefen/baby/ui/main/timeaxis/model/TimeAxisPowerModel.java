/*
 * Persisted record, stored through BabyBaseDO, that pairs a baby_sn and an identity_id with an int
 * power value. The fields are only stored and returned, with no checks.
 */
package com.velmefen.baby.ui.main.timeaxis.model;

import com.velmefen.baby.common.data.BabyBaseDO;

public class TimeAxisPowerModel extends BabyBaseDO { // 添加or修改权限
	private String baby_sn;
	private int identity_id;
	private int power;

	public int getIdentity_id() {
		return identity_id;
	}

	public void setIdentity_id(int identity_id) {
		this.identity_id = identity_id;
	}

	public String getBaby_sn() {
		return baby_sn;
	}

	public void setBaby_sn(String baby_sn) {
		this.baby_sn = baby_sn;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}
	
}

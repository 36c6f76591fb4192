/*
 * Persisted pair of baby_sn and miniType, both marked @MultiUnique as a combined key, storing one
 * row per baby and minor type.
 */
package com.velmefen.baby.ui.main.timeaxis.model;

import com.velmefen.baby.common.data.BabyBaseDO;
import com.oblatia.sdk.common.database.annotation.MultiUnique;

public class UnShowSpecialModel extends BabyBaseDO{
	@MultiUnique
	private String baby_sn;
	@MultiUnique
	private int miniType;
	public String getBaby_sn() {
		return baby_sn;
	}
	public void setBaby_sn(String baby_sn) {
		this.baby_sn = baby_sn;
	}
	public int getMiniType() {
		return miniType;
	}
	public void setMiniType(int miniType) {
		this.miniType = miniType;
	}	
}

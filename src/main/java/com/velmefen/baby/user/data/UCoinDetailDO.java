/*
 * Bean for one coin ledger entry, with private fields and getter/setter pairs; score is kept as
 * text, so the sign is part of the string, e.g. "+5".
 */
package com.velmefen.baby.user.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 一条U币收支记录：日期、说明、分值(如 "+5")
 */
public class UCoinDetailDO extends BabyBaseDO {

	private String date;

	private String remark;

	private String score;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}

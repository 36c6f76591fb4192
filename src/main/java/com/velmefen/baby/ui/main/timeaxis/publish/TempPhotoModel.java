/*
 * Value holder for a date group on the photo picker: the group's time, its heading text and where
 * the group sits in the list, so the list can jump to or label that group.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 选照片页面中某个日期分组的位置：time 为日期(毫秒)，chinaTime 为分组标题(如"2016年01月01日")，pos 为分组在列表中的位置。
 */
public class TempPhotoModel extends BabyBaseDO {

	private long time;

	private String chinaTime;

	private int pos;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getChinaTime() {
		return chinaTime;
	}

	public void setChinaTime(String chinaTime) {
		this.chinaTime = chinaTime;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}

/*
 * A day's title on the time axis, stored with the user, baby and date it belongs to. Those three
 * fields carry @MultiUnique; title and baby_taken_time are plain strings. Callers set needSync to
 * mark local edits and read it back to find records that still need sending; the class itself only
 * stores the values.
 */
package com.velmefen.baby.ui.main.timeaxis.model;

import com.velmefen.baby.common.data.BabyBaseDO;
import com.oblatia.sdk.common.database.annotation.MultiUnique;

/**
 * 时光轴某一天的标题。date 为当天零点(秒)，needSync 为 1 时表示本地修改、尚未同步到服务器。
 */
public class DateTitleModel extends BabyBaseDO {

	@MultiUnique
	private long userId;

	@MultiUnique
	private String baby_sn;

	@MultiUnique
	private long date;

	private String title;

	private String baby_taken_time;

	private int needSync;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getBaby_sn() {
		return baby_sn;
	}

	public void setBaby_sn(String baby_sn) {
		this.baby_sn = baby_sn;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBaby_taken_time() {
		return baby_taken_time;
	}

	public void setBaby_taken_time(String baby_taken_time) {
		this.baby_taken_time = baby_taken_time;
	}

	public int getNeedSync() {
		return needSync;
	}

	public void setNeedSync(int needSync) {
		this.needSync = needSync;
	}
}

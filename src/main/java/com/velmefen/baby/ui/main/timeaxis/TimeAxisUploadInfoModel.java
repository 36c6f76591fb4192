/*
 * One day's upload record from the sync data: names and photo_count say who uploaded and how many
 * photos, and baby_taken_time is kept as the string received. The userId, baby_sn and date fields
 * are marked @MultiUnique, which ties each record to a user, a baby and a date. There is no logic
 * beyond getters and setters.
 */
package com.velmefen.baby.ui.main.timeaxis;

import com.velmefen.baby.common.data.BabyBaseDO;
import com.oblatia.sdk.common.database.annotation.MultiUnique;

/**
 * 同步接口下发的某一天的上传信息：谁上传了多少张照片。
 */
public class TimeAxisUploadInfoModel extends BabyBaseDO {

	@MultiUnique
	private long userId;

	@MultiUnique
	private String baby_sn;

	@MultiUnique
	private long date;

	private String names;

	private String baby_taken_time;

	private int photo_count;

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

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getBaby_taken_time() {
		return baby_taken_time;
	}

	public void setBaby_taken_time(String baby_taken_time) {
		this.baby_taken_time = baby_taken_time;
	}

	public int getPhoto_count() {
		return photo_count;
	}

	public void setPhoto_count(int photo_count) {
		this.photo_count = photo_count;
	}
}

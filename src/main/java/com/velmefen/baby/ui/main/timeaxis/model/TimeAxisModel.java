/*
 * Database row for one entry on a baby's timeline, stored through BabyBaseDO. The three
 * @MultiUnique fields, baby_sn, userId and day, are marked together as its combined key, so a
 * change to any of them changes which entry the row stands for. time_line is @Transient, so the
 * moment list is not kept in the table and has to be filled in by code after the row is loaded.
 * The other fields are plain values.
 */
package com.velmefen.baby.ui.main.timeaxis.model;

import com.velmefen.baby.common.data.BabyBaseDO;
import com.oblatia.sdk.common.database.annotation.MultiUnique;
import com.oblatia.sdk.common.database.annotation.Transient;

import java.util.List;

public class TimeAxisModel extends BabyBaseDO {

	/**
	 * 宝宝标记
	 */
	@MultiUnique
	private String baby_sn;

	@MultiUnique
	private long userId;

	private int type;

	private int photo_count; // 当天照片数

	private String photo_time; // 具体某天

	@MultiUnique
	private long day; // 所属特殊日期

	/**
	 * Starts as "" so an entry that never had a title returns an empty string instead of null; an
	 * explicit setTitle(null) still stores null.
	 */
	private String title = ""; // 标题

	private String names;

	@Transient
	private List<TimeLineModel> time_line; // 当天时间轴的拍照内容;

	private int pos; // 重新排序的索引;

	private int isMomentRead;

	private int miniType; // 类型 包括 特殊时间、拍照时期、无照片时期

	public void setBaby_sn(String baby_sn) {
		this.baby_sn = baby_sn;
	}

	public String getBaby_sn() {
		return baby_sn;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setPhoto_count(int photo_count) {
		this.photo_count = photo_count;
	}

	public int getPhoto_count() {
		return photo_count;
	}

	public void setPhoto_time(String photo_time) {
		this.photo_time = photo_time;
	}

	public String getPhoto_time() {
		return photo_time;
	}

	public long getDay() {
		return day;
	}

	public void setDay(long day) {
		this.day = day;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Keeps the list reference passed in, so later changes made through that reference show up
	 * here.
	 */
	public void setTime_line(List<TimeLineModel> time_line) {
		this.time_line = time_line;
	}

	public List<TimeLineModel> getTime_line() {
		return time_line;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getPos() {
		return pos;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getNames() {
		return names;
	}

	public int getIsMomentRead() {
		return isMomentRead;
	}

	public void setIsMomentRead(int isMomentRead) {
		this.isMomentRead = isMomentRead;
	}

	public int getMiniType() {
		return miniType;
	}

	public void setMiniType(int miniType) {
		this.miniType = miniType;
	}
}

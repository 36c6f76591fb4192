/*
 * Describes one special milestone entry: type code, capture time, the baby's age text, an info
 * string and a minor type. Its two static lookups turn the four TYPE_* codes into a caption and a
 * minor-type number. They read no instance state, so the instance's miniType is never filled in
 * automatically and must be set by the caller.
 */
package com.velmefen.baby.ui.main.timeaxis.model;

import java.io.Serializable;

public class SpecialTimeModel implements Serializable {
	/** 生日 */
	public static final int TYPE_BIRTHDAY = 4;
	/** 百天 */
	public static final int TYPE_HUNDRED_DAYS = 3;
	/** 满月 */
	public static final int TYPE_FULL_MONTH = 2;
	/** 出生 */
	public static final int TYPE_BORN = 1;

	/**
	 * Holds a milestone code, but the setter accepts any int; only 1 to 4 match a case in the
	 * static lookups.
	 */
	private int type;

	private long taken_at; // 拍照日期

	private String baby_taken_time; // 拍照时宝宝年龄

	private String baby_info;

	private int miniType; // 小类

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTaken_at() {
		return taken_at;
	}

	public void setTaken_at(long taken_at) {
		this.taken_at = taken_at;
	}

	public String getBaby_taken_time() {
		return baby_taken_time;
	}

	public void setBaby_taken_time(String baby_taken_time) {
		this.baby_taken_time = baby_taken_time;
	}

	public String getBaby_info() {
		return baby_info;
	}

	public void setBaby_info(String baby_info) {
		this.baby_info = baby_info;
	}

	public int getMiniType() {
		return miniType;
	}

	public void setMiniType(int miniType) {
		this.miniType = miniType;
	}

	/**
	 * Any code outside 1 to 4 falls to default and returns "" rather than null, so callers get a
	 * blank caption, while type 3, for example, returns the hundred-days text.
	 */
	public static String getStringByType(int type) {
		String re = "";
		switch (type) {
		case TYPE_BIRTHDAY:
			re = "宝宝生日啦~";
			break;
		case TYPE_BORN:
			re = "宝宝出生啦~";
			break;
		case TYPE_FULL_MONTH:
			re = "宝宝满月啦~";
			break;
		case TYPE_HUNDRED_DAYS:
			re = "宝宝百天啦~";
			break;
		default:
			break;
		}
		return re;
	}
	
	// 特殊日期对应的小类；未列出的类型（含生日）返回 1
	public static int getMiniTypeByType(int type){
		// Example: type 2 selects the full-month case and returns -30, while type 4 matches no
		// case and keeps this starting value.
		int re = 1;
		switch (type) {
		case TYPE_BORN:
			re = 0;
			break;
		case TYPE_FULL_MONTH:
			re = -30;
			break;
		case TYPE_HUNDRED_DAYS:
			re = -100;
			break;
		default:
			break;
		}
		return re;
	}
}

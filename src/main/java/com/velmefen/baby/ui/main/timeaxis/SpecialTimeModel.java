/*
 * Holds one baby milestone entry for the timeline: a type code, a taken_at timestamp and two
 * display strings, serializable so it can be passed between components; getStringByType turns a
 * type code into that milestone's banner text.
 */
package com.velmefen.baby.ui.main.timeaxis;

import java.io.Serializable;

public class SpecialTimeModel implements Serializable {

	private int type;
	private long taken_at;
	private String baby_taken_time;
	private String baby_info;
	/** 宝宝类型1=>出生, 2=>满月, 3=>百天, 4=>宝宝生日 */
	public static final int TYPE_BORN = 1;
	public static final int TYPE_FULL_MONTH = 2;
	public static final int TYPE_HUNDRED_DAYS = 3;
	public static final int TYPE_BIRTHDAY = 4;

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

	/**
	 * The cases match the literal values of TYPE_BORN through TYPE_BIRTHDAY, so changing a
	 * constant also needs its case changed; any other code, such as 0 or 5, reaches default and
	 * returns the empty string.
	 */
	public static String getStringByType(int type) {
		String str = "";
		switch (type) {
		case 1:
			str = "宝宝出生啦~";
			break;
		case 2:
			str = "宝宝满月啦~";
			break;
		case 3:
			str = "宝宝百天啦~";
			break;
		case 4:
			str = "宝宝生日啦~";
			break;
		default:
			break;
		}
		return str;
	}
}

/*
 * Serializable model for one timeline group: its type, photo count, time label, timestamp,
 * description, the TimeLineModel entries it contains, its group position and uploader names, with
 * plain getters and setters for callers to fill and read.
 */
package com.velmefen.baby.ui.main.timeaxis;

import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;

import java.io.Serializable;
import java.util.List;

public class TimeAxisModel implements Serializable {

	private int type;
	private int photo_num;
	private String photo_time;
	private long taken_at;
	/**
	 * Starts as an empty string, so getDiscribe returns non-null unless setDiscribe is given null.
	 */
	private String discribe = "";
	/**
	 * Null until setList is called; getList returns the stored reference itself.
	 */
	private List<TimeLineModel> list;
	// 分组的位置
	private int pos;
	// 上传者名字
	private String names;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setPhoto_num(int photo_num) {
		this.photo_num = photo_num;
	}

	public int getPhoto_num() {
		return photo_num;
	}

	public void setPhoto_time(String photo_time) {
		this.photo_time = photo_time;
	}

	public String getPhoto_time() {
		return photo_time;
	}

	public long getTaken_at() {
		return taken_at;
	}

	public void setTaken_at(long taken_at) {
		this.taken_at = taken_at;
	}

	public void setDiscribe(String discribe) {
		this.discribe = discribe;
	}

	public String getDiscribe() {
		return discribe;
	}

	public void setList(List<TimeLineModel> list) {
		this.list = list;
	}

	public List<TimeLineModel> getList() {
		return list;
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
}

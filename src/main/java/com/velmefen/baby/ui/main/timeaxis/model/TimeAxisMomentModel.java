/*
 * Serializable carrier for one page of moments of a baby: a title, the list of TimeLineModel
 * entries, and the values last_id, last_taken_at, last_taken_count and is_last_page. These are
 * only stored and returned, and nothing here computes or checks them.
 */
package com.velmefen.baby.ui.main.timeaxis.model;

import java.io.Serializable;
import java.util.List;

public class TimeAxisMomentModel implements Serializable {

	private String baby_sn;
	
	private String title;

	private long last_id;

	private long last_taken_at;

	private long last_taken_count;
	
	/**
	 * An int rather than a boolean, so callers compare numeric values to read it.
	 */
	private int is_last_page;

	/**
	 * Has package-level access, unlike the private fields, so classes in this package can read or
	 * replace the list without the accessors.
	 */
	List<TimeLineModel> time_line;

	public List<TimeLineModel> getTime_line() {
		return time_line;
	}

	public String getTitle() {
		return title;
	}

	public void setTime_line(List<TimeLineModel> time_line) {
		this.time_line = time_line;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBaby_sn() {
		return baby_sn;
	}

	public void setBaby_sn(String baby_sn) {
		this.baby_sn = baby_sn;
	}

	public long getLast_id() {
		return last_id;
	}

	public void setLast_id(long last_id) {
		this.last_id = last_id;
	}

	public long getLast_taken_at() {
		return last_taken_at;
	}

	public void setLast_taken_at(long last_taken_at) {
		this.last_taken_at = last_taken_at;
	}

	public long getLast_taken_count() {
		return last_taken_count;
	}

	public void setLast_taken_count(long last_taken_count) {
		this.last_taken_count = last_taken_count;
	}

	public int getIs_last_page() {
		return is_last_page;
	}

	public void setIs_last_page(int is_last_page) {
		this.is_last_page = is_last_page;
	}

}

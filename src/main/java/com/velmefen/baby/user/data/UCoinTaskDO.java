/*
 * Bean for one coin-earning task, with private fields and a getter/setter pair for each.
 * total_completion and total_times together give the progress, e.g. 2 of 5 done. Nothing here caps
 * completions at the total or checks award, so any ints set are kept as they are.
 */
package com.velmefen.baby.user.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 一个领U币的任务：名称、图标、奖励、已完成次数/总次数、任务页地址
 */
public class UCoinTaskDO extends BabyBaseDO {

	private String name;

	private String icon;

	private int award;

	private int total_completion;

	private int total_times;

	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getAward() {
		return award;
	}

	public void setAward(int award) {
		this.award = award;
	}

	public int getTotal_completion() {
		return total_completion;
	}

	public void setTotal_completion(int total_completion) {
		this.total_completion = total_completion;
	}

	public int getTotal_times() {
		return total_times;
	}

	public void setTotal_times(int total_times) {
		this.total_times = total_times;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Wraps the coin balance and the task list; getUCoinTasks and setUCoinTaskDOList read and replace
 * the same list field.
 */
package com.velmefen.baby.user.data;

import java.util.List;

/**
 * 任务列表：当前U币数和任务
 */
public class UCoinTaskCacheDO {

	public int money;

	public List<UCoinTaskDO> list;

	public int getMoney() {
		return money;
	}

	public List<UCoinTaskDO> getUCoinTasks() {
		return list;
	}

	public void setUCoinTaskDOList(List<UCoinTaskDO> list) {
		this.list = list;
	}
}

/*
 * Event naming the topic ids to delete.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.core.StringUtils;

/**
 * 删除帖子
 */
public class DeleteTopicsEvent {

	/** 要删除的帖子ID */
	public String ids;
	
	/**
	 * Private, so callers must go through the constructor that checks ids.
	 */
	private DeleteTopicsEvent() {
		// nothing
	}
	
	public DeleteTopicsEvent(String ids) {
		if (StringUtils.isNull(ids)) {
			throw new RuntimeException("delete topic ids should not be null!!");
		}
		this.ids = ids;
	}
}

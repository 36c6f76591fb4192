/*
 * Event reporting a batch delete of the user's own topics, with the HTTP result, the deleted ids
 * and which list they belong to.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

/**
 * 批量删除社区我的帖子 事件
 */
public class DeleteTopicRecordsEvent {

	/**
	 * 请求返回的结果，包含是否请求成功以及返回结果等
	 */
	public HttpResult httpResult;
	
	/**
	 * 删除的帖子的ID
	 */
	public String ids;
	
	/**
	 * 删除的帖子类型，为TYPE_PUBLISH或者TYPE_REPLY之一
	 */
	public TopicType topicType;
	
	/**
	 * 帖子类型----主要用于分别删除 我的发表 和 我的回复 两个不同的列表
	 *
	 */
	public enum TopicType {
		/** 我的发布帖子 */
		TYPE_PUBLISH,
		/** 我的回复帖子 */
		TYPE_REPLY;
	}
	
	public DeleteTopicRecordsEvent(HttpResult httpResult, String ids,
			TopicType topicType) {
		super();
		// Ids that StringUtils.isNull treats as null make the constructor throw before any field
		// is set. topicType is not checked.
		if (StringUtils.isNull(ids)) {
			throw new RuntimeException("ids should not be null!!");
		}
		this.httpResult = httpResult;
		this.ids = ids;
		this.topicType = topicType;
	}
	
}

package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

/**
 * 社区发表帖子成功 事件
 */
public class PublishTopicSuccessEvent {

	public int topicId;
	
	public TopicModel topic;

	/**
	 * id is stored separately from topic, and nothing here checks that they match.
	 */
	public PublishTopicSuccessEvent(int id, TopicModel topic) {
		super();
		this.topicId = id;
		this.topic = topic;
	}
	
}

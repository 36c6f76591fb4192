package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

/**
 * 社区发表帖子成功 事件
 */
public class PublishTopicSuccessEvent {

	public int forumId;
	
	public TopicModel topicModel;

	/**
	 * id is the circle the topic was published in.
	 */
	public PublishTopicSuccessEvent(int id, TopicModel topic) {
		super();
		this.forumId = id;
		this.topicModel = topic;
	}
	
}

/*
 * Event carrying one page of the user's reply-topic list, with the HTTP result and the page number
 * that was requested.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicModel;
import com.oblatia.sdk.common.http.HttpResult;

import java.util.List;

/**
 * 加载更多我的帖子回复列表
 */
public class LoadMyReplyTopicListEvent {

	/**
	 * 请求是否成功
	 */
	public HttpResult httpResult;
	/**
	 * 请求的页面
	 */
	public int pageNum;
	/**
	 * 我的回复帖子列表
	 */
	public List<MyTopicModel> topicList;
	
	/**
	 * Arguments arrive as result, list, page, which is a different order from the fields. The list
	 * is stored without copying.
	 */
	public LoadMyReplyTopicListEvent(HttpResult result, List<MyTopicModel> topicList, int pageNum) {
		this.httpResult = result;
		this.pageNum = pageNum;
		this.topicList = topicList;
	}
}

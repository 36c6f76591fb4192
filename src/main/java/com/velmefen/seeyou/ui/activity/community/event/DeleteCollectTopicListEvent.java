/*
 * Event that carries the HTTP result of deleting favourites, together with the list of favourites
 * the request was about.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectDynamicModel;
import com.oblatia.sdk.common.http.HttpResult;

import java.util.List;

/**
 * 删除收藏列表事件
 */
public class DeleteCollectTopicListEvent {

	/**
	 * 请求返回的结果，包含是否请求成功以及返回结果等
	 */
	public HttpResult httpResult;
	
	/**
	 * 请求的帖子列表
	 */
	public List<CollectDynamicModel> collectList;
	
	/**
	 * Both references are stored as given; the list is not copied.
	 */
	public DeleteCollectTopicListEvent(HttpResult httpResult,
			List<CollectDynamicModel> collectList) {
		super();
		this.httpResult = httpResult;
		this.collectList = collectList;
	}
	
}

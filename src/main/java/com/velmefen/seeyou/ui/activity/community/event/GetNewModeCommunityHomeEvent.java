/*
 * Event delivering the community home refresh result and its model.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityHomeModel;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * 社区全景木大模式--对应下拉刷新
 */
public class GetNewModeCommunityHomeEvent {

	/**
	 * 请求是否成功
	 */
	public HttpResult httpResult;
	/**
	 * 请求返回后的信息
	 */
	public ModeCommunityHomeModel model;
	/**
	 * Stored exactly as the caller passes it.
	 */
	public boolean isMore;
	public GetNewModeCommunityHomeEvent(HttpResult httpResult,
			ModeCommunityHomeModel model,boolean isMore) {
		super();
		this.httpResult = httpResult;
		this.model = model;
		this.isMore = isMore;
	}

}

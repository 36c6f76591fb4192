/*
 * Event delivering the model returned when more community home data is loaded.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityHomeModel;

/**
 * 社区全景木大模式--对应拉取更多数据
 */
public class GetMoreModeCommunityHomeEvent {

	/**
	 * 请求返回后的信息
	 */
	public ModeCommunityHomeModel model;

	public GetMoreModeCommunityHomeEvent(ModeCommunityHomeModel model) {
		super();
		this.model = model;
	}

}

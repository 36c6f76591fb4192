/*
 * Builds share content for a topic once the user picks a share platform. The share info returned
 * always comes from CommunityShareController for the chosen platform, and the passed baseShareInfo
 * is not used. The switch only picks an analytics event id. For the in-app talk target, it also
 * opens ShareMyTalkActivity when the login and nickname check passes.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityShareController;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.sdk.core.StringUtils;

class TopicDetailActivity$42 implements ShareTypeChoseListener {

	
	TopicDetailActivity$42(TopicDetailActivity activity, TopicModel topicModel) {
		this.activity = activity;
		this.topicModel = topicModel;
	}

	@Override
	public BaseShareInfo onChoose(ShareType platformID, BaseShareInfo baseShareInfo) {
		BaseShareInfo shareInfo = CommunityShareController.getInstance().buildShareInfo(this.topicModel, platformID);
		String eventId = "";
		switch(platformID) {
			case WX_CIRCLES:
				eventId = "";
				break;
			case WX_FRIENDS:
				eventId = "";
				break;
			case QQ_FRIENDS:
				eventId = "";
				break;
			case QQ_ZONE:
				eventId = "";
				break;
			case SINA:
				eventId = "";
				break;
			case SHARE_TALK:
				// When the check fails, the break inside the if is skipped and control reaches the
				// second eventId assignment.
				if(CommunityController.getInstance().checkLoginAndNickName(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.login_if_youwant_something), "设置昵称后才能分享哦")) {
					// A null block gives an empty rank URL.
					String rankUrl = activity.block != null?activity.block.icon2:"";
					ShareMyTalkActivity.startFromTopic(this.activity, this.activity.detailModel.topic, rankUrl, 2);
					eventId = "";
					break;
				}
				eventId = "";
				break;
			default:
				break;
		}

		// The event is sent only when some case set eventId to non-empty text.
		if(!StringUtils.isEmpty(eventId)) {
			YouMentEventUtils.getInstance().sendUmengEvent(this.activity.activity, eventId, -334, null);
		}

		return shareInfo;
	}
	
	final TopicModel topicModel;
	
	final TopicDetailActivity activity;
	
}

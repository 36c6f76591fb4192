/*
 * Handles a tap on a topic's publisher by logging an analytics event and then opening the
 * publisher's profile when the publisher id converts to a positive number. Otherwise, depending on
 * the platform app id, it may show an unknown-publisher toast.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

class TopicDetailActivity$30 implements View.OnClickListener {
	
	TopicDetailActivity$30(TopicDetailActivity activity, TopicModel topicModel) {
		this.activity = activity;
		this.topicModel = topicModel;
	}
	
	@Override
	public void onClick(View v) {
        MobclickAgent.onEvent(activity.getApplicationContext(), "");
        // StringUtils.toInt runs on the id twice, once for this test and once for the jump. An id
        // that yields 0 or less falls through to the platform check, so no profile opens.
        if (StringUtils.toInt(topicModel.publisher.id) > 0){
			CommunityEventDispatcher.getInstance()
					.jumpToPersonActivity(activity.getApplicationContext(), StringUtils.toInt(topicModel.publisher.id),
							1, "", null);

        }else if("1".equals(BeanManager.getUtilSaver().getPlatFormAppId()) || "2".equals(BeanManager.getUtilSaver().getPlatFormAppId()) || "8".equals(BeanManager.getUtilSaver().getPlatFormAppId())){
            // Only these platforms tell the user the publisher is unknown
            ToastUtils.showRes(activity, R.string.unknown_publisher);
        }
    }

    final TopicModel topicModel;

    final TopicDetailActivity activity;
}

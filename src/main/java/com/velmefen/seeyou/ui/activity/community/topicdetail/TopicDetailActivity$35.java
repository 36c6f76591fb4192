/*
 * When tapped, logs an analytics event and opens the pregnancy home through the
 * ICommunityPregnancyStub protocol. It passes a callback that writes any returned text or image
 * into this activity's reply area.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.view.View;

import com.velmefen.seeyou.ui.activity.community.protocolshadow.ICommunityPregnancyStub;
import com.oblatia.framework.biz.util.AnalysisClickAgent;
import com.oblatia.framework.summer.ProtocolInterpreter;

class TopicDetailActivity$35 implements View.OnClickListener {

	TopicDetailActivity$35(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TopicDetailActivity$35$1 callback = new TopicDetailActivity$35$1(this);
		AnalysisClickAgent.onEvent(this.activity, "");
		ProtocolInterpreter.getDefault().create(ICommunityPregnancyStub.class).openPregnancyHome(this.activity, callback);
	}
	
	final TopicDetailActivity activity;
}

/*
 * Behaves like TopicDetailActivity$31: a tap hands the stored video model's video_url to
 * Helper.openUrl, using the activity's application context rather than the activity.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.view.View;

import com.velmefen.seeyou.ui.activity.community.model.TopicVideoModel;
import com.oblatia.app.common.util.Helper;

class TopicDetailActivity$32 implements View.OnClickListener {

	TopicDetailActivity$32(TopicDetailActivity activity, TopicVideoModel videoModel) {
		this.activity = activity;
		this.videoModel = videoModel;
	}

	@Override
	public void onClick(View v) {
		Helper.openUrl(this.activity.getApplicationContext(), this.videoModel.video_url);
	}

	final TopicVideoModel videoModel;
	
	final TopicDetailActivity activity;
}

/*
 * A tap refreshes the topic list by calling the activity's refreshList with false and true.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.view.View;

class TopicDetailActivity$4 implements View.OnClickListener {


	TopicDetailActivity$4(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.refreshList(false, true);
	}
	
	final TopicDetailActivity activity;
    
}

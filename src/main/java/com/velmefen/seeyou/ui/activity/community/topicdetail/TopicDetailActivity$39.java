/*
 * When the dialog it is attached to is cancelled, tells the activity's controller to cancel the
 * reply, passing false.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.DialogInterface;

class TopicDetailActivity$39 implements DialogInterface.OnCancelListener {

	
	TopicDetailActivity$39(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.controller.cancelReply(false);
	}
	
	final TopicDetailActivity activity;
}

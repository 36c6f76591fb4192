/*
 * Focuses the reply box and shows the keyboard, but only while the activity's destroyed flag is
 * false, so a run after teardown does nothing.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.oblatia.sdk.core.DeviceUtils;

class TopicDetailActivity$36 implements Runnable {

	
	TopicDetailActivity$36(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!this.activity.destroyed) {
			this.activity.replyEdit.setFocusableInTouchMode(true);
			this.activity.replyEdit.requestFocus();
			DeviceUtils.showKeyboard(this.activity, this.activity.replyEdit);
		}

	}
	  
	final TopicDetailActivity activity;
}

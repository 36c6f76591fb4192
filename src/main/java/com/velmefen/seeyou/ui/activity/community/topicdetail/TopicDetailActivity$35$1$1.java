/*
 * Runs after text is inserted into the reply box: it shows the keyboard, requests a new layout and
 * moves the cursor to the end of the text, reaching the activity through two owner links.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.oblatia.sdk.core.DeviceUtils;

class TopicDetailActivity$35$1$1 implements Runnable {

	TopicDetailActivity$35$1$1(TopicDetailActivity$35$1 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		DeviceUtils.showKeyboard(this.owner.owner.activity, this.owner.owner.activity.replyEdit);
		this.owner.owner.activity.replyEdit.requestLayout();
		this.owner.owner.activity.replyEdit.setSelection(this.owner.owner.activity.replyEdit.getText().length());
	}
	
	final TopicDetailActivity$35$1 owner;
}

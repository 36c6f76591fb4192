/*
 * Shows the keyboard on the reply box again. The failure path of TopicDetailActivity$40$1 posts it
 * after its computed delay.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.oblatia.sdk.core.DeviceUtils;

class TopicDetailActivity$40$1$1 implements Runnable {


	TopicDetailActivity$40$1$1(TopicDetailActivity$40$1 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		DeviceUtils.showKeyboard(owner.owner.activity, owner.owner.activity.replyEdit);
	}
	 
	final TopicDetailActivity$40$1 owner;
}

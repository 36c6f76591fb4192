/*
 * Opens the photo picker after the 100 ms delay that TopicDetailActivity$37 posts it with,
 * skipping it if the activity has since been marked destroyed.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

class TopicDetailActivity$37$1 implements Runnable {

	
	TopicDetailActivity$37$1(TopicDetailActivity$37 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!this.owner.activity.destroyed) {
			this.owner.activity.openPhotoPicker();
		}
	}
	
	final TopicDetailActivity$37 owner;
}

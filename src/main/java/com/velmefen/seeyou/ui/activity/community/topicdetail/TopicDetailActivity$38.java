/*
 * Toggles the keyboard for the reply area. If pendingFlag is set it hides the keyboard; otherwise
 * it clears the reply target, sets an empty target with index -1 and shows the keyboard on
 * replyEdit.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.oblatia.framework.ui.listener.OnReplyListener;
import com.oblatia.sdk.core.DeviceUtils;

class TopicDetailActivity$38 implements OnReplyListener {


	TopicDetailActivity$38(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(boolean btnIsVisible) {
		if(this.activity.pendingFlag){
			DeviceUtils.hideKeyboard(this.activity);
		}else {
			this.activity.resetReplyTarget();
			this.activity.setReplyTarget("", -1);
			DeviceUtils.showKeyboard(this.activity, this.activity.replyEdit);
		}
	}
	 
	final TopicDetailActivity activity;
	
}

/*
 * Submits a reply that quotes a floor once the reply panel reports the keyboard state. With the
 * keyboard shown, it refuses a second submit while pendingFlag2 is set and shows a please-wait
 * toast. Otherwise it hides the keyboard, sets pendingFlag2 and hands the stored content, ids,
 * quote and image to the controller. With the keyboard hidden, it only dismisses an open progress
 * dialog.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.oblatia.framework.ui.listener.OnReplyListener;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;

class TopicDetailActivity$40 implements OnReplyListener {

	TopicDetailActivity$40(TopicDetailActivity activity, String content, int topicId, int reviewId, int quoteFloor, String quoteReview, String imagePath, int replyMode) {
		this.activity = activity;
		this.content = content;
		this.topicId = topicId;
		this.reviewId = reviewId;
		this.quoteFloor = quoteFloor;
		this.quoteReview = quoteReview;
		this.imagePath = imagePath;
		this.replyMode = replyMode;
	}
	
	@Override
	public void onReply(boolean bIsKeyboardShow) {
		if (bIsKeyboardShow) {
			if (this.activity.pendingFlag2) {
				ToastUtils.show(this.activity, "正在回复中，请稍候");
			} else {
				// startTime is taken before submitReply so the failure handler can measure how
				// long the request took.
				long startTime = System.currentTimeMillis();
				DeviceUtils.hideKeyboard(this.activity);
				this.activity.pendingFlag2 = true;
				this.activity.controller.submitReply(this.activity, this.content, this.topicId, this.reviewId, quoteFloor, quoteReview, imagePath, this.replyMode, TopicDetailController.isDefaultTypeUnreviewed(this.activity.filterBy, this.activity.orderBy), new TopicDetailActivity$40$1(this, startTime));
			}
		} else if (this.activity.progressDialog != null) {
			PhoneProgressDialog.dismiss2(this.activity);
		}

	}
	
	final String content;
	
	final int topicId;
	
	final int reviewId;
	
	final int quoteFloor;
	
	final String quoteReview;
	
	final String imagePath;
	
	final int replyMode;
	
	final TopicDetailActivity activity;

}

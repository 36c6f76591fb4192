package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.oblatia.framework.ui.listener.OnReplyListener;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;

class TopicDetailActivity$41 implements OnReplyListener {


	TopicDetailActivity$41(TopicDetailActivity activity, String text, int anchorId, int page, String nickname, String extra, int flag) {
		this.activity = activity;
		this.text = text;
		this.anchorId = anchorId;
		this.page = page;
		this.nickname = nickname;
		this.extra = extra;
		this.flag = flag;
	}
	
	@Override
	public void onReply(boolean bIsKeyboardShow) {
		if (bIsKeyboardShow) {
			if (this.activity.pendingFlag2) {
				ToastUtils.show(this.activity, "正在回复中，请稍候");
			} else {
				long startTime = System.currentTimeMillis();
				DeviceUtils.hideKeyboard(this.activity);
				this.activity.pendingFlag2 = true;
				this.activity.controller.submitReply(this.activity, this.text, this.anchorId, this.page, -1, this.nickname, this.extra, this.flag, TopicDetailController.isDefaultTypeUnreviewed(this.activity.filterBy, this.activity.orderBy), new TopicDetailActivity$41$1(this, startTime));
			}
		} else if (this.activity.progressDialog != null) {
			PhoneProgressDialog.dismiss2(this.activity);
		}

	}
	
	final String text;
	
	final int anchorId;
	
	final int page;
	
	final String nickname;
	
	final String extra;
	
	final int flag;
	
	final TopicDetailActivity activity;
}

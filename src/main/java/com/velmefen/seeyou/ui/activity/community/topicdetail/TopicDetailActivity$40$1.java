/*
 * Handles the outcome of a reply submitted by TopicDetailActivity$40. Both outcomes clear
 * pendingFlag2, which lets the next submit through, and dismiss the progress dialog if one exists.
 * On success it shows a score toast or a plain toast, resets the reply target and hides the
 * keyboard. Unless isReviewedDate accepts the activity's orderBy, it also appends the returned
 * comments and refreshes the count and the list.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.os.Handler;

import com.velmefen.seeyou.ui.activity.community.dialog.AddScoreToast;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.List;

class TopicDetailActivity$40$1 implements TopicDetailController.OnReplyListenr {

	TopicDetailActivity$40$1(TopicDetailActivity$40 owner, long startTime) {
		this.owner = owner;
		this.startTime = startTime;
	}
	
	@Override
	public void onReplySuccess(List<TopicCommentModel> list, int scoreNum) {
		try {
			this.owner.activity.pendingFlag2 = false;
			if (this.owner.activity.progressDialog != null) {
				PhoneProgressDialog.dismiss2(this.owner.activity);
			}

			if (scoreNum > 0) {
				this.owner.activity.addScoreToast = new AddScoreToast(this.owner.activity, scoreNum, new Handler(),
						1000L);
				this.owner.activity.addScoreToast.show();
			} else {
				ToastUtils.show(this.owner.activity.getApplicationContext(),
						"");
			}

			this.owner.activity.resetReplyTarget();
			DeviceUtils.hideKeyboard(this.owner.activity);
			if (this.owner.activity.emojiLayout != null) {
				this.owner.activity.emojiLayout.reset();
			}

            // The total comes only from the first returned comment. For example, a list of two
            // comments whose first has review_counts "12" sets both total_review and the shown
            // count to 12.
            if(list != null && list.size() > 0){
                if(!TopicDetailController.isReviewedDate(this.owner.activity.orderBy)){
                    this.owner.activity.detailModel.topic.total_review = list.get(0).review_counts;
                    this.owner.activity.setReplyCount(StringUtils.toInt(list.get(0).review_counts));
                    this.owner.activity.detailModel.reviews.addAll(list);
                    this.owner.activity.refreshAdapter();
                    this.owner.activity.updateRecommendMargin();
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onReplyFailed(String errorMsg) {
		this.owner.activity.pendingFlag2 = false;
		if (this.owner.activity.progressDialog != null) {
			PhoneProgressDialog.dismiss2(this.owner.activity);
		}

		// Reopen the keyboard no sooner than 600 ms after the reply was sent
		long delay = System.currentTimeMillis() - this.startTime;
		if (delay > 600L) {
			delay = 0L;
		} else {
			delay = 600L - delay;
		}

		(new Handler()).postDelayed(new TopicDetailActivity$40$1$1(this), delay);
	}

	final long startTime;

	final TopicDetailActivity$40 owner;
}

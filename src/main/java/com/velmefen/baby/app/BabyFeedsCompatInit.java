/*
 * Implements the feeds module's callbacks with injected managers. It counts unread notifications
 * for the current account in a background task, returns the user's unsynced local timelines, and
 * opens the topic detail screen. The four fields are filled by BabyFeedsCompatInit$$InjectAdapter,
 * so an instance must be injected before any method is called.
 */
package com.velmefen.baby.app;

import android.content.Context;

import com.velmefen.baby.common.data.BaseTimeLineModel;
import com.velmefen.baby.feeds.IBabyFeedsJumpListener;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;
import com.velmefen.baby.ui.main.timeaxis.common.TimeLineManager;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.framework.ui.listener.OnMsgCountListener;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BabyFeedsCompatInit implements IBabyFeedsJumpListener {

	@Inject
	AccountManager accountManager;
	@Inject
	MsgManager msgManager;
	@Inject
	TimeLineManager timeLineManager;
	@Inject
	TimeAxisManager timeAxisManager;

	@Override
	public void requestMsgCount(final OnMsgCountListener listener) {
		// The listener is called from inside the submitted task once the count is known, not
		// before submit returns.
		TaskManager.getInstance().submit("query-msg", new Runnable() {
			@Override
			public void run() {
				// Counts only notifications whose is_read flag is false; a null list counts as 0.
				List<BaseNotifyDO> list = msgManager.getNotifyList(accountManager.getAccount2().getUserId());
				int count = 0;
				if (list != null) {
					for (BaseNotifyDO bndo : list) {
						if (!bndo.getIs_read()) {
							count++;
						}
					}
				}
				// The flag is true exactly when count is positive. For example, 3 unread gives (3,
				// true) and none gives (0, false).
				if (count > 0) {
					listener.onMsgCountChanged(count, true);
				} else {
					listener.onMsgCountChanged(count, false);
				}
			}
		});
	}

	@Override
	public List<BaseTimeLineModel> getTimeLineModels(long userId, String token, String appId, int limit) {
		// An empty token returns null rather than an empty list, as does a null result from
		// getUnsyncedTimeLines, so callers must handle null.
		if (StringUtils.isEmpty(token)) {
			return null;
		}
		List<BaseTimeLineModel> list = null;
		List<TimeLineModel> localTimelines=timeLineManager.getUnsyncedTimeLines(userId,token,limit);
		if (localTimelines != null) {
			int size = localTimelines.size();
			// Copied element by element to turn a List<TimeLineModel> into a
			// List<BaseTimeLineModel>, which a cast between generic lists does not allow.
			list = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				list.add(localTimelines.get(i));
			}
		}
		return list;
	}

	@Override
	public void notifyTimeLineData(List<BaseTimeLineModel> list, long userId, String token) {

	}

	@Override
	public void jumpToFeedsPage(Context context, String powerId, int type) {
		TopicDetailActivity.openWithFinishListener(context, String.valueOf(powerId), new TopicDetailActivity.OnActivityFinishListener() {
			@Override
			public void onFinish() {
			}
		});
	}

}

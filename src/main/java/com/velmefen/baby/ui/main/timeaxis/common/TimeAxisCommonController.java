/*
 * Keeps the time axis's local publish queue and timeline store in step with the server. Publish
 * queries, counts and clean-ups go through timeAxisPublishManager, keyed by getTimeJumpOffset(),
 * while timeline rows and cached days go through manager. Network work such as retrying uploads,
 * syncing and deleting moments runs as HttpRunnable tasks via executeTask. Results come back
 * either through upload callbacks that drive UpLoadStatusUtil or through OnSyncFinishListener.
 * When uploads settle or fail, refreshPublishState and cleanTempPublish requeue or drop entries,
 * update the affected moments and delete the cached days those moments fall on.
 */
package com.velmefen.baby.ui.main.timeaxis.common;

import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;
import com.velmefen.baby.ui.main.timeaxis.model.DateTitleModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.publish.TempYuerPublishModel;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishManager;
import com.velmefen.baby.ui.main.timeaxis.publish.YuerPublishModel;
import com.velmefen.baby.ui.util.BabyQiniuUrl;
import com.velmefen.baby.ui.util.PublishNetDefaultChooseUtil;
import com.velmefen.baby.ui.util.UpLoadStatusUtil;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;

public class TimeAxisCommonController extends BabyTimeController {

	private final static String TAG = TimeAxisCommonController.class.getName();

	/**
	 * Store for timeline rows, date titles and cached axis days; it also posts timeline changes to
	 * the server.
	 */
	@Inject
	public TimeAxisManager manager;

	/**
	 * Store of publish and temp-publish entries; the methods here query it with
	 * getTimeJumpOffset() or a key the caller passes.
	 */
	@Inject
	public TimeAxisPublishManager timeAxisPublishManager;

	@Inject
	public TimeAxisCommonController() {
		super();
	}

	public boolean isPublishInProgress() {
		return timeAxisPublishManager.hasUnfinished(getTimeJumpOffset());
	}

	public boolean hasFailedPublish() {
		return timeAxisPublishManager.countFailedPublish(getTimeJumpOffset()) > 0;
	}

	public List<YuerPublishModel> getPublishingList() {
		// Returns publish entries filtered by the status and sync values 2 and 1; syncTimeAxis
		// sends these to the server together with changed moments.
		return timeAxisPublishManager.getPublishByStatusAndSync(getTimeJumpOffset(),
				2, 1);
	}

	/**
	 * Counts publishes by vid, then by the relative path derived from the moment's http url.
	 */
	protected void updateTimeLine(TimeLineModel data) {
		timeAxisPublishManager
				.countPublishByVid(data.getUserId(), data.getBaby_sn(), data.getVid());
		String strFileName = BabyQiniuUrl.toRelativePath(data.getHttpUrl());
		LogUtils.d(TAG, "strFilseName:" + strFileName);
		timeAxisPublishManager.countPublishByFileName(data.getUserId(), data.getBaby_sn(),
				strFileName);
	}

	public int getPublishCount() {
		return timeAxisPublishManager.countSucceededTemp(getTimeJumpOffset());
	}

	public int getPendingCount() {
		return timeAxisPublishManager.countTempByUser(getTimeJumpOffset());
	}

	public List<YuerPublishModel> getPublishList() {
		return getPublishListByBabyId(getTimeJumpOffset());
	}

	/**
	 * Although the parameter is named baby_id, getPublishList passes the jump offset here.
	 */
	public List<YuerPublishModel> getPublishListByBabyId(long baby_id) {
		return timeAxisPublishManager.getUploadingPublish(baby_id);
	}

	public int getUploadingCount() {
		int count = timeAxisPublishManager.countUploadingPublish(getTimeJumpOffset());
		return count;
	}

	public void retryPublish(final List<YuerPublishModel> list) {
		// A null or empty list returns at once, without submitting a task.
		if (list == null || list.size() < 1)
			return;
		executeTask("RePublishEventRequest", new HttpRunnable() {

			@Override
			public void run() {
				try {
					// Each callback first asks whether the manager is idle for this key. Only then
					// is the batch finalised; until that point the state is just set to UPLOADING.
					timeAxisPublishManager.uploadPublishList(getTimeJumpOffset(), list,
							new TimeAxisPublishManager.Publish2QiniuListener() {

								@Override
								public void onSuccess(String qiniu_url,
										YuerPublishModel publishModel) {
									if (timeAxisPublishManager.isIdle(getTimeJumpOffset())) {
										// Temp rows and counts are removed before
										// refreshPublishState handles the failed entries. The
										// final state is FAILED if any failed entries remain for
										// this key, otherwise END.
										timeAxisPublishManager.deleteAllTempAndCount(getTimeJumpOffset());
										refreshPublishState();
										PublishNetDefaultChooseUtil.reset();
										if (getErrorCount() > 0)
											UpLoadStatusUtil.getInstance().setState(
													UpLoadStatusUtil.UploadState.FAILED);
										else
											UpLoadStatusUtil.getInstance().setState(
													UpLoadStatusUtil.UploadState.END);
									} else {
										UpLoadStatusUtil.getInstance().setState(
												UpLoadStatusUtil.UploadState.UPLOADING);
									}
								}

								@Override
								public void onProcess(String path, int progress,
										YuerPublishModel publishModel) {

								}

								@Override
								public void onFail(String filePath, String error,
										YuerPublishModel publishModel) {
									// A failure that settles the batch ends in FAILED, whatever
									// happened to the other entries.
									if (timeAxisPublishManager.isIdle(getTimeJumpOffset())) {
										timeAxisPublishManager.deleteAllTempAndCount(getTimeJumpOffset());
										refreshPublishState();
										PublishNetDefaultChooseUtil.reset();
										UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.FAILED);
									} else {
										UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.UPLOADING);
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.log("发生异常");
					getPendingCount();
					// If starting the upload throws, all entries for this key go through
					// clearAllPublish, which marks them failed and cleans up, and the state goes
					// straight to FAILED.
					clearAllPublish(getTimeJumpOffset());
					PublishNetDefaultChooseUtil.reset();
					UpLoadStatusUtil.getInstance().setState(UpLoadStatusUtil.UploadState.FAILED);
				}
				LogUtils.log("发布结束 等待回调");
			}
		});
	}

	public void markUploading() {
		timeAxisPublishManager.markUploading(getTimeJumpOffset());
	}

	public void clearPublishData() {
		// Only marks the current key's entries as pending through markPending; nothing is deleted
		// here.
		timeAxisPublishManager.markPending(getTimeJumpOffset());
	}

	public int getErrorCount() {
		return timeAxisPublishManager.countFailedPublish(getTimeJumpOffset());
	}

	public List<YuerPublishModel> getYuerPublishList() {
		return getYuerPublishListByBabyId(getTimeJumpOffset());
	}

	public List<YuerPublishModel> getYuerPublishListByBabyId(long falg) {
		return timeAxisPublishManager.getFailedPublish(falg);
	}

	public void clearAllPublish(long baby_id) {
		// Entries are marked failed before the temp rows are removed, so refreshPublishState,
		// which reads the failed list, includes them.
		timeAxisPublishManager.markFailed(baby_id);
		timeAxisPublishManager.deleteAllTempAndCount(baby_id);
		refreshPublishState();
		PublishNetDefaultChooseUtil.reset();
	}

	public void refreshPublishState() {
		List<YuerPublishModel> failedList = getYuerPublishList();
		if (failedList != null && failedList.size() > 0) {
			List<YuerPublishModel> tempModelList = new ArrayList<YuerPublishModel>();
			List<YuerPublishModel> updateList = new ArrayList<YuerPublishModel>();
			HashMap<String, Integer> dateMap = new HashMap<String, Integer>();
			List<TimeLineModel> updateMomentList = new ArrayList<TimeLineModel>();
			for (int i = 0, size = failedList.size(); i < size; i++) {
				YuerPublishModel model = failedList.get(i);
				// 先验证本地文件是否存在
				File file = new File(model.getStrFilePathName());
				// Failed entries are split by whether their local file still exists. For a missing
				// file, the entry goes to insertPublishList, and its moment, if found, is
				// collected for update along with its taken-time day.
				if (file != null && file.exists()) {
					tempModelList.add(model);
				} else {
					updateList.add(model);
					TimeLineModel moment = getTimeLine(model.getUserId(), model.getVid());
					if (moment != null) {
						updateMomentList.add(moment);
						// The map works as a set of days: the value 1 is never read, and a day
						// seen twice is stored once.
						dateMap.put(moment.getBaby_taken_time(), 1);
					}
				}
			}
			if (updateList != null && updateList.size() > 0) {
				timeAxisPublishManager.insertPublishList(updateList);
			}

			// Runs even when no moments were collected, then drops the cached axis for each
			// recorded day under the current key and sn.
			manager.updateTimeLines(updateMomentList);
			deleteTimeAxisByDays(dateMap, getTimeJumpOffset(), getBabySn());

		}

	}

	/**
	 * The lock is held only while the task is submitted; the request body itself runs later inside
	 * the runnable.
	 */
	protected synchronized void syncTimeAxis(final boolean reloadList,
			final OnSyncFinishListener finishListener) {
		executeTask("TimeAxisRequest", new HttpRunnable() {

			@Override
			public void run() {
				// With no grouped timelines stored for this key and sn, this is a first load.
				// Nothing is uploaded, both arrays are null, and only this branch passes the
				// response's error code to handlePowerCode.
				if (manager.getGroupedTimeLines(getTimeJumpOffset(), getBabySn()) == 0) {
					HttpResult response = manager.postTimeLine(getHttpHelper(), getBabySn(), null, null,
							getTimeJumpOffset());
					if (response != null)
						handlePowerCode(response.getErrorCode());
					if (finishListener != null)
						finishListener.onSyncFinish(response, reloadList, null, null);
				} else {
					List<TimeLineModel> momentList = manager.getNeedSyncTimeLines(
							getTimeJumpOffset(), getBabySn());
					JSONArray jsonArray = null;
					JSONArray modifyMomentJsonArray = null;

					List<YuerPublishModel> publishingList = getPublishingList();
					// Publishing entries are converted first. When moments exist, they are passed
					// with that array to appendTimeLinesJson, or with null when nothing was
					// publishing. With moments but no publishing entries, only the moment array is
					// sent.
					if (publishingList != null && publishingList.size() > 0) {
						jsonArray = timeAxisPublishManager.toPublishJson(publishingList, getIdentityId(), getIdentityName());
						modifyMomentJsonArray = jsonArray;
					}

					if (momentList != null && momentList.size() > 0) {
						jsonArray = manager.appendTimeLinesJson(modifyMomentJsonArray, momentList);
					}
					// Unsynced date titles travel in a separate array, which stays null when there
					// are none.
					List<DateTitleModel> dateTitleList = manager.getUnsyncedDateTitles(
							getTimeJumpOffset(), getBabySn());
					JSONArray dateJSONArray = null;
					if (dateTitleList != null && dateTitleList.size() > 0) {
						dateJSONArray = manager.toDateTitleJson(dateTitleList);
					}
					HttpResult response = manager.postTimeLine(getHttpHelper(), getBabySn(), jsonArray,
							dateJSONArray, getTimeJumpOffset());
					// The listener receives the same moment and date-title lists that were sent,
					// with reloadList passed through unchanged.
					if (finishListener != null)
						finishListener.onSyncFinish(response, reloadList, momentList,
								dateTitleList);
				}

			}
		});

	}

	protected void deleteTimeLine(final TimeLineModel item, final OnSyncFinishListener finishListener) {
		// A null item skips the network entirely and reports a null response with an empty list.
		final List<TimeLineModel> momentList = new ArrayList<TimeLineModel>();
		if (item != null) {
			momentList.add(item);
			deleteTimeLines(momentList, finishListener);
		} else {
			if (finishListener != null)
				finishListener.onSyncFinish(null, false, momentList, null);
		}

	}

	protected void deleteTimeLines(final List<TimeLineModel> list, final OnSyncFinishListener finishListener) {
		executeTask("deleTimelineDataRequest", new HttpRunnable() {

			@Override
			public void run() {
				JSONArray jsonArray = null;
				JSONArray dateJSONArray = null;

				if (manager.getGroupedTimeLines(getTimeJumpOffset(), getBabySn()) == 0) {
					// With no grouped timelines yet, the sync timestamp is set to 1 before
					// posting.
					manager.setTimeLineSyncTimestamp(1, getTimeJumpOffset(), getBabySn());
				}
				if (list != null && list.size() > 0) {
					for (TimeLineModel moment : list) {
						// A deletion is sent as an update: each moment is flagged is_delete 1 and
						// stamped with the current time in seconds. This mutates the caller's
						// objects.
						moment.setIs_delete(1);
						moment.setUpdated_at(String.valueOf(BabyTimeUtil
								.currentTimeSecondsGmt8()));
					}
					jsonArray = manager.appendTimeLinesJson(null, list);
				}

				// Date titles waiting to sync ride along with the delete request; reloadList is
				// always false here.
				List<DateTitleModel> dateTitleList = manager.getUnsyncedDateTitles(
						getTimeJumpOffset(), getBabySn());
				if (dateTitleList != null && dateTitleList.size() > 0) {
					dateJSONArray = manager.toDateTitleJson(dateTitleList);
				}
				HttpResult response = manager.postTimeLine(getHttpHelper(), getBabySn(), jsonArray,
						dateJSONArray, getTimeJumpOffset());
				if (finishListener != null)
					finishListener.onSyncFinish(response, false, list, dateTitleList);

			}
		});

	}

	public void cleanTempPublish(long optionalTag) {
		// Unfinished temp entries have their publish rows deleted by vid, and their moments and
		// days are collected. Finished temp entries are then deleted outright and countAllTemp is
		// called.
		List<TempYuerPublishModel> unfinish = timeAxisPublishManager
				.getUnfinishedTemp(optionalTag);
		HashMap<String, Integer> dateMap = new HashMap<String, Integer>();
		List<TimeLineModel> momentList = new ArrayList<TimeLineModel>();

		if (unfinish != null && unfinish.size() > 0) {
			for (int i = 0, size = unfinish.size(); i < size; i++) {
				TempYuerPublishModel model = unfinish.get(i);
				timeAxisPublishManager.deletePublishByVid(model.getUserId(), model.getVid());

				TimeLineModel moment = getTimeLine(model.getUserId(), model.getVid());
				if (moment != null) {
					momentList.add(moment);
					dateMap.put(moment.getBaby_taken_time(), 1);
				}
			}

		}
		List<TempYuerPublishModel> modelList = timeAxisPublishManager
				.getFinishedTemp(optionalTag);

		timeAxisPublishManager.deleteTempList(modelList);
		timeAxisPublishManager.countAllTemp();

		// Moments are updated, and the collected days are dropped under the current jump offset
		// and sn rather than optionalTag.
		manager.updateTimeLines(momentList);
		deleteTimeAxisByDays(dateMap, getTimeJumpOffset(), getBabySn());
	}

	protected TimeLineModel getTimeLine(long user_id, long vid) {
		// Looks the moment up by user, vid and the current baby's sn.
		return manager.getTimeLineByVid(user_id, getBabySn(), vid);
	}

	protected void updateTimeLineUrl(long userId, long vid, String url) {
		manager.deleteTimeLineByVid(userId, vid, url);

	}

	public void deleteTimeAxisByDays(HashMap<String, Integer> resultHashMap, long tag_time,
			String baby_sn) {
		LogUtils.d("dele", "deleTimeAxisInfoByDayMap");
		// A null or empty map does nothing. Only the keys are read, and each one deletes the
		// cached axis entry for that day under the given tag time and sn.
		if (resultHashMap == null || resultHashMap.size() < 1)
			return;
		for (String bt : resultHashMap.keySet()) {
			manager.deleteTimeAxisByKey(tag_time, baby_sn, bt);
		}
	}

	/**
	 * Called from within the submitted task by syncTimeAxis and deleteTimeLines, and directly by
	 * deleteTimeLine when it gets no item. In that last case the response is null and momentList
	 * is empty.
	 */
	public interface OnSyncFinishListener {
		public void onSyncFinish(HttpResult response, boolean reloadList,
				List<TimeLineModel> momentList, List<DateTitleModel> dateTitleList);
	}

}

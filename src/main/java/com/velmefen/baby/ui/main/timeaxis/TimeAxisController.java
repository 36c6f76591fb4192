/*
 * Drives the baby's time axis screen through the inherited manager and timeAxisPublishManager.
 * Most work runs inside executeTask runnables, and results come back as event objects posted on
 * the default EventBus rather than as return values. A typical load calls requestTimeAxis, whose
 * posted load type is the kind queryTimeAxisFromDatabase takes, then reads cached models through
 * queryTimeAxisFromDatabase or queryAllTimeAxisCache. The publishing helpers fold finished
 * publishes into time lines and clear the cached days those publishes touch. Many lookups are
 * passed getTimeJumpOffset() and getBabySn(), so they follow whichever baby the parent currently
 * holds.
 */
package com.velmefen.baby.ui.main.timeaxis;

import android.util.Log;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.data.IdentityDO;
import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.ui.main.timeaxis.common.TimeAxisCommonController;
import com.velmefen.baby.ui.main.timeaxis.model.DateTitleModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.publish.TimeAxisPublishController;
import com.velmefen.baby.ui.main.timeaxis.publish.YuerPublishModel;
import com.velmefen.baby.ui.util.BabyQiniuUploadUtil;
import com.velmefen.baby.ui.util.PublishNetDefaultChooseUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 时间轴操作
 */
@Singleton
public class TimeAxisController extends TimeAxisCommonController {
	/**
	 * Log tag used by the debug lines in requestTimeAxis and updateBabyInfo.
	 */
	static final String TAG = TimeAxisController.class.getName();
	
    @Inject
	public TimeAxisController(){
	}
	
	/**
	 * 保存跳转到的时间轴位置
	 */
	public void updateTimeAxisPosition(int position){
		// Hands the position to the manager under the current baby sn; no event is posted back.
		manager.addUnShowSpecial(getBabySn(), position);
	}
	
	/**
	 * 根据对应的日期戳获取对应的数据下标
	 */
	public int getTimeAxisIndex(long time){
		// The index comes straight from the manager call, looked up by time jump offset, baby sn
		// and the given time.
		return manager.deleteTimeAxisByDay(getTimeJumpOffset(),getBabySn(),time);
	}
	/***
	 * 同步时间轴数据
	 */
	public void loadTimeAxis(boolean refreshBabyInfo){
		// The result goes to the /photos list, which reloads the axis after a sync that brought
		// time lines or day titles; one that brought nothing leaves the list as it is.
		syncTimeAxis(refreshBabyInfo,new OnSyncFinishListener() {
			@Override
			public void onSyncFinish(HttpResult result, boolean hasMore, List<TimeLineModel> timeLines, List<DateTitleModel> dateTitles) {
				// Success is not required here: a non-null result is forwarded whenever the
				// manager reports new data, while clearing the sync marks below waits for success.
				if (result != null && manager.hasSyncBroughtData()) {
					EventBus.getDefault().post(new TimeAxisPublishController.PostTimeLineResultEvent(result));
				}
				// What this sync posted is no longer marked once the server kept it, as in syncMoments.
				if (result != null && result.isSuccess()) {
					manager.setNeedSync(timeLines, 0);
					manager.setDateTitlesSync(dateTitles, 0);
				}
			}
		});
	}
	
	/**
	 * 请求时间轴数据
	 * @param timestamp 回传到结果事件中的时间戳
	 * @param dateStr 请求的日期
	 * @param time 请求的时间
	 */
	public void requestTimeAxis(final long timestamp,final String dateStr,final long time) {
		executeTask("request-time-axis", new HttpRunnable() {
            @Override
            public void run() {
                // Missing baby info leaves sn and birthday as empty strings rather than null, so
                // the request and the parse still run.
                BabyInfoDO babyDO = getBabyInfo();
                String babySn = "";
                String birth = "";
                if (babyDO != null) {
                    babySn = babyDO.getBaby_sn();
                    birth = babyDO.getBirthday();
                }
                LogUtils.d(TAG, "request babySn:" + babySn + ",babyBirthday:" + birth);
                // The own-baby flag is sent as the string 1 or 0.
                HttpResult result = manager.getTimeLineHomepage(getHttpHelper(), babySn,String.valueOf(isOwnBaby()? 1 : 0),dateStr,time);
                List<TimeAxisModel> mlis = manager.parseHomepageData(result,time,getTimeJumpOffset(),babySn,birth);
                // A null parse result means NET_FAILED, a non-empty list means NET_SUCCESS with
                // its size as count, and an empty list keeps NET_EMPTY_DATA with count 0.
                TimeAxisLoadType type = TimeAxisLoadType.NET_EMPTY_DATA;
                int count = 0;
                if (mlis == null){
                    type = TimeAxisLoadType.NET_FAILED;
                }else if (mlis.size() > 0){
                    type = TimeAxisLoadType.NET_SUCCESS;
                    count = mlis.size();
                }
				// An empty current baby sn overrides the type with NET_EMPTY_DATA but keeps the
				// count, so 5 parsed models with no sn post NET_EMPTY_DATA and 5. The caller's
				// timestamp is echoed back so the subscriber can tell which request this answers.
				EventBus.getDefault().post(new LoadTimeAxisResult(timestamp,StringUtil.isEmpty(getBabySn()) ? TimeAxisLoadType.NET_EMPTY_DATA : type,count));
            }
        });
	}
	
	/**
	 * Result posted by requestTimeAxis; time holds the caller's timestamp, not the requested time.
	 */
	public static class LoadTimeAxisResult{
		public long time;
		public TimeAxisLoadType loadType;
		public int count;
		public LoadTimeAxisResult(long time,TimeAxisLoadType loadType,int count){
			this.loadType = loadType;
			this.time = time;
			this.count = count;
		}
	}
	
	/**
	 * 查询到第一次最新日期的数据
	 */
	public void queryAllTimeAxisCache(final boolean refreshBabyInfo,final boolean refresh) {
		executeTask("GetAllTimeAxisCacheFromDateBase", new HttpRunnable() {
			
			@Override
			public void run() {
				if (refreshBabyInfo) {
					updateBabyInfo();
				}
				// -1L is the same start value that queryTimeAxisFromDatabase uses after a failed
				// first network load.
				List<TimeAxisModel> models = manager.getTimeAxisList(getTimeJumpOffset(), getBabySn(),-1L);
				// hasMore is 1 for a non-empty list and 0 for a null or empty one.
				int hasMore = models != null && models.size()>0?1:0;
				EventBus.getDefault().post(new QueryTimeAxisAllDataEvent(models, hasMore, refresh));
			}
		});
	}
	
	/**
	 * Posted by queryAllTimeAxisCache; refresh is passed through unchanged from the caller.
	 */
	public static class QueryTimeAxisAllDataEvent {
		public List<TimeAxisModel> models;
		public int hasData;
		public boolean refresh = false;
		public QueryTimeAxisAllDataEvent(List<TimeAxisModel> models,int hasData,boolean refresh) {
			this.models = models;
			this.hasData = hasData;
			this.refresh = refresh;
		}
	};
	
	/***
	 * 查询时间轴数据通过接口时间戳
	 * @param time 从time开始查询本地时间轴数据
	 * @param loadType 时间轴网络请求的加载结果
	 * @param refreshBabyInfo 是否更新最新记录中的宝宝信息
	 */
	public void queryTimeAxisFromDatabase(final long time,final TimeAxisLoadType loadType,final boolean refreshBabyInfo) {
		executeTask("GetTimeAxisDataFromDateBaseRequest", new HttpRunnable() {
			@Override
			public void run() {
				// updateBabyInfo runs on this same task thread, so its manager call finishes
				// before the cache is read.
				if (refreshBabyInfo) {
					updateBabyInfo();
				}
				int status = 0;
				List<TimeAxisModel> model = null;
				// A first page (time 0) whose network load failed is read from -1L instead of from
				// 0.
				if(time == 0 && loadType == TimeAxisLoadType.NET_FAILED){
					model = manager.getTimeAxisList(getTimeJumpOffset(), getBabySn(),-1L);
				}else{
					model = manager.getTimeAxisList(getTimeJumpOffset(), getBabySn(), time); 
				}
				// Worked cases: time 0 with NET_FAILED gives -1 even when cached rows exist; time
				// 500 with NET_FAILED and 3 rows gives 1; a null list gives -1 only after
				// NET_FAILED and 0 otherwise; an empty list gives 0.
				if(model == null){
					status = loadType == TimeAxisLoadType.NET_FAILED ? -1 : 0;
				}else{
					int count = model.size();
					if(count <= 0){
						status = 0;
					}else{
						status = 1;
						if(loadType == TimeAxisLoadType.NET_FAILED && time == 0){
							status = -1;
						}
					}
				}
				EventBus.getDefault().post(new QueryTimeAxisDataFromDateEvent(model, time, status));
			}
			
		});
	}
	
	/**
	 * 宝宝生日为空，或者距今超过1096天
	 * @return
	 */
	public boolean isBirthdayEmptyOrOverThreeYears() {
		// daysBetween counts from the birthday to now and 1 is added, so a birthday 1096 days ago
		// gives 1097 and returns true, while 1095 days gives 1096 and returns false. An empty
		// birthday returns true before any parsing.
		return StringUtil.isEmpty(getBabyBirthday())
				|| DateUtils.daysBetween(DateUtils.parseCalendar(getBabyBirthday()), Calendar.getInstance()) + 1 > 1096;
	}
	
	public static class QueryTimeAxisDataFromDateBaseEvent {
		public List<TimeAxisModel> models;
		public long time;
		public boolean hasMore;
		public final HttpResult result;

		public QueryTimeAxisDataFromDateBaseEvent(List<TimeAxisModel> models,
				long time, boolean hasMore, HttpResult result) {
			this.models = models;
			this.hasMore = hasMore;
			this.result = result;
		}
	};
	
	/**
	 * Posted by queryTimeAxisFromDatabase with the requested time and the -1, 0 or 1 status it
	 * computed.
	 */
	public static class QueryTimeAxisDataFromDateEvent{
		public List<TimeAxisModel> models;
		public long time;
		public int status;
		public QueryTimeAxisDataFromDateEvent(List<TimeAxisModel> models,
				long time,int status){
			this.models = models;
			this.time = time;
			this.status = status;
		}
	}
	
	/**
	 * 重新获取时间轴数据。
	 */
	public void requestResetTimeAxis(){
		executeTask("resetTimeAxisDateForUpdate", new HttpRunnable() {
			@Override
			public void run() {
				// Reads the whole cache from -1L; unlike the two query methods, it never refreshes
				// baby info first.
				List<TimeAxisModel> models = manager.getTimeAxisList(getTimeJumpOffset(), getBabySn(), -1L);
				EventBus.getDefault().post(new ResetTimeAxisDateForUpdateEvent(models));
			}
			
		});
	}
	
	public static class ResetTimeAxisDateForUpdateEvent{
		public List<TimeAxisModel> models;
		public ResetTimeAxisDateForUpdateEvent(List<TimeAxisModel> models){
			this.models = models;
		}
	}
	
	/**
	 * 根据选择的时间轴，查找对应的下标
	 * @param models
	 * @param time
	 * @return
	 */
	public int findDayIndex(List<TimeAxisModel> models, long time) {
		if (models != null && models.size() > 0) {
			int len = models.size();
			// Both times go through the same Shanghai date format, so only the calendar day
			// matters: 08:00 and 23:00 on one day match. The first matching index wins; null,
			// empty or no match gives -1.
			String nowTimeStr = BabyTimeUtil.formatChineseDateShanghai(time);
			for (int i = 0; i < len; i++) {
				String strTime = BabyTimeUtil.formatChineseDateShanghai(models.get(i).getDay());
				if (nowTimeStr.equals(strTime)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	
	/**
	 * 是否有时间轴数据
	 * @return
	 */
	public boolean hasTimeAxisData() {
		boolean flag = false;
		// Checks synced time lines, then publishes in progress, then unsynced date titles, and
		// stops at the first non-empty source.
		List<TimeLineModel> timelines = manager.getTimeLines(getTimeJumpOffset(), getBabySn());
		if (timelines != null && timelines.size() > 0) {
			flag = true;
		} else {
			List<YuerPublishModel> publishings = getPublishingList();
			if (publishings != null && publishings.size() > 0) {
				flag = true;
			} else {
				List<DateTitleModel> dates = manager.getUnsyncedDateTitles(getTimeJumpOffset(), getBabySn());
				if (dates != null && dates.size() > 0) {
					flag = true;
				}
			}
		}
		return flag;
	}
	/**
	 * 同步还未发布的数据
	 */
	public void syncPublishData() {
		// Publishes reclaimed from the uploading state are retried; a null or empty result means
		// there is nothing to do.
		List<YuerPublishModel> publishes = timeAxisPublishManager.reclaimUploading(getTimeJumpOffset());
		if (publishes != null && publishes.size() > 0) {
			retryPublish(publishes);
		}
	}
	
	/**
	 * 时间轴页面发布中的内容总量
	 * @return
	 */
	public int getPublishCount2() {
		int publishCount = 0;
		// A null list from getPublishList counts as 0.
		List<YuerPublishModel> models = getPublishList();
		if (models != null && models.size() > 0) {
			publishCount = models.size();
		}
		return publishCount;
	}
	
	/**
	 * 获取处于等待上传状态的文件数量
	 * @return
	 */
	public int getUploadCount() {
		// Counts files waiting in the shared upload queue instance, not publishes.
		return BabyQiniuUploadUtil.getInstance(BabyApplication.getContext()).getPendingCount();
	}
	
	final void resetPublishState() {
		// The upload is paused before its queue is cleared, and then the default network choice is
		// reset.
		BabyQiniuUploadUtil.getInstance(BabyApplication.getContext()).pause();
		BabyQiniuUploadUtil.getInstance(BabyApplication.getContext()).clearQueue();// 清除正在上传列表
		PublishNetDefaultChooseUtil.reset();
	}
	
	
	/**
	 * 用户切换时操作
	 * @param userId
	 */
	public void onUserChanged(final long userId) {
		executeTask("doChangedUserJob", new HttpRunnable() {
			@Override
			public void run() {
				// Upload queue state is reset before any publish of userId is examined.
				resetPublishState();
				// Unfinished publishes for the user are cleaned up; otherwise failed uploads are
				// paused and the user's publishes are folded into the time axis.
				if (timeAxisPublishManager.hasUnfinished(userId)) {
					cleanTempPublish(userId);
				} else {
					timeAxisPublishManager.pauseFailedUploads();
					// 统一更新时间轴中的发布中的内容
					List<YuerPublishModel> publishes = new ArrayList<YuerPublishModel>();
					// Both lists are looked up by the user id passed in, and each one is skipped
					// when null.
					List<YuerPublishModel> yuerPublishList = getYuerPublishListByBabyId(userId);
					List<YuerPublishModel> publishList = getPublishListByBabyId(userId);
					if (yuerPublishList != null) {
						publishes.addAll(yuerPublishList);
					}
					if (publishList != null) {
						publishes.addAll(publishList);
					}	
					if (publishes != null && publishes.size() > 0) {
						syncPublishToTimeAxis(publishes);
					}
				}
				// Posted in both branches with a null result, once the switch work has finished.
				EventBus.getDefault().post(new TimeAxisExchangedPublishEvent(null));
			}
		});
	}
	
	/**
	 * 删除时间轴title。
	 * @param models
	 */
	private void deleteDateTitles(List<DateTitleModel> models) {
		if (models != null && models.size() > 0) {
			int len = models.size();
			for (int i = 0; i < len; i++) {
				DateTitleModel model = models.get(i);
				Log.e(TAG, "model.getUserId():" + model.getUserId());
				// Each title is deleted by its date, with user 0L and the current baby sn; the
				// model's user id is only logged.
				manager.deleteDateTitle(model.getDate(), 0L, getBabySn());
			}
		}
	}
	
	/**
	 * 绑定用户到时间轴Title上，并标记为需要同步
	 * @param models
	 * @param userId
	 */
	private List<DateTitleModel> bindDateTitlesToUser(List<DateTitleModel> models, long userId) {
		List<DateTitleModel> dateTitles = new ArrayList<DateTitleModel>();
		if (models != null && models.size() > 0) {
			int len = models.size();
			for (int i = 0; i < len; i++) {
				DateTitleModel model = models.get(i);
				// The given models are changed in place; the returned list is a new list of the
				// same objects, empty for null or empty input, and needSync 1 marks each one for
				// sync.
				model.setUserId(userId);
				model.setNeedSync(1);
				dateTitles.add(model);
			}
		}
		return dateTitles;
	}
	
	/**
	 * 绑定用户到发布数据上
	 * @param publishs
	 * @param userId
	 */
	public List<YuerPublishModel> bindPublishesToUser(List<YuerPublishModel> publishs, long userId) {
		List<YuerPublishModel> publishes = new ArrayList<YuerPublishModel>();
		if (publishs != null && publishs.size() > 0) {
			int len = publishs.size();
			for (int i = 0; i < len; i++) {
				YuerPublishModel publish = publishs.get(i);
				// Same in-place binding as for date titles, but without a sync mark.
				publish.setUserId(userId);
				publishes.add(publish);
			}
		}
		return publishes;
	}
	
	/**
	 * 时间轴页面是否显示发布内容
	 * @return
	 */
	public boolean hasPublishData() {
		return timeAxisPublishManager.hasPendingPublish(getTimeJumpOffset());
	}
	
	/**
	 * 清除发布数据
	 */
	public void clearPublishData2() {
		// Pending publishes are deleted only when no publish is in progress, so an upload that is
		// underway keeps its records.
		if (!isPublishInProgress()) {
			timeAxisPublishManager.deletePendingByUser(getTimeJumpOffset());
		}
	}
	
	/**
	 * 获取时间轴中的所有发布中的内容数据
	 * @return
	 */
	public List<YuerPublishModel> getPublishDataList() {
		// Passes 0L rather than getTimeJumpOffset(), unlike the other publish queries in this
		// class.
		return timeAxisPublishManager.getAllPublish(0L);
	}
	
	/**
	 * 清除已经同步成功的发布数据
	 * @param publishes
	 */
	public void syncPublishToTimeAxis(List<YuerPublishModel> publishes) {
		if (publishes != null && publishes.size() > 0) {
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			List<TimeLineModel> models = new ArrayList<TimeLineModel>();
			int len = publishes.size();
			TimeLineModel model = null;
			YuerPublishModel publish = null;
			for (int i = 0; i < len; i++) {
				publish = publishes.get(i);
				// Each publish is matched to its time line by user id and vid; publishes without a
				// match are still removed below.
				model = getTimeLine(publish.getUserId(), publish.getVid());
				if (model != null) {
					models.add(model);
					// The map only collects distinct taken times, and the value 1 is never read.
					// Three publishes whose two found time lines share one taken time give two
					// models and one key.
					hashMap.put(model.getBaby_taken_time(), 1);
				}
			}
			// Order: the publishes are dropped, the matched time lines are saved, and then the
			// cached axis entries for the touched days are deleted.
			timeAxisPublishManager.removePublishes(publishes);
			manager.updateTimeLines(models);
			deleteTimeAxisByDays(hashMap, getTimeJumpOffset(), getBabySn());
		}
	}
	
	/**
	 * 合并需要合并的发布内容
	 */
	private int mergePublishData() {
		// Failed uploads are paused before gathering the uploading publishes and those matching
		// status 2 with sync 1.
		timeAxisPublishManager.pauseFailedUploads();
		List<YuerPublishModel> publishes = new ArrayList<YuerPublishModel>();
		List<YuerPublishModel> upoads = timeAxisPublishManager.getUploadingPublish(getTimeJumpOffset());
		List<YuerPublishModel> terminals = timeAxisPublishManager.getPublishByStatusAndSync(getTimeJumpOffset(), 2, 1);
		if (upoads != null) {
			publishes.addAll(upoads);
		}
		if (terminals != null) {
			publishes.addAll(terminals);
		}
		syncPublishToTimeAxis(publishes);
		// The count includes publishes that had no matching time line.
		return publishes != null ? publishes.size() : 0; 
	}
	
	/**
	 * 获取还未上传的数据的条数
	 * @return
	 */
	public int getUnsyncCount() {
		return timeAxisPublishManager.countUploadingTemp(getTimeJumpOffset());
	}
	
	public static class PermissionChangedEvent {
		public String key;
		public int value;
		public boolean enabled;

		public PermissionChangedEvent(String key, int value, int enabled) {
			this.key = key;
			this.value = value;
			// Any positive int means enabled; 0 or a negative value means disabled.
			this.enabled = enabled > 0;
		}
	}
	
	public static class TimeAxisEvent {
		public HttpResult result = null;
		public boolean success = false;
		public TimeAxisEvent(HttpResult result, boolean success) {
			this.result = result;
			this.success = success;
		}
	}
	
	public static class TimeAxisExchangedPublishEvent {
		public HttpResult result = null;
		public TimeAxisExchangedPublishEvent(HttpResult result) {
			this.result = result;

		}
	}
	
	 /**
	 * 获取宝宝生日描述
	 * @return
	 */
	public String getBornDayDescription(){
		return formatBornDay(getBabyBirthday());
	}
	
	/**
	 * 格式化宝宝生日。
	 * @param babyBirthday
	 * @return
	 */
	public String formatBornDay(String babyBirthday){
		// The age is formatted from the dash-format birthday up to the current moment.
		return BabyBronDayUtil.getInstance().formatAge(BabyBronDayUtil.parseDashDate(babyBirthday), BabyBronDayUtil.now());
	}
	
	protected void updateBabyInfo() {
		BabyInfoDO babyDO = getBabyInfo();
		// As in requestTimeAxis, missing baby info falls back to an empty sn and birthday before
		// the manager call.
		String babySn = "";
		String birth = "";
		if (babyDO != null) {
			babySn = babyDO.getBaby_sn();
			birth = babyDO.getBirthday();
		}
		LogUtils.d(TAG, "babySn:" + babySn + ",babyBirthday:" + birth);
		manager.getTimeLineByTakenTime(getTimeJumpOffset(), babySn, birth);
	}	
	
	/***
	 * 计数器刷新
	 */
	public void refreshCount() {
		executeTask("countRefresh", new HttpRunnable() {
			@Override
			public void run() {
				// Sends an identity request of type 4 for the current baby and identity on the
				// task thread. Nothing is posted, and any exception from isSuccess is only
				// printed.
				IdentityDO identityDO = new IdentityDO();
				identityDO.baby_sn = getBabySn();
				identityDO.identity_id = getIdentityId();
				identityDO.type = 4;
				HttpResult result = manager.manageIdentity(getHttpHelper(), identityDO);
				if (result != null) {
					try {
						result.isSuccess();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
	}
	
	/**
	 * 获取时间轴标题。
	 * @return
	 */
	public String getTimeAxisTitle(){
		return manager.getLastTakenDate(getTimeJumpOffset(),getBabySn());
	}
	
	
	/**
	 * 获取用户最近更新时间
	 * @return
	 */
	public long getLatestTime(){
		// Returns the manager's last id for this offset and baby.
		return manager.getLastId(getTimeJumpOffset(),getBabySn());
	}
	
	/**
	 * 获取用户最近更新日期
	 * @return
	 */
	public String getLatestDate(){
		return manager.getDbLastTakenDate(getTimeJumpOffset(),getBabySn());
	}
	
	/**
	 * requestTimeAxis produces only the three NET_ values, and queryTimeAxisFromDatabase treats
	 * NET_FAILED specially.
	 */
	public enum TimeAxisLoadType {
		LOCAL_UPDATE,
		NET_SUCCESS,
		NET_EMPTY_DATA,
		NET_FAILED
	}
	
}

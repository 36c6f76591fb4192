/*
 * Backs the found/tools home screen: it loads growth history records for the current user, loads
 * tab configuration from the cache or the network, and answers checks about login, baby data and
 * baby age. Each load method queues a background task that reads through FoundHisManager or
 * FoundManager and posts a FoundEvent, GetYuerCacheDataEvent or GetYuerDataFromNetEvent on the
 * default EventBus. Before either tab event is posted, an everyday entry is placed at the front of
 * a tab menu, unless the baby is past the age limit. RefreshHistoryTask rewrites the stored
 * history: it deletes invalid rows and recomputes the month and growth status of the rest.
 */
package com.velmefen.baby.found.found.controller;

import android.content.Context;
import android.util.Log;

import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.velmefen.baby.found.found.data.FoundHisDo;
import com.velmefen.baby.found.found.data.YuerTabDO;
import com.velmefen.baby.found.found.data.YuerTableItemModel;
import com.velmefen.baby.found.found.manager.FoundHisManager;
import com.velmefen.baby.found.found.manager.FoundManager;
import com.velmefen.baby.found.found.util.DayUtil;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class FoundController extends BabyFoundController {

	/**
	 * This manager holds growth history rows per user, and foundManager holds the cached tab JSON
	 * and the tab request.
	 */
	@Inject
	FoundHisManager manager;

	@Inject
	FoundManager foundManager;
	
	@Inject
	public FoundController() {
	}

	/**
	 * 对登录状态进行判断
	 */
	public boolean isLoggedIn() {
		return accountManager.isLogin();
	}

	public static class FoundEvent {
		public List<FoundHisDo> history;

		public FoundEvent(List<FoundHisDo> history) {
			this.history = history;
		}
	}
	
	public void refreshCacheForFound(){
		// The task posts every history row for the current user. It uses the same task name as
		// refreshHistoryCache.
		this.submitLocalTask("upDataFoundWHForCache", new LoadAllHistoryTask(this));
	}

	/**
	 * The refresh flag is passed through unchanged from loadCacheTabData, and loadTabData always
	 * passes true.
	 */
	public static class GetYuerCacheDataEvent {
		public List<YuerTableItemModel> tabs;
		public boolean refresh;

		public GetYuerCacheDataEvent(final List<YuerTableItemModel> tabs, final boolean refresh) {
			this.tabs = tabs;
			this.refresh = refresh;
		}
	}

	/**
	 * The raw HttpResult is kept so subscribers can check for success; tabs is null when the
	 * request fails or cannot be parsed.
	 */
	public static class GetYuerDataFromNetEvent {
		public List<YuerTableItemModel> tabs;
		public HttpResult result;
		
		public GetYuerDataFromNetEvent(final HttpResult result, final List<YuerTableItemModel> tabs) {
			this.result = result;
			this.tabs = tabs;
		}
	}

	public void loadTabData() {
		this.loadCacheTabData(true);
	}

	public void loadCacheTabData(final boolean refresh) {
		this.submitTask("getCacheTabData", new LoadCachedTabsTask(this, refresh));
	}

	/**
	 *添加“每日育儿” 模块
	 */
	private void addEverydayEntry(final List<YuerTableItemModel> tabs) {
		if (tabs == null) return;
		int modelSize = tabs.size();
		if (modelSize < 1) return;
		// Babies past the age limit get no everyday entry.
		if (isBabyOverLimit()) return;

		YuerTableItemModel firstModel = tabs.get(0);
		if (firstModel == null) return;

		// The entry is inserted in place. If the first model has style 2, the second model gets it
		// only when that model's style is 1; otherwise the first model gets it whatever its style.
		// So styles [2,1] make the second menu [everyday, server items...], styles [2,2] change
		// nothing, and style [1] gives the entry to the first menu.
		if (firstModel.getStyle() == 2) {
			if (modelSize <= 1) return;
			YuerTableItemModel secondModel = tabs.get(1);

			if (secondModel != null) {
				if (secondModel.getStyle() == 1) {
					// A new list is built so the entry comes first; the server's menu list is
					// copied after it rather than modified.
					List<YuerTabDO> menuTabItems = new ArrayList<YuerTabDO>();
					List<YuerTabDO> serverTabItems = secondModel.getMenu();
					menuTabItems.add(createEverydayTab());

					if (serverTabItems != null) {
						menuTabItems.addAll(serverTabItems);
					}

					secondModel.setMenu(menuTabItems);
				}
			}
		} else {
			List<YuerTabDO> menuTabItems = new ArrayList<YuerTabDO>();
			List<YuerTabDO> serverTabItems = firstModel.getMenu();
			menuTabItems.add(createEverydayTab());

			if (serverTabItems != null) {
				menuTabItems.addAll(serverTabItems);
			}

			firstModel.setMenu(menuTabItems);
		}
	}

	// 供后台任务调用
	static void applyEverydayEntry(FoundController controller, List list) {
		// The tab tasks pass raw lists here, and their elements are expected to be
		// YuerTableItemModel.
		controller.addEverydayEntry(list);
	}

	private YuerTabDO createEverydayTab() {
		YuerTabDO em = new YuerTabDO();
		em.setUrl_type(101);
		em.setRed_point(0L);
		em.setName("每日育儿");
		em.setIcon("http://sc.babyalbum.example/apk_home_children_daily.png");
		// The subtitle is filled from a stored string only while the showEverydayTitle flag is
		// true, which is its default; otherwise the comment stays unset.
		if (FileStoreProxy.getBoolean("showEverydayTitle", true)) {
			em.setComment(FileStoreProxy.getString("everyday_baby_title"));
		}
		return em;
	}


	public void requestYuerTabs() {
		this.submitTask("getYuerTabInfoFromServer", new FetchYuerTabsTask(this));
	}
	
	public List<FoundHisDo> getFoundHistory(){
		// Only the records loadUnuploaded returns for the current user id are included.
		return manager.loadUnuploaded(accountManager.getUserId2());
	}
	
	public void refreshHistoryCache(final Context context){
		this.submitLocalTask("upDataFoundWHForCache", new RefreshHistoryTask(this, context));
	}
	
	/**
	 * 获取出生日期
	 */
	public String getBirthday(){
		return babyInfoManager.getBirthday();
	}
	
	/**
	 * 宝宝性别（1男），成长状况按它选标准表
	 */
	public int getBabyAge(){
		// RefreshHistoryTask passes this value as the last argument to getGrowthStatus.
		return babyInfoManager.getBabyGender();
	}

	public boolean shouldShowToolsGuide(int code){
		boolean result = false ;
		// Once isFirstToTools is stored as true, the guide never shows. Otherwise it shows only
		// when code is at least 6 and the home tab path is '/tools': flag false with code 5 gives
		// false, and code 6 with '/tools' gives true.
		result=FileStoreProxy.getBoolean("isFirstToTools",false);
		Log.e("versionName",""+code);

		if(result){
			return false;
		}
		else{
			if(code>=6 && Constant.homeTabPath.equals("/tools")){
				return true;
			}else{
				return false;
			}
		}
	}

	/**
	 * 1096 days is 3 × 365 plus one leap day.
	 */
	private final int maxBabyAgeDays = 1096 ;//3年
	/**
	 * 宝龄是否超出阈值（按3岁算）
	 * @return  true：超出，false：未超出
	 */

	public boolean isBabyOverLimit(){
		boolean result = false ;
		String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		BabyInfoDO bido = this.getBabyInfo();
		int  babyAge = 0 ;
		// Missing or incomplete baby info leaves the result false, whether or not the user is
		// logged in.
		if(!isBabyInfoValid(bido)){ // 未登录 || 非宝宝状态
			if(!isLoggedIn()){ // 未登录
			}
		}
		else{
			if(!StringToolUtils.isNull(bido.getBirthday()) ){//是否是宝宝状态
				// The birthday counts as day 1, so a baby born 1096 days ago gets 1097, which is
				// over 1096 and returns true, while one born 1095 days ago gets 1096 and returns
				// false.
				babyAge =  DateUtils.daysBetween(DateUtils.toCalendar(getBirthday()), Calendar.getInstance()) + 1;
				LogUtils.d("babyAge_day",""+babyAge);
				if(babyAge>0 && babyAge>maxBabyAgeDays){ // 宝宝年龄大于maxBabyAgeDays天
					result = true;

				}
			}
		}
		return result ;
	}

	private static class LoadAllHistoryTask extends HttpRunnable {
		final FoundController controller;

		LoadAllHistoryTask(FoundController controller) {
			super();
			this.controller = controller;
		}

		@Override
		public void run() {
			// Every row for the current user is posted, unlike getFoundHistory, which asks the
			// manager only for unuploaded rows.
			List<FoundHisDo> retList = this.controller.manager.loadAllByUser(this.controller.accountManager.getUserId2());
			EventBus.getDefault().post(new FoundController.FoundEvent(retList));
		}
	}

	private static class LoadCachedTabsTask extends HttpRunnable {
		final FoundController controller;
		final boolean refresh;

		LoadCachedTabsTask(FoundController controller, boolean refresh) {
			super();
			this.controller = controller;
			this.refresh = refresh;
		}

		@Override
		public void run() {
			List tabs = null;
			// An empty cache leaves tabs null; applyEverydayEntry then returns at once and the
			// event carries null.
			String data = this.controller.foundManager.getCache();
			if (!StringToolUtils.isNull(data)) {
				tabs = YuerJSONUtil.getInstance().parseArray(YuerTableItemModel.class, data);
			}
			FoundController.applyEverydayEntry(this.controller, tabs);
			EventBus.getDefault().post(new FoundController.GetYuerCacheDataEvent(tabs, this.refresh));
		}
	}

	private static class FetchYuerTabsTask extends HttpRunnable {
		final FoundController controller;

		FetchYuerTabsTask(FoundController controller) {
			super();
			this.controller = controller;
		}

		@Override
		public void run() {
			List tabs = null;
			HttpResult httpResult = this.controller.foundManager.fetchYuerTabs(this.getHttpHelper());
			if (httpResult != null && httpResult.isSuccess()) {
				tabs = YuerJSONUtil.getInstance().parseArrayResult(YuerTableItemModel.class, httpResult);
			}
			// The cache is rewritten only when a list was parsed, so a failed request keeps the
			// older cached JSON.
			if (tabs != null) {
				String json = YuerJSONUtil.getInstance().toJson(tabs);
				if (!StringUtils.isEmpty(json)) {
					this.controller.foundManager.setCache(json);
				}
			}
			// The everyday entry is added after caching, so the cached JSON holds only the
			// server's tabs and each later load adds the entry again without duplicating it.
			FoundController.applyEverydayEntry(this.controller, tabs);
			EventBus.getDefault().post(new FoundController.GetYuerDataFromNetEvent(httpResult, tabs));
		}
	}

	private static class RefreshHistoryTask extends HttpRunnable {
		final FoundController controller;
		final Context context;

		RefreshHistoryTask(FoundController controller, Context context) {
			super();
			this.controller = controller;
			this.context = context;
		}

		@Override
		public void run() {
			// Rows are rewritten against the current birthday, and nothing is posted when this
			// task finishes.
			List<FoundHisDo> retList = this.controller.manager.loadAllByUser(this.controller.accountManager.getUserId2());
			List<FoundHisDo> foundList = new ArrayList<>();
			String birthday = this.controller.getBirthday();
			long birthTime = 0;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// If the birthday cannot be parsed, birthTime stays 0, so any record dated on or after
			// the epoch passes the date check.
			try {
				birthTime = sdf.parse(birthday).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (retList != null && retList.size() > 0) {
				for (int i = 0; i < retList.size(); i++) {
					FoundHisDo fhd = retList.get(i);
					long curTime = 0;
					try {
						// An unparseable record date leaves curTime 0, so with a valid birthday
						// that record is deleted.
						curTime = sdf.parse(fhd.date).getTime();
					} catch (ParseException e2) {
						e2.printStackTrace();
					}
					// 只保留出生之后的有效记录，其余删除
					if (birthTime <= curTime) {
						if (fhd.worh != 2 || Float.parseFloat(fhd.value) >= 40.0f) {
							fhd.month = DateUtils.monthsBetween(DateUtils.toCalendar(this.controller.getBirthday()), DateUtils.toCalendar(fhd.date));
							// For rows more than 80 months after the birthday, the status is
							// cleared instead of computed.
							if (fhd.month <= 80) {
								fhd.status = DayUtil.getInstance().getGrowthStatus(this.context, fhd.worh, Float.valueOf(fhd.value).floatValue(), fhd.month, this.controller.getBabyAge());
							} else {
								fhd.status = "";
							}
							// Every kept row has isUp reset to 0 before it is saved.
							fhd.isUp = 0;
							foundList.add(fhd);
						} else {
							this.controller.manager.deleteByDate(fhd.date, this.controller.accountManager.getUserId2());
						}
					} else {
						this.controller.manager.deleteByDate(fhd.date, this.controller.accountManager.getUserId2());
					}
				}
				// Saving happens only when the user had at least one row; deleted rows were
				// already removed one by one above.
				this.controller.manager.saveRecords(foundList);
			}
		}
	}
}

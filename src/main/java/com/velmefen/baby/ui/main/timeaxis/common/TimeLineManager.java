/*
 * Stores and reads a baby's photo timeline records in the local database, checks timeline
 * permissions with the server, and prepares records for syncing. Local records are identified by a
 * locally generated vid until the server assigns an id above 0; is_delete hides a record and
 * needSync = 1 marks a synced record with local edits. syncTimeLines reads pending rows, takes
 * picture URLs from the publish records matched by vid, then saves or updates them, while
 * appendTimeLinesJson serialises records for upload.
 */
package com.velmefen.baby.ui.main.timeaxis.common;

import com.velmefen.baby.common.app.API;
import com.velmefen.baby.common.data.EncryptDO;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.common.utils.YuerJSONUtil;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisPowerModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.publish.YuerPublishModel;
import com.velmefen.baby.ui.util.BabyQiniuUrl;
import com.oblatia.framework.biz.push.socket.SocketClientManager;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.database.table.TableUtils;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineManager extends BabyTimeManager {
	@Inject
	public TimeLineManager(){
		super();
	}

	/************** 下面为 请求数据 ********************/

	/**
	 * 权限检查
	 * 
	 * @param passport
	 * @param baby_sn
	 * @return
	 */
	public TimeAxisPowerModel checkPower(HttpHelper httpHelper, long passport,
			String baby_sn, int identity_id) {
		// Stays null if the request fails, the response is unsuccessful, the data is empty or any
		// exception is caught, so callers get null for every kind of failure.
		TimeAxisPowerModel model = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("baby_sn", baby_sn);
			jsonObj.put("identity_id", identity_id);
			// The body carries only baby_sn and identity_id, sent through the inherited request
			// helper.
			JsonRequestParams entity = new JsonRequestParams(
					jsonObj.toString(), null);

			HttpResult result = request(httpHelper,
					API.POST_TIME_LINE_CHECK_POWER.getUrl(),
					API.POST_TIME_LINE_CHECK_POWER.getMethod(), entity);

			if (result != null && result.isSuccess()) {
				JSONObject jo = null;
				try {
					// The successful result is the JSON envelope holding data and mode.
					jo = new JSONObject(result.getResult()
							.toString());

					String data = jo.optString("data");
					int mode = jo.optInt("mode");
					// mode 1 means the data field holds an encrypted string that
					// SocketClientManager decrypts before parsing; any other mode parses it as is.
					if (mode == 1) {
						data = SocketClientManager.getInstance().decrypt(data);
					}

					// An empty data string leaves model null rather than producing an empty
					// permission model.
					if (!StringUtils.isEmpty(data)) {
						YuerJSONUtil jsonUtilFeel = new YuerJSONUtil();
						model = (TimeAxisPowerModel) jsonUtilFeel
								.parseObject(TimeAxisPowerModel.class, data);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return model;
	}

	/************** 下面为 操作数据库的方法 ********************/

	protected TimeLineModel getTimeLineById(long passport, String baby_sn,
			int id) {
		// Looks up by the server-assigned id within one user's baby and, unlike the date queries,
		// also returns deleted records.
		return baseDAO.findFirst(
				TimeLineModel.class,
				Selector.from(TimeLineModel.class)
						.where("userId", "=", passport).and("baby_sn", "=", baby_sn)
						.and("id", "=", id));
	}

	/**
	 * 通过本地生成ID查找记录（记录可能未成功，也可能已经成功查询）
	 * 
	 * @param passport
	 * @param baby_sn
	 * @param ID
	 * @return
	 */
	public TimeLineModel getTimeLineByVid(long passport, String baby_sn, long ID) {
		// vid is the locally generated id, so this finds a record whether or not the server has
		// accepted it yet.
		return baseDAO.findFirst(
				TimeLineModel.class,
				Selector.from(TimeLineModel.class)
						.where("userId", "=", passport).and("baby_sn", "=", baby_sn)
						.and("vid", "=", ID));
	}

	private TimeLineModel getTimeLineByTakenTime(long passport, String baby_sn,
			String takenTime) {
		// Returns the first non-deleted record stored for that baby_taken_time date.
		return baseDAO.findFirst(
				TimeLineModel.class,
				Selector.from(TimeLineModel.class)
						.where("userId", "=", passport).and("baby_sn", "=", baby_sn)
						.and("is_delete", "=", 0)
						.and("baby_taken_time", "=", takenTime));
	}
	
	/**
	 * 获取分页查询的结果
	 */
	public List<TimeLineModel> getTimeLinePage(long passport, String baby_sn,int startIndex,int pageSize){
		// The two limit arguments are offset and count: startIndex 20 with pageSize 10 yields the
		// 21st to 30th non-deleted records, newest taken_at first.
		String sql = "Select * from " 
				+ TableUtils.getTableName(TimeLineModel.class) 
				+ " where userId=? and baby_sn =? and is_delete=0  order By taken_at desc limit ?,?";  
		return this.baseDAO.queryBySql(sql, TimeLineModel.class, 
				new String[]{String.valueOf(passport),baby_sn,String.valueOf(startIndex),String.valueOf(pageSize)});
	}

	/**
	 * 获取未删除的有图片的时光记录列表
	 * 
	 * @param passport
	 * @param baby_sn
	 * @return
	 */
	public List<TimeLineModel> getTimeLines(long passport, String baby_sn) {
		if (StringUtils.isEmpty(baby_sn)) {
			return null;
		} else {
			return baseDAO.findAll(
					TimeLineModel.class,
					Selector.from(TimeLineModel.class)
							.where("userId", "=", passport).and("baby_sn", "=", baby_sn)
							.and("is_delete", "=", 0)
							.orderBy("taken_at", true));
		}
	}

	/**
	 * 返回按时间分组的图片
	 */
	private List<TimeLineModel> getGroupedTimeLines(long passport,
			String baby_sn) {
		if (StringUtils.isEmpty(baby_sn)) {
			return null;
		} else {
			 // Grouping by baby_taken_time yields one row per date, so the list holds one record
			 // for each day that has photos.
			 String sql = "Select * from " 
		              + TableUtils.getTableName(TimeLineModel.class) 
		              + " where userId=? and baby_sn=? and is_delete=0 group by  baby_taken_time order By taken_at desc";  

			 return this.baseDAO.queryBySql(sql,TimeLineModel.class,new String[]{String.valueOf(passport),baby_sn});
		}
	}

	protected List<TimeLineModel> getTimeLinesByDate(long passport,
			String baby_sn, String takenTime) {
		// Caps the result at three records, the newest by taken_at.
		return getTimeLinesByDateWithLimit(passport, baby_sn, takenTime, 3);
	}

	/**
	 * 获取某个日期;上对应的图片；maxCount：最多多少图片数
	 * 
	 * @param passport
	 * @param baby_sn
	 * @param takenTime
	 * @return
	 */
	protected List<TimeLineModel> getTimeLinesByDateWithLimit(long passport,
			String baby_sn, String takenTime, int maxCount) {
		return queryTimeLinesByDateLimit(passport, baby_sn, takenTime, maxCount);
	}

	/**
	 * 获取指定日期的拍照记录列表
	 * 
	 * @param baby_sn
	 * @param takenTime
	 * @return
	 */
	public List<TimeLineModel> getAllTimeLinesByDate(long passport,
			String baby_sn, String takenTime) {
		return queryTimeLinesByDateLimit(passport, baby_sn, takenTime, -1);
	}

	/**
	 * 获取指定日期拍照的数量
	 * 
	 * @param baby_sn
	 * @param takenTime
	 * @return
	 */
	protected int countTimeLinesByDate(long passport, String baby_sn,
			String takenTime) {
		// Counts through the three-record query, so the result never exceeds 3: a date with 5
		// records reports 3.
		List<TimeLineModel> list = this
				.getTimeLinesByDate(passport, baby_sn, takenTime);

		return list != null ? list.size() : 0;

	}

	/**
	 * 获取指定日期 未删除且未同步（id小于1）的记录数量
	 * 
	 * @param baby_sn
	 * @param takenTime
	 * @return
	 */
	protected int countTimeLinesByDateFiltered(long passport, String baby_sn,
			String takenTime) {
		// id below 1 selects records the server has not yet assigned an id to.
		List<TimeLineModel> list = baseDAO
				.findAll(TimeLineModel.class,
						Selector.from(TimeLineModel.class)
								.where("userId", "=", passport)
								.and("baby_sn", "=", baby_sn)
								.and("baby_taken_time", "=", takenTime)
								.and("is_delete", "=", "0")
								.and("id", "<", "1"));
		return list != null ? list.size() : 0;
	}

	private List<TimeLineModel> queryTimeLinesByDateLimit(long passport,
			String baby_sn, String takenTime, int maxCount) {

		String sql;
		// Any maxCount below 1 drops the limit clause: getAllTimeLinesByDate passes -1 to get
		// every record for the date, while 3 produces "limit 0,3".
		if (maxCount < 1) {
			sql = "Select * from " + TableUtils.getTableName(TimeLineModel.class)
					+ " where userId=? and baby_sn =? and is_delete=0 and baby_taken_time =? order By taken_at desc ";
			return this.baseDAO.queryBySql(sql, TimeLineModel.class, new String[] {
					String.valueOf(passport), baby_sn, takenTime });
		} else {
			sql = "Select * from "
					+ TableUtils.getTableName(TimeLineModel.class)
					+ " where userId=? and baby_sn =? and is_delete=0 and baby_taken_time =? order By taken_at desc limit 0,?";
			return this.baseDAO.queryBySql(sql, TimeLineModel.class, new String[] {
					String.valueOf(passport), baby_sn, takenTime,
					String.valueOf(maxCount) });
		}

	}
	
	 /**
	  * 获取分页格式化后的记录
	  */
	public List<TimeLineModel> getTimeLinesByDateOffset(long passport,
			String baby_sn, String takenTime,int limitIndex){
		String sql;
			// Only -1 returns the whole date; any other value opens a fixed 60-row page at that
			// offset, so 60 gives the 61st to 120th records.
			if(limitIndex == -1){
				sql = "Select * from " + TableUtils.getTableName(TimeLineModel.class)
						+ " where userId=? and baby_sn =? and is_delete=0 and baby_taken_time =? order By taken_at desc ";
				return this.baseDAO.queryBySql(sql, TimeLineModel.class, new String[] {
						String.valueOf(passport), baby_sn, takenTime });
			}else{
				sql = "Select * from "
						+ TableUtils.getTableName(TimeLineModel.class)
						+ " where userId=? and baby_sn =? and is_delete=0 and baby_taken_time =? order By taken_at desc limit "+limitIndex+",60";
				return this.baseDAO.queryBySql(sql, TimeLineModel.class, new String[] {
						String.valueOf(passport), baby_sn, takenTime});
			}
	}

	/**
	 * 获取某日期有图片的记录
	 * 
	 * @param baby_sn
	 * @param takenTime
	 * @param maxCount
	 * @return
	 */
	public List<TimeLineModel> getLatestTimeLinesByDate(long passport,
			String baby_sn, String takenTime, int maxCount) {
		// maxCount is written into the SQL text rather than bound as a parameter.
		String sql = "Select * from "
				+ TableUtils.getTableName(TimeLineModel.class)
				+ " where userId=? and baby_sn =? and is_delete=0 and baby_taken_time =? order By taken_at desc limit 0,"
				+ maxCount;
		return this.baseDAO.queryBySql(sql, TimeLineModel.class, new String[] {
				String.valueOf(passport), baby_sn, takenTime });
	}

	/**
	 * 获取未同步到服务器的记录
	 * 
	 * @param passport
	 * @param baby_sn
	 * @param maxCount
	 * @return
	 */
	public List<TimeLineModel> getUnsyncedTimeLines(long passport,
			String baby_sn, int maxCount) {
		// id = 0 selects records not yet accepted by the server; deleted records are included
		// here.
		String sql = "Select * from "
				+ TableUtils.getTableName(TimeLineModel.class)
				+ " where userId=? and baby_sn =? and id=0 order By taken_at desc limit 0,"
				+ maxCount;
		return this.baseDAO.queryBySql(sql, TimeLineModel.class, new String[] {
				String.valueOf(passport), baby_sn });
	}

	/**
	 * 获取某日期，某身份的时光记录列表
	 * 
	 * @param passport
	 * @param baby_sn
	 * @param takenTime
	 * @param identity_id
	 * @return
	 */
	public List<TimeLineModel> getTimeLinesByIdentity(long passport,
			String baby_sn, String takenTime, int identity_id) {
		return baseDAO.findAll(
				TimeLineModel.class,
				Selector.from(TimeLineModel.class)
						.where("userId", "=", passport).and("baby_sn", "=", baby_sn)
						.and("baby_taken_time", "=", takenTime)
						.and("is_delete", "=", 0)
						.and("identity_id", "=", identity_id)
						.orderBy("taken_at", true));
	}

	public int deleteTimeLines(List<TimeLineModel> lst) {
		return this.baseDAO.deleteAll(lst);
	}

	public int updateTimeLines(List<TimeLineModel> lst) {
		// A null or empty list returns 0 without touching the database.
		if (lst != null && lst.size() >= 1) {
			return this.baseDAO.saveAll(lst);
		}
		return 0;
	}

	/**
	 * 根据本地订单号删除记录
	 * 
	 * @param passport
	 * @param ID
	 * @param baby_sn
	 */
	public void deleteTimeLineByVid(long passport, long ID, String baby_sn) {
		baseDAO.delete(TimeLineModel.class,WhereBuilder.create("vid", "=", ID)
				.and("userId", "=", passport)
				.and("baby_sn", "=", baby_sn));
	}

	/**
	 * 更新字段
	 * 
	 * @param info
	 * @param passport
	 * @param baby_sn
	 * @return
	 */
	public int updateTimeLineFields(TimeLineModel info, long passport,
			String baby_sn) {
		int ret = 0;
		// Only is_delete, updated_at and needSync are written, matched by vid, so a record with no
		// server id yet can still be updated.
		ret = baseDAO.update(info,WhereBuilder.create("vid", "=", info.getVid())
				.and("userId", "=", passport)
				.and("baby_sn", "=", baby_sn), "is_delete", "updated_at",
				"needSync");
		return ret;
	}

	public int updateTimeLine(TimeLineModel info, long passport, String baby_sn) {
		// Without a column list, the update writes all of the model's columns to the row matched
		// by vid.
		return baseDAO.update(info,WhereBuilder.create("vid", "=", info.getVid())
				.and("userId", "=", passport)
				.and("baby_sn", "=", baby_sn));

	}

	/**
	 * 批量更新同步时除了ID和httpUrl后外的字段
	 * 
	 * @param lst
	 */
	public void updateSyncFields(List<TimeLineModel> lst) {
		// Writes only the three sync-state columns, so id and httpUrl already stored stay as they
		// are.
		baseDAO.updateAll(lst, new String[] { "is_delete", "updated_at", "needSync" });
	}

	public List<TimeLineModel> getNeedSyncTimeLines(long passport,
			String baby_sn) {
		return baseDAO.findAll(
				TimeLineModel.class,
				Selector.from(TimeLineModel.class)
						.where("userId", "=", passport).and("baby_sn", "=", baby_sn)
						.and("needSync", "=", 1).orderBy("taken_at", true));
	}

	public JSONArray toJsonArray(List<TimeLineModel> lst) {
		// Starts a new array each time.
		return appendTimeLinesJson(null, lst);
	}

	public JSONArray appendTimeLinesJson(JSONArray rootJson,
			List<TimeLineModel> lst) {
		// A null rootJson starts a new array, so callers can either append to an existing array or
		// build a fresh one.
		if (rootJson == null) {
			rootJson = new JSONArray();
		}
		if (lst != null && lst.size() > 0) {
			TimeLineModel model;
			int length = lst.size();
			for (int i = 0; i < length; i++) {
				model = lst.get(i);
				JSONObject jsonCh = new JSONObject();
				try {
					jsonCh.put("picture_url", model.getPicture_url());
					jsonCh.put("is_private", model.getIs_private());
					jsonCh.put("is_delete", model.getIs_delete());
					jsonCh.put("taken_at",model.getTaken_at());
					jsonCh.put("updated_at", model.getUpdated_at());
					// id is sent only for records the server already knows; records without one go
					// out without the key, which marks them as new.
					if (model.getId() > 0) {
						jsonCh.put("id", model.getId());
					}
					jsonCh.put("tag_name", model.getTag_name());
					jsonCh.put("identity_name", model.getIdentity_name());
					jsonCh.put("identity_id", model.getIdentity_id());
				} catch (JSONException e) {
					// If one put fails, the partly filled object is still appended below.
					e.printStackTrace();
				}
				rootJson.put(jsonCh);
			}
		}
		// Logs the whole array after each call, including when nothing was appended.
		LogUtils.d(rootJson.toString());
		return rootJson;
	}

	public void setNeedSync(List<TimeLineModel> lst, int needSync) {
		if (lst != null) {
			for (TimeLineModel model : lst) {
				// The flag is set in memory first because updateAll writes the column values from
				// each model.
				model.setNeedSync(needSync);
			}
			baseDAO.updateAll(lst, new String[] { "needSync" });
		}
	}


	/**
	 * 清除已同步到云端的记录,保留未同步到云端的记录
	 * 
	 * @param passport
	 * @param baby_sn
	 */
	protected void clearSyncedTimeLines(long passport, String baby_sn) {
		// Deletes only rows that have a server id and no pending edits, so unsent records and
		// edits waiting to upload survive a refresh from the server.
		baseDAO.delete(TimeLineModel.class,WhereBuilder.create("userId", "=", passport)
				.and("baby_sn", "=", baby_sn).and("id", ">", "0")
				.and("needSync", "!=", 1));
	}

	/**
	 * 删除已同步到云端的数据（保存本地尚未同步到云端的数据）
	 * 
	 * @param passport
	 * @param baby_sn
	 */
	 public void clearTimeLinesOfDay(long milliSecond,long passport, String baby_sn) {
		// Same rule limited to one day: the millisecond time is formatted with the same helper
		// whose output must equal the stored baby_taken_time string for the row to match.
		baseDAO.delete(TimeLineModel.class,WhereBuilder.create("userId", "=", passport)
				.and("baby_sn", "=", baby_sn).and("id", ">", "0")
				.and("baby_taken_time", "=", BabyTimeUtil.formatChineseDateShanghai(milliSecond))
				.and("needSync", "!=", 1));
	}

	/*************** 下面为 同步数据 ********************************/

	public int syncTimeLines() {
		// Pending rows come from every user and baby, since getPendingTimeLines has no userId or
		// baby_sn filter.
		List<TimeLineModel> upLst = getPendingTimeLines();
		List<TimeLineModel> updateLst = new ArrayList<TimeLineModel>();
		List<TimeLineModel> saveLst = new ArrayList<TimeLineModel>();
		if (upLst != null && upLst.size() > 0) {
			YuerPublishModel pModel;
			for (TimeLineModel model : upLst) {
				if (model.getId() > 0) { // 已同步到服务器的记录，直接使用图片地址
					model.setHttpUrl(model.getPicture_url());
					updateLst.add(model);
				} else { // 未同步的记录，从发布记录中取图片地址
					// A record without a server id takes its URL from the matching publish record,
					// whose stored file name is turned into a full URL.
					pModel = getPublishModelByVid(model.getUserId(),
							model.getBaby_sn(), model.getVid());
					if (pModel != null) {
						model.setHttpUrl(BabyQiniuUrl.toFullUrl(pModel.getStrFileName()));
						updateLst.add(model);
					} else {
						// With no publish record found, the record goes to saveAll instead of
						// getting a URL.
						saveLst.add(model); // 插入新记录
					}
				}
			}
			if (saveLst.size() > 0) {
				// Saves run before URL updates, and their count is not part of the return value.
				saveTimeLinesList(saveLst);
			}
			if (updateLst.size() > 0) {
				// Returns how many rows had httpUrl written; 0 if no record qualified.
				return updateHttpUrls(updateLst);
			}
		}
		return 0;
	}

	private int saveTimeLinesList(List<TimeLineModel> saveLst) {
		return baseDAO.saveAll(saveLst);
	}

	/**
	 * 1. 未同步的数据 2. 已同步的已修改数据
	 * 
	 * @return
	 */
	protected List<TimeLineModel> getPendingTimeLines() {
		// Selects records never accepted by the server (id below 1) plus server records flagged
		// with needSync = 1, across all users; an empty argument array is passed because the SQL
		// has no placeholders.
		String sql = "Select * from " + TableUtils.getTableName(TimeLineModel.class)
				+ " where   id <1 or ( id > 0 and needSync =1 ) ";
		return baseDAO.queryBySql(sql,TimeLineModel.class, new String[] {});
	}

	private int updateHttpUrls(List<TimeLineModel> updateLst) {
		// Writes only the httpUrl column set in syncTimeLines.
		return baseDAO.updateAll(updateLst, new String[] {"httpUrl" });
	}

	protected YuerPublishModel getPublishModelByVid(long passport,
			String babySign, long lViewID) {
		// Publish records use babySign where timeline records use baby_sn, and are linked to them
		// through the shared vid.
		return baseDAO.findFirst(YuerPublishModel.class,
				Selector.from(YuerPublishModel.class)
						.where("userId", "=", passport)
						.and("babySign", "=", babySign)
						.and("vid", "=", lViewID));
	}

	protected YuerPublishModel getPublishModelByFileName(long passport,
			String babySign, String strUrl) {
		// The stored strFileName is compared with the path BabyQiniuUrl.toRelativePath derives
		// from strUrl, not with the URL itself.
		String strFileName = BabyQiniuUrl.toRelativePath(strUrl);
		return baseDAO.findFirst(YuerPublishModel.class,
				Selector.from(YuerPublishModel.class)
						.where("userId", "=", passport)
						.and("babySign", "=", babySign)
						.and("strFileName", "=", strFileName));
	}
}

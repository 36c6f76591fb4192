/*
 * Fetches community rank lists and expert details through CommunityHttpHelper, parses the JSON
 * replies into RankModel, TopicModel and ExpertModel objects, and records per-user display state
 * for rank blocks in FileUtil storage. The two rank-list methods parse the same way: the caller's
 * own entry from "mine" comes first, followed by each element of "experts". No network, status
 * -168 and parse failures show a toast and return null, so callers must treat null as failure. The
 * show records are one list per user that is read, changed and rewritten as a whole on each save.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.rank.expertdetail.ExpertModel;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.supportlib.BeanManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankController {

	/**
	 * Created on first use and shared by every caller of getInstance.
	 */
	private static RankController instance = null;

	private String logTag = "RankController";

	/**
	 * Set by both rank-list methods but not by getExpertDetail, so it reports the latest rank-list
	 * request only.
	 */
	private int lastStatusCode = 0;

	public static RankController getInstance() {
		if (instance == null) {
			instance = new RankController();
		}
		return instance;
	}

	public int getLastStatusCode() {
		return lastStatusCode;
	}

	/**
	 * Returns null after a toast when there is no network, when the status is -168, or when the
	 * JSON is malformed, and an empty list when the reply has no data. For example, a reply with
	 * "mine" and three experts gives a list of four with the caller's entry at index 0.
	 */
	List<RankModel> getRankList(Activity context, int blockId, int cursor) {
		try {
			if (!NetWorkStatusUtil.isNetworkAvailable(context)) {

				Use.showToast(context, context.getString(R.string.sync_network_broken));
				return null;
			}

			HttpResult result = new CommunityHttpHelper().requestRankList(context, blockId, cursor);
			// Recorded before the -168 check, so getLastStatusCode is still correct when this
			// method returns null.
			lastStatusCode = result.statusCode;
			// -168 is reported as a slow network
			if (result.statusCode == -168) {

				Use.showToast(context, context.getString(R.string.sync_network_slow));
				return null;

			}
			List<RankModel> experts = new ArrayList<RankModel>();

			if (result.data != null) {

				JSONObject obj = new JSONObject(result.data);
				// getJSONArray throws when "experts" is absent, so the whole result becomes null
				// even if "mine" is present.
				JSONArray expertArray = obj.getJSONArray("experts");
				// 存在
				RankModel myModel = null;
				if (obj.has("mine")) {
					JSONObject meObj = obj.getJSONObject("mine");
					myModel = new RankModel(meObj);
					// The four URLs are read from the top level of the reply, not from "mine", and
					// only the caller's own entry receives them.
					if (obj.has("level_url")) {
						myModel.levelUrl = obj.getString("level_url");
					}

					if (obj.has("rule_url")) {
						myModel.ruleUrl = obj.getString("rule_url");
					}

					if (obj.has("title_url")) {
						myModel.expertUrl = obj.getString("title_url");
					}

					if (obj.has("score_url")) {
						myModel.scoreUrl = obj.getString("score_url");
					}

					// 赋用户id
					myModel.usrId = BeanManager.getInstance().getUserId(context.getApplicationContext());
				}
				// Inserted at index 0 before the experts are appended, so the caller's row always
				// leads the list when present.
				if (myModel != null) {
					experts.add(0, myModel);
				}

				final int count = expertArray.length();

				for (int i = 0; i < count; i++) {
					// The cast requires every element to be a JSON object; a ClassCastException is
					// not handled by the JSONException catch.
					JSONObject expertItem = (JSONObject) expertArray.get(i);
					experts.add(new RankModel(expertItem));
				}
			}
			return experts;
		} catch (JSONException e) {
			e.printStackTrace();

			Use.showToast(context, context.getString(R.string.sync_network_broken));
			return null;
		}
	}

	/**
	 * Parses exactly like getRankList but requests through requestRankListPaged, passing the
	 * cursor on unchanged.
	 */
	List<RankModel> getRankListPaged(Activity context, int blockId, int cursor) {
		try {
			if (!NetWorkStatusUtil.isNetworkAvailable(context)) {

				Use.showToast(context, context.getString(R.string.sync_network_broken));
				return null;
			}

			HttpResult result = new CommunityHttpHelper().requestRankListPaged(context, blockId, cursor);
			lastStatusCode = result.statusCode;
			// -168 is reported as a slow network
			if (result.statusCode == -168) {

				Use.showToast(context, context.getString(R.string.sync_network_slow));
				return null;

			}
			List<RankModel> experts = new ArrayList<RankModel>();

			if (result.data != null) {

				JSONObject obj = new JSONObject(result.data);
				JSONArray expertArray = obj.getJSONArray("experts");
				// 存在
				RankModel myModel = null;
				if (obj.has("mine")) {
					JSONObject meObj = obj.getJSONObject("mine");
					myModel = new RankModel(meObj);
					if (obj.has("level_url")) {
						myModel.levelUrl = obj.getString("level_url");
					}

					if (obj.has("rule_url")) {
						myModel.ruleUrl = obj.getString("rule_url");
					}

					if (obj.has("title_url")) {
						myModel.expertUrl = obj.getString("title_url");
					}

					if (obj.has("score_url")) {
						myModel.scoreUrl = obj.getString("score_url");
					}

					// 赋用户id
					myModel.usrId = BeanManager.getInstance().getUserId(context.getApplicationContext());
				}
				if (myModel != null) {
					experts.add(0, myModel);
				}

				final int count = expertArray.length();

				for (int i = 0; i < count; i++) {
					JSONObject expertItem = (JSONObject) expertArray.get(i);
					experts.add(new RankModel(expertItem));
				}
			}
			return experts;
		} catch (JSONException e) {
			e.printStackTrace();

			Use.showToast(context, context.getString(R.string.sync_network_broken));
			return null;
		}
	}

	/**
	 * The current user id is appended, so each user has a separate show list.
	 */
	private static final String	showModelFileKey	= "show_model_file";

	/**
	 * Returns null when nothing is stored and an empty list when the read throws; both callers
	 * replace null with an empty list.
	 */
	private List<RankShowModel> loadShowModels(Context context) {
		List<RankShowModel> showModels;
		try {
			showModels = (List<RankShowModel>) FileUtil.readObject(context, showModelFileKey
					+ BeanManager.getInstance().getUserId(context));
		} catch (Exception e) {
			e.printStackTrace();
			showModels = new ArrayList<RankShowModel>();
		}
		return showModels;
	}

	/**
	 * Copies calendarToday and bShowed onto every stored entry with the same strBlockId, or
	 * appends the model when none match, then rewrites the whole list. A stored entry with a null
	 * strBlockId throws at equals; the catch then only logs, and nothing is saved.
	 */
	void saveShowModel(Context context, RankShowModel model) {
		try {
			List<RankShowModel> showModels = loadShowModels(context);

			if (showModels == null) {
				showModels = new ArrayList<RankShowModel>();
			}
			boolean hasBlock = false;
			for (int i = 0; i < showModels.size(); i++) {
				RankShowModel rankShowModel = showModels.get(i);
				if (rankShowModel.strBlockId.equals(model.strBlockId)) {
					// 存在
					rankShowModel.calendarToday = model.calendarToday;
					rankShowModel.bShowed = model.bShowed;

					hasBlock = true;
				}
			}

			if (!hasBlock) {
				Use.log(logTag, "\u52a0\u5165\u7f13\u5b58\uff1a" + showModels.size());
				showModels.add(model);
			}
			Use.log(logTag, "\u7f13\u5b58\u5217\u8868\u5927\u5c0f\u4e3a\uff1a" + showModels.size());
			FileUtil.saveObject(context, showModels, showModelFileKey
					+ BeanManager.getInstance().getUserId(context));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true as soon as a stored entry for the block has a time strictly before
	 * calendarToday; returns false when there is no such entry, the times are equal or later, or
	 * anything throws. Example: stored at 09:00 and called with 10:00 the same day, the difference
	 * is 3600000 ms, so the result is true.
	 */
	boolean isShowedToday(Context context, Calendar calendarToday, String strBlockId) {
		try {
			List<RankShowModel> showModels = loadShowModels(context);

			if (showModels == null) {
				showModels = new ArrayList<RankShowModel>();
			}

			for (int i = 0; i < showModels.size(); i++) {
				RankShowModel showModel = showModels.get(i);
				if (showModel.strBlockId.equals(strBlockId)) {
					// Compares raw milliseconds, not calendar days, so any earlier instant counts.
					if ((calendarToday.getTimeInMillis() - showModel.calendarToday.getTimeInMillis()) > 0) {
						return true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns null on no network, status -168, or an unsuccessful or empty reply; otherwise
	 * returns an ExpertModel holding the "mine" rank entry and one TopicModel for each element of
	 * "data".
	 */
	public ExpertModel getExpertDetail(Context context, int iUserId, int iBlockId, int iCount, String strStartTopicId) {
		ExpertModel expertModel = null;
		if (!NetWorkStatusUtil.isNetworkAvailable(context)) {

			Use.showToastRes(context, R.string.sync_network_broken);
			return expertModel;
		}

		HttpResult result = new CommunityHttpHelper().requestExpertDetail(context, iUserId, iBlockId, iCount, strStartTopicId);
		if (result.statusCode == -168) {

			Use.showToastRes(context, R.string.sync_network_slow);
			return expertModel;

		}
		try {
			if ((result.isSuccess() && !TextUtils.isEmpty(result.data))) {
				// The model is created before parsing, so a failure partway through the topics
				// returns a partly filled model rather than null.
				expertModel = new ExpertModel();

				JSONObject jsonObject = new JSONObject(result.data);

				RankModel rankModel = new RankModel(StringUtil.getJsonObject(jsonObject, "mine"));
				expertModel.rankModel = rankModel;

				JSONArray array = StringUtil.getJsonArray(jsonObject, "data");
				if (array != null && array.length() >= 0) {
					// 添加话题
					for (int i = 0; i < array.length(); i++) {
						TopicModel topicModel = new TopicModel(context, array.getJSONObject(i));
						topicModel.strShowTime = CalendarUtil.formatShowTime(topicModel.strPublishedDate);

						// topic_id and has_image are read again from the raw element after
						// construction and overwrite what the TopicModel constructor set.
						topicModel.strTopicId = StringUtil.getJsonString(array.getJSONObject(i), "topic_id");
						topicModel.hasImage = StringUtil.getJsonBoolean(array.getJSONObject(i), "has_image");
						if (topicModel.hasImage) {
							// When has_image is true, a single empty string is added to
							// listTopicImage.
							topicModel.listTopicImage.add("");
						}
						// master_icon is cleared on every topic's user model.
						topicModel.userModel.master_icon = "";
						expertModel.topics.add(topicModel);
					}

				}

			} else {
				expertModel = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return expertModel;
	}

}

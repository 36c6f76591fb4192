/*
 * Loads the user's own topics and replies from the server, caches the first page of each in a
 * per-user file, and falls back to that cache when offline or when the request fails. It also
 * keeps a per-user file of viewed topic and review id pairs. It deletes a topic on a background
 * task that reports through onNOtDeleteListener. Each cache file name is a fixed prefix plus
 * BeanManager's user id, so accounts on one device keep separate files.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply;

import com.alibaba.fastjson.JSON;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.ThreadUtil;
import com.velmefen.seeyou.util.http.HttpResult;
import com.velmefen.supportlib.BeanManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTopicController {

	private static MyTopicController instance;

	private Context context;

	/**
	 * Keeps the application context rather than the one passed in, so a long-lived instance does
	 * not hold on to an Activity.
	 */
	public MyTopicController(Context context) {
		this.context = context.getApplicationContext();

	}

	/**
	 * Not synchronised; only the first caller's context is used, and later context arguments are
	 * ignored.
	 */
	static MyTopicController getInstance(Context context) {
		if (instance == null) {
			instance = new MyTopicController(context);
		}
		return instance;
	}

	/**
	 * Prefix only; the user id is appended on every read and write.
	 */
	private final String myTopicsFileName = "mypoic_file_name";// 缓存文件名字

	private final String myReplyFileName = "myreply_tpoic_file_name";

	private final String viewRecordFileName = "myreply_tpoic_view_record";

	@SuppressWarnings("unchecked")
	public List<MyTopicModel> loadMyTopics() {
		try {
			List<MyTopicModel> myTopicList = (List<MyTopicModel>) FileUtil.readObject(context, myTopicsFileName
					+ BeanManager.getInstance().getUserId(context));
			if (myTopicList != null) {
				return myTopicList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<MyTopicModel>();
	}

	private void saveMyTopics(List<MyTopicModel> myTopicList) {
		try {
			FileUtil.saveObject(context, myTopicList, myTopicsFileName + BeanManager.getInstance().getUserId(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The context parameter shadows the field: it is used for the network check and request, while
	 * cache reads and writes use the stored application context. An empty sliderUp marks the first
	 * page.
	 */
	List<MyTopicModel> requestMyTopics(Context context, int uid, String sliderUp) {
		List<MyTopicModel> myTopicModels = new ArrayList<MyTopicModel>();
		try {
			if (NetWorkStatusUtil.isNetworkAvailable(context)) {
				HttpResult result = new CommunityHttpHelper().getFeedList(context, uid, sliderUp, 3);
				// Recorded before the success check, so callers can read the status of failed
				// requests too.
				lastResultCode =result.code;
				if (result.isSuccess()) {
					String json = result.content;

					// A successful but empty body returns an empty list and leaves the cache
					// untouched.
					if (StringUtil.isNull(json)) {
						return myTopicModels;
					}
					JSONArray jsonProcessorResult = new JSONArray(json);
					int len = jsonProcessorResult.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonObject = jsonProcessorResult.getJSONObject(i);
						MyTopicModel topicModel = JSON.parseObject(jsonObject.toString(), MyTopicModel.class);
						myTopicModels.add(topicModel);
					}
					// Only a successful first page overwrites the cached list.
					if (TextUtils.isEmpty(sliderUp)) {
						saveMyTopics(myTopicModels);
					}

				} else {
					// Only the first page falls back to the cache; for example, a failed request
					// with sliderUp set returns an empty list.
					if (TextUtils.isEmpty(sliderUp)) {
						myTopicModels = loadMyTopics();
					}
				}
			} else {
				// //没网客户端自动获取缓存
				if (TextUtils.isEmpty(sliderUp)) {
					myTopicModels = loadMyTopics();
				}
			}
		} catch (Exception e) {
			// On a parse error the items read so far are returned and the cache is not rewritten.
			e.printStackTrace();
		}
		return myTopicModels;
	}

	@SuppressWarnings("unchecked")
	public List<MyTopicModel> loadMyReplies() {
		try {
			List<MyTopicModel> myTopicList = (List<MyTopicModel>) FileUtil.readObject(context, myReplyFileName
					+ BeanManager.getInstance().getUserId(context));
			if (myTopicList != null) {
				return myTopicList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<MyTopicModel>();
	}

	private void saveMyReplies(List<MyTopicModel> replyList) {
		try {
			FileUtil.saveObject(context, replyList, myReplyFileName + BeanManager.getInstance().getUserId(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scans the whole stored list; both ids must match, so a record with topic 10 and review 0
	 * does not match topic 10 with review 5.
	 */
	boolean hasViewRecord(int topicId, int reviewId) {
		try {
			List<MyTopicModel> viewedList = loadViewRecords();
			if(viewedList != null && viewedList.size() > 0){
				for (int i = 0; i < viewedList.size(); i++) {
					MyTopicModel topicModel = viewedList.get(i);
					if(topicModel.topic_id ==topicId && topicModel.review_id ==reviewId){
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
	 * Appends without checking for an existing pair, then rewrites the whole file, so one pair can
	 * be stored more than once.
	 */
	void addViewRecord(MyTopicModel newModel) {
		try {
			List<MyTopicModel> viewedList = loadViewRecords();
			if (viewedList == null) {
				viewedList = new ArrayList<MyTopicModel>();
			}
			viewedList.add(newModel);
			FileUtil.saveObject(context, viewedList, viewRecordFileName + BeanManager.getInstance().getUserId(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public List<MyTopicModel> loadViewRecords() {
		try {
			List<MyTopicModel> viewedList = (List<MyTopicModel>) FileUtil.readObject(context, viewRecordFileName
					+ BeanManager.getInstance().getUserId(context));
			if (viewedList != null) {
				return viewedList;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<MyTopicModel>();
	}

	/**
	 * Only requestMyTopics writes this; requestMyReplies leaves it as it was.
	 */
	int lastResultCode;//最后一次请求我的话题列表的状态码

	/**
	 * 获取最新点评
	 */
	List<MyTopicModel> requestMyReplies(Context context, int uid, int offset) {
		// Same flow as requestMyTopics, but an offset of zero or below marks the first page:
		// offset 0 saves or restores the cache, while offset 20 that fails returns an empty list.
		List<MyTopicModel> models = new ArrayList<MyTopicModel>();
		try {
			if (NetWorkStatusUtil.isNetworkAvailable(context)) {
				HttpResult result = new CommunityHttpHelper().getRecentList(context, uid, offset);
				if (result.isSuccess()) {
					String json = result.content;
					if (StringUtil.isNull(json)) {
						return models;
					}

					JSONArray jsonProcessorResult = new JSONArray(json);
					int len = jsonProcessorResult.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonObject = jsonProcessorResult.getJSONObject(i);
						MyTopicModel topicModel = JSON.parseObject(jsonObject.toString(), MyTopicModel.class);
						models.add(topicModel);
					}
					// Only a successful first page replaces the cached replies.
					if (offset <= 0) {
						saveMyReplies(models);
					}

				} else {
					if (offset <= 0) {
						models = loadMyReplies();
					}
				}
			} else {
				// //没网客户端自动获取缓存
				if (offset <= 0) {
					models = loadMyReplies();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return models;
	}

	/**
	 * 刪除 动态
	 */
	void deleteTopic(final Activity context, final String tag_feedId, final int topic_id,
			final onNOtDeleteListener notDeletelistener) {
		// execute sends topic_id and a one-element array holding tag_feedId; its return value is
		// what onResult receives.
		ThreadUtil.runCommunityTask(context.getApplicationContext(), false, "正在删除", new ThreadUtil.ITasker() {

			@Override
			public Object execute() {
				return new CommunityHttpHelper().getBatchDataByType(context, topic_id, new String[] { tag_feedId });
			}

			@Override
			public void onResult(Object o) {
				HttpResult result = (HttpResult) o;
				// A null result or an unsuccessful one reports failure; with no listener, nothing
				// is reported.
				if (result != null && result.isSuccess()) {
					if (notDeletelistener != null) {
						notDeletelistener.onDeleteSuccess();
					}
				} else {
					if (notDeletelistener != null) {
						notDeletelistener.onDeleteFailed();
					}
				}

			}

		});
	}

	/**
	 * 删除结果回调
	 */
	public interface onNOtDeleteListener {
		void onDeleteSuccess();

		void onDeleteFailed();
	}
}

/*
 * Keeps the circle-search history in SharedPreferences as one string joined by a fixed separator,
 * newest first, and loads or caches topic lists for a circle tag. saveHistory and getHistory share
 * that format: saveHistory moves or puts the keyword at the front and writes the whole list back,
 * and getHistory splits the string and returns at most five entries. fetchTopics requests tag
 * topics over HTTP, parses the JSON array into TopicModel objects and strips pinned topics through
 * filterTopTopics. The pinned ids that filterTopTopics records in topTopicIds carry over between
 * calls on the same instance. loadCachedTags and cacheTopics read and write a list in a file keyed
 * by block, tag and the formatted current date.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.community.http.CommunityHttpHelper;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.FileUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.app.common.util.StringUtil;
import com.velmefen.seeyou.util.Use;
import com.velmefen.seeyou.util.http.HttpResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在圈子内搜索
 *
 */
public class SearchInCircleController {
	private static final String TAG = "SearchInCircleController";
	private static final String PREFS_NAME = "search_in_circle";
	private static final String KEY_HISTORY = "history";
	/**
	 * Joins history entries in the stored string; a keyword that contains it splits into several
	 * entries when read back.
	 */
	private static final String SEPARATOR = "--imspider--";
	/**
	 * Only getHistory applies this cap; saveHistory writes the full list without trimming.
	 */
	private static final int MAX_HISTORY = 5;
	private static SearchInCircleController instance;
	private Activity activity;
	/**
	 * Pinned topic ids recorded by the last fetch without a technician; fetches with a technician
	 * reuse them to drop pinned topics.
	 */
	private List<String> topTopicIds=new ArrayList<String>();
	private static final String TAG_CACHE_KEY="search_in_circle_by_tag";

	/**
	 * The first Activity passed is kept for the life of the process; later calls return that
	 * instance and ignore their argument.
	 */
	static SearchInCircleController getInstance(Activity activity) {
		if (instance == null) {
			instance = new SearchInCircleController(activity);
		}
		return instance;
	}

	public SearchInCircleController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * 返回历史记录
	 * 
	 * @return String[]
	 */
	public String[] getHistory() {
		String[] histories = null;
		try {
			SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
			String history = settings.getString(KEY_HISTORY, null);

			String[] array = null;

			if (history != null) {
				array = history.split(SEPARATOR);
			}
			if (array != null) {
				// For seven stored entries, only the first five, which are the newest, are copied;
				// an empty stored string splits into one empty entry.
				if (array.length > MAX_HISTORY) {
					histories = new String[MAX_HISTORY];
					for (int i = 0; i < MAX_HISTORY; i++) {
						histories[i] = array[i];
					}
				} else {
					histories = new String[array.length];
					for (int i = 0; i < array.length; i++) {
						histories[i] = array[i];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return histories;
	}

	/**
	 * 清空历史
	 */
	void clearHistory() {
		// commit writes synchronously, so the getHistory call that follows in the screen already
		// sees the removal.
		activity.getSharedPreferences(PREFS_NAME, 0).edit().remove(KEY_HISTORY).commit();
	}

	/**
	 * 保存历史
	 */
	String saveHistory(String txtKeyword) {
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
		String originStr = settings.getString(KEY_HISTORY, null);

		// With nothing stored, the keyword alone is written.
		if (originStr != null && !originStr.equals("")) {
			// With two or more entries, an earlier copy of the keyword is dropped and the keyword
			// is put first: "b--imspider--a" saving "a" becomes "a--imspider--b".
			if (originStr.indexOf(SEPARATOR) != -1) {
				String[] array = null;

				array = originStr.split(SEPARATOR);

				StringBuilder builder = new StringBuilder();

				List<String> list = new LinkedList<String>(Arrays.asList(array));
				if (list.indexOf(txtKeyword) != -1) {
					list.remove(list.indexOf(txtKeyword));
				}
				list.add(0, txtKeyword);

				for (int i = 0; i < list.size(); i++) {
					if (i < list.size() - 1) {
						builder.append(list.get(i) + SEPARATOR);
					} else {
						builder.append(list.get(i));
					}
				}

				txtKeyword = builder.toString();
			} else if (!txtKeyword.equals(originStr)) {
				txtKeyword += (SEPARATOR + originStr);
			}
		}

		settings = activity.getSharedPreferences(PREFS_NAME, 0);
		settings.edit().putString(KEY_HISTORY, txtKeyword.toString()).commit();

		return txtKeyword.toString();
	}

	/**
	 * 
	 * 得到联想记录
	 * 
	 * @return List<String>
	 */
	public List<String> getSuggestions() {

		// Always returns a new empty list.
		return new ArrayList<String>();
	}

	/**
	 * 加载本地缓存的帖子
	 *
	 * @param context
	 * @param blockID
	 * @param tagID
	 * @return List<TopicModel>
	 */
	@SuppressWarnings("unchecked")
	public List<TopicModel> loadCachedTags(Context context, int blockID,
										   int tagID) {

		List<TopicModel> tps = null;

		try {
			// Returns null when the read throws; the key matches the one cacheTopics builds for
			// the same block, tag and date.
			tps = (List<TopicModel>) FileUtil.readObject(context, TAG_CACHE_KEY + "_"
					+ blockID + "_" + tagID + "_"
					+ CalendarUtil.formatDate(Calendar.getInstance()));


		} catch (Exception e) {
			e.printStackTrace();
		}

		return tps;
	}

	/**
	 * 获取标签tag的新帖子的数据
	 * @param context
	 * @param blockID
	 * @param tagID
	 * @param topicId_next
	 * @param technician
	 * @return
	 */
	public List<TopicModel> fetchTopics(final Context context, final int blockID,
										final int tagID, final int topicId_next, final String technician) {

		List<TopicModel> topicModels = new ArrayList<TopicModel>();

		try {
			// Without a network the empty list is returned; a failure during parsing returns
			// whatever entries were added before it.
			if (NetWorkStatusUtil.isNetworkAvailable(context)) {
				CommunityHttpHelper helper = new CommunityHttpHelper();
				HttpResult result = helper.getTagTopics(
						context.getApplicationContext(), blockID, tagID,
						topicId_next, technician, "", "");

				if (result != null && result.isSuccess()) {
					String data = result.data;

					if (!StringUtil.isNull(data)) {
						JSONArray array = new JSONArray(data);

						TopicModel topic = null;
						JSONObject objectTopic;

						topicModels.clear();
						int length = array.length();

						for (int i = 0; i < length; i++) {
							objectTopic = (JSONObject) array.get(i);

							topic = new TopicModel(context, objectTopic);

							topicModels.add(topic);
						}
						
						// Without a technician the pinned ids on this result are recorded and only
						// later repeats are removed; with one, every topic whose id an earlier
						// call recorded is removed.
						if (TextUtils.isEmpty(technician)) {
							filterTopTopics(topicModels, false);
						}else {
							filterTopTopics(topicModels, true);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return topicModels;
	}

	@SuppressWarnings("unchecked")
	public void cacheTopics(Context context, List<TopicModel> topicModels,
							int blockID, int tagID) {

		if (topicModels != null) {
			try {

				FileUtil.saveObject(context, topicModels, TAG_CACHE_KEY + "_" + blockID
						+ "_" + tagID + "_"
						+ CalendarUtil.formatDate(Calendar.getInstance()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	 private List<TopicModel> filterTopTopics(List<TopicModel> topicModels, boolean isFilterAll) {
	    	try {
				if (topicModels != null) {
					// 是否只记录置顶帖后按普通规则过滤
					if (!isFilterAll) {
						// Recorded ids are replaced only in this mode, so the other mode works on
						// the ids from the last such call.
						topTopicIds.clear();
						// 查询所有置顶贴，并记录
						for (TopicModel topicModel : topicModels) {
							if (topicModel.bTop) {
								topTopicIds.add(topicModel.strTopicId);
								Use.log(TAG, "置顶ID：" + topicModel.strTopicId);
							}
						}
						Use.log(TAG, "获取置顶帖子数目为：" + topTopicIds.size());
					}
			    	
			    	// 去掉置顶帖
			    	for (int i = 0; i < topTopicIds.size(); i++) {
			    		String topTopicId = topTopicIds.get(i);
			    		// Each recorded id removes at most one matching topic, because of the
			    		// break. In the keep mode, a match stays when its index is below the
			    		// number of recorded ids: with two ids, a match at index 0 or 1 stays and
			    		// one at index 5 is removed.
			    		for (int j = 0; j < topicModels.size(); j++) {
			    			// 带搜索词时把所有的置顶帖都过滤掉
			    			if (isFilterAll) {
			    				if (topTopicId.equals(topicModels.get(j).strTopicId)) {
			    					topicModels.remove(j);
			    					Use.log(TAG, "删除2：" + j);
			    					break;
			    				}
							}else {
								// 只过滤置顶贴列表之外重复出现的置顶帖
			    				if (topTopicId.equals(topicModels.get(j).strTopicId) && j > topTopicIds.size() - 1) {
		    						topicModels.remove(j);
		    						Use.log(TAG, "删除：" + j);
		    						break;
			    				}
							}
			    			
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	// The list is changed in place; fetchTopics ignores the return value and returns its
	    	// own reference.
	    	return topicModels;
	    }

}

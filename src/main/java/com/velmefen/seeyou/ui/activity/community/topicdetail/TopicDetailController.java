/*
 * Loads and caches everything a topic detail page shows: the topic, its replies, recommendations,
 * hot reviews and forum block header. Requests run as background tasks, and their results are
 * posted as EventBus events rather than returned. One shared instance owns the three topic and
 * comment databases. openDatabases opens them lazily, and closeDatabases or resetDatabases shuts
 * them. The filterBy string, through getCommentType, decides whether the all-replies table or the
 * owner-only table is read or written. When the network body is missing, loadTopicDetail falls
 * back to cached rows, and loadTopicFromCache rebuilds a page from a per-user record. Replies go
 * through submitReply, which may upload an image first, then runs a ReplyTask whose outcome
 * reaches an OnReplyListenr.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velmefen.p_socket.SocketController;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseController;
import com.velmefen.seeyou.ui.activity.community.db.topic_comment_db.TopicCommentDatabase;
import com.velmefen.seeyou.ui.activity.community.db.topic_comment_db.TopicCommentLouzhuDatabase;
import com.velmefen.seeyou.ui.activity.community.db.topic_db.TopicInDetailDatabase;
import com.velmefen.seeyou.ui.activity.community.event.CancleCollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.CollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityHttpEvent;
import com.velmefen.seeyou.ui.activity.community.event.FollowupTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailCacheEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicDetailEvent;
import com.velmefen.seeyou.ui.activity.community.event.ReportTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.manager.TopicDetailHotReviewManager;
import com.velmefen.seeyou.ui.activity.community.manager.TopicDetailRecommendManager;
import com.velmefen.seeyou.ui.activity.community.manager.TopicDetailRecordManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailHotReviewDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecommendDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecordDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRefModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicReplyResult;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.http.LingganDataWrapper;
import com.oblatia.framework.biz.util.imageuploader.ImageUploadListener;
import com.oblatia.framework.biz.util.imageuploader.ImageUploader;
import com.oblatia.framework.biz.util.qiniu.UnUploadPicModel;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers share the one instance from getInstance, so the databases, the pending reply task, its
 * listener and the uploaded-image list are shared across every topic screen that uses it.
 */
public class TopicDetailController extends CommunityBaseController {
	
	/**
	 * Null until openDatabases or resetDatabases runs; the topic helpers below silently skip their
	 * work while it is null.
	 */
	TopicInDetailDatabase topicInDetailDatabase;
	/**
	 * Used only when getCommentType gives TYPE_DEFAULT; the comment helpers call it without a null
	 * check, so openDatabases must run first.
	 */
	private TopicCommentDatabase topicCommentDatabase;// 话题评论
	/**
	 * Used only when filterBy is "owner"; replies loaded with the image filter are stored in
	 * neither table.
	 */
	private TopicCommentLouzhuDatabase louzhuCommentDatabase;// 话题楼主里评论
	/**
	 * Listener of the reply in flight; submitReply replaces it, and cancelReply may notify it once
	 * before dropping it.
	 */
	private OnReplyListenr replyListener;
	/**
	 * 网络管理类
	 */
	CommunityHttpManager httpManager;
	/**
	 * 话题记录管理类
	 */
	TopicDetailRecordManager recordManager;
	/**
	 * 话题推荐信息管理类
	 */
	TopicDetailRecommendManager recommendManager;
	/**
	 * 话题热门动态管理类
	 */
	private TopicDetailHotReviewManager hotReviewManager;
	/**
	 * 已上传的图片path列表
	 */
	List<String> uploadedImagePaths = new ArrayList<String>();
	/**
	 * The ReplyTask last started by submitReply; a new submission cancels it before replacing it.
	 */
	private ReplyTask replyTask;
	/**
	 * Comment kinds produced by getCommentType; only the default and owner kinds have a cache
	 * table behind them.
	 */
	public static int TYPE_DEFAULT = 0; //默认加载所有回复的
	public static int TYPE_OWNER = 1; //仅看楼主
	public static int TYPE_IMAGE = 2; //仅看图片回复
	
	private static TopicDetailController instance;
	/**
	 * 返回该类的实例
	 */
	public static TopicDetailController getInstance() {
		// Double-checked creation under the class lock, so concurrent first calls end up with one
		// controller.
		if (instance == null) {
			synchronized (TopicDetailController.class) {
				if (instance == null) {
					instance = new TopicDetailController();
				}
			}
		}
		return instance;
	}

	/**
	 * Private, so instances come only from getInstance; each manager is built with the context
	 * held by BeanManager.
	 */
	private TopicDetailController() {
		httpManager = new CommunityHttpManager(BeanManager.getUtilSaver().getContext());
		recordManager = new TopicDetailRecordManager(BeanManager.getUtilSaver().getContext());
		recommendManager = new TopicDetailRecommendManager(BeanManager.getUtilSaver().getContext());
		hotReviewManager = new TopicDetailHotReviewManager(BeanManager.getUtilSaver().getContext());
	}

	/**
	 * Creates each database only while its field is still null, so repeated calls keep the open
	 * ones; if a constructor throws, the error is printed and that field and the ones after it
	 * stay null.
	 */
	public void openDatabases() {
		try {
			if (topicInDetailDatabase == null) {
				topicInDetailDatabase = new TopicInDetailDatabase(BeanManager.getUtilSaver().getContext());
			}
			if(topicCommentDatabase==null){
				topicCommentDatabase = new TopicCommentDatabase(BeanManager.getUtilSaver().getContext());
			}
			if(louzhuCommentDatabase==null){
				louzhuCommentDatabase = new TopicCommentLouzhuDatabase(BeanManager.getUtilSaver().getContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Null or empty gives TYPE_DEFAULT, "image" gives TYPE_IMAGE and "owner" gives TYPE_OWNER; any
	 * other value, for example "reviewed_date", also falls back to TYPE_DEFAULT.
	 */
	public static int getCommentType(String filterBy) {
		if(StringUtils.isEmpty(filterBy)){
			return TYPE_DEFAULT;
		}else if("image".equals(filterBy)){
			return TYPE_IMAGE;
		}else if("owner".equals(filterBy)){
			return TYPE_OWNER;
		}
		return TYPE_DEFAULT;
	}

	/**
	 * True only for the exact string "reviewed_date"; null gives false.
	 */
	public static boolean isReviewedDate(String filterBy) {
		return "reviewed_date".equals(filterBy);
	}

	/**
	 * Reads cached replies from the table matching the filter; returns null for the image filter
	 * and whenever the query throws, so callers must handle null as well as an empty list.
	 */
	public List<TopicCommentModel> loadComments(int topicId, String filterBy) {
		try {
			int commentType = getCommentType(filterBy);
			if(commentType == TYPE_DEFAULT){
				return topicCommentDatabase.queryByTopicId(topicId);
			}else if (commentType == TYPE_OWNER) {
				return louzhuCommentDatabase.queryByTopicId(topicId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Example: (null, null) gives true, (null, "reviewed_date") gives false, and ("owner", null)
	 * gives false.
	 */
	public static boolean isDefaultTypeUnreviewed(String filterBy, String sortBy) {
		return getCommentType(filterBy) == TYPE_DEFAULT && !isReviewedDate(sortBy);
	}

	/**
	 * 保存话题到缓存
	 * 
	 * @param topic
	 */
	public void saveTopicToCache(final TopicModel topic) {
		// A null topic is ignored; otherwise the row with the same numeric id is deleted before
		// the insert, on a background task, so saving a topic twice leaves one row.
		if (topic != null) {
			runBackgroundTask("save-topic-data-to-cache", new Runnable() {
				@Override
				public void run() {
					deleteTopic(StringUtils.toInt(topic.id));
					storeTopic(topic);
				}
			});
		}
	}

	/**
	 * 保存话题回复到缓存
	 * 
	 * @param comments
	 * @param topicId
	 * @param filterBy
	 */
	public void saveCommentsToCache(final List<TopicCommentModel> comments, final int topicId,final String filterBy) {
		runBackgroundTask("saveTopicCommentsDataToCache", new HttpRunnable() {
			@Override
			public void run() {
				// Copies into a fresh list so a null argument becomes empty; with an empty list
				// the delete below still runs and the topic's cached replies for that filter are
				// simply cleared.
				List<TopicCommentModel> weakComments = new ArrayList<TopicCommentModel>();
				if(comments!=null){
					weakComments.addAll(comments);
				}
				// Delete comes before insert so the table holds only the latest reply set for this
				// topic and filter.
				deleteCommentById(topicId, filterBy);
				storeComments(weakComments,filterBy);
			}
		});
	}
	
	/**
	 * With the image filter nothing is written; database exceptions are printed and swallowed, so
	 * a failed write is invisible to the caller.
	 */
	void storeComments(List<TopicCommentModel> comments, String filterBy) {
		try {
			int commentType = getCommentType(filterBy);
			if(commentType == TYPE_DEFAULT){
				topicCommentDatabase.insertAll(comments);
			}
			if (commentType == TYPE_OWNER) {
				louzhuCommentDatabase.insertAll(comments);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * Closes each existing database but keeps the references, so a later openDatabases does not
	 * recreate them; resetDatabases is the path that builds new ones.
	 */
	public void closeDatabases() {
		try {
			if (topicCommentDatabase != null) {
				topicCommentDatabase.closeDatabase();
			}
			if (louzhuCommentDatabase != null) {
				louzhuCommentDatabase.closeDatabase();
			}
			if (topicInDetailDatabase != null) {
				topicInDetailDatabase.closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the table for the given filter is touched; the image filter removes nothing.
	 */
	public void deleteCommentById(int topicId, String filterBy) {
		try {
			int commentType = getCommentType(filterBy);
			if(commentType == TYPE_DEFAULT){
				topicCommentDatabase.deleteByTopicId(topicId);
			}else if (commentType == TYPE_OWNER) {
				louzhuCommentDatabase.deleteByTopicId(topicId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void storeTopic(TopicModel topicModel) {
		if (topicInDetailDatabase != null) {
			topicInDetailDatabase.insert(topicModel);
		}
	}

	/**
	 * 根据id取得话题
	 * 
	 * @param topicId
	 * @return
	 */
	private TopicModel loadTopic(int topicId) {
		if (topicInDetailDatabase != null) {
			return topicInDetailDatabase.queryById(topicId);
		}
		return null;
	}
	
	/**
	 * Returns the database's own update result, or false when the topic table is not open.
	 */
	public boolean setTopicFollowed(int topicId, boolean isFollowed) {
		if (topicInDetailDatabase != null) {
			return topicInDetailDatabase.updateFollowed(isFollowed, topicId);
		}
		return false;
	}

	private void deleteTopic(int topicId) {
		if (topicInDetailDatabase != null) {
			topicInDetailDatabase.deleteById(topicId);
		}
	}

	/**
	 * 请求话题详情——用于话题
	 */
	public void loadTopicDetail(final Activity context,
			final int eventType, final int topicId,
			final long requestId, final String filterBy,
			final String sortBy, final int reviewId,
			final int floor, final boolean mustRefreshBlock) {
		
		// The task name includes requestId. Each normal path posts one event: a CommunityHttpEvent
		// on status 430, a deleted-topic GetTopicDetailEvent on code 13000404, or the full
		// GetTopicDetailEvent otherwise.
		runCommunityTask("load-topic-detail-data-" + requestId, new HttpRunnable() {
			@Override
			public void run() {
				BlockModel blockModel = null;
				TopicDetailModel topicDetailModel = new TopicDetailModel();
				// Stays false unless the server body reports success, and is the success flag the
				// final event carries.
				boolean state = false;
				HttpResult<LingganDataWrapper<TopicDetailModel>> httpResult = httpManager.getTopicDetailAt(getHttpHelper(),
						topicId, filterBy, sortBy, reviewId, floor);
				if (httpResult != null && httpResult.getFailedStatusCode() == 430) {
					EventBus.getDefault().post(new CommunityHttpEvent(eventType, topicId));
					return;
				} else if (httpResult != null && httpResult.getResult() != null) {
					// Purges every local copy tied to the topic: its row, the recommendations
					// stored under it as save id and as topic id, and its hot reviews. It then
					// posts the deleted-topic event and returns.
					if(httpResult.getResult().code == 13000404){ // 话题已删除
						deleteTopic(topicId);
						deleteRecommendsBySaveId(String.valueOf(topicId));
						deleteRecommendsByTopicId(String.valueOf(topicId));
						deleteHotReviews(topicId);
						EventBus.getDefault().post(new GetTopicDetailEvent(requestId,true));
						return;
					}else{
						// A body that is present but unsuccessful leaves state false and posts an
						// empty TopicDetailModel; the cache fallback below runs only when the body
						// itself is missing.
						state = httpResult.getResult().isSuccess();
						if (httpResult.getResult().isSuccess()) {
							if (httpResult.getResult().getData() != null) {
								topicDetailModel = httpResult.getResult().getData();
								// 如果话题在，获取话题推荐
								if(topicDetailModel.topic != null){
									// Each recommendation is stamped with the current user id and
									// this topic id before saving, so saveRecommends later
									// replaces exactly this user's list for this topic.
									if (topicDetailModel.recommend_topic != null && topicDetailModel.recommend_topic.list != null) {
										List<TopicDetailRecommendDO> recommends = new ArrayList<TopicDetailRecommendDO>();
										for (TopicRecommendModel recommendModel : topicDetailModel.recommend_topic.list) {
											TopicDetailRecommendDO recommend = new TopicDetailRecommendDO(recommendModel,
													BeanManager.getUtilSaver().getUserId(context),
													String.valueOf(topicId));
											recommends.add(recommend);
										}
										saveRecommends(recommends, topicId);
									}
									// The block header is resolved only when asked for and only
									// for a positive forum id; the cached header is tried first,
									// and the network only when it has no data.
									if (mustRefreshBlock) {
										int forumId = StringUtils.toInt(topicDetailModel.topic.forum_id);
										if (forumId > 0) {
											CommunityBlockHomeModel model = CommunityCacheManager.getInstance().loadBlockHeader(context.getApplicationContext(), forumId);
											blockModel = model != null ? model.data : null;
											if (blockModel == null) {
												blockModel = fetchBlockHome(context, getHttpHelper(), model, forumId);
											}
										}
									}
								}
							}
						}
					}
				} else {
					// Reached when the request or its body is missing. The page is rebuilt from
					// the cached topic and the replies for the current filter, while state stays
					// false.
					topicDetailModel.topic = loadTopic(topicId);
					topicDetailModel.reviews = loadComments(topicId, filterBy);
				}
				EventBus.getDefault().post(new GetTopicDetailEvent(state, topicDetailModel,blockModel,
						topicId, requestId, reviewId, floor));
			}

		});
	}

	/**
	 * Fetches the forum block and, when it has data, stores it into the cached wrapper, creating
	 * one if none existed. The cache entry is keyed by the returned block's id rather than
	 * forumId. Returns null on any failure.
	 */
	private BlockModel fetchBlockHome(Context context, HttpHelper httpHelper, CommunityBlockHomeModel blockHomeCache, int forumId) {
		BlockModel blockModel = null;
		HttpResult<CommunityBlockHomeModel> httpResult = httpManager.getBlockHome(httpHelper, forumId,false);
		if (httpResult != null && httpResult.isSuccess() && httpResult.getResult() != null) {
			blockModel = httpResult.getResult().data;
			if (blockModel != null) {
				if(blockHomeCache == null){
					blockHomeCache = new CommunityBlockHomeModel();
				}
				blockHomeCache.data = blockModel;
				CommunityCacheManager.getInstance().saveBlockHeader(context.getApplicationContext(), blockModel.id, blockHomeCache);
			}
		}
		return blockModel;
	}
	
	/**
	 * 删除话题热点
	 * @param topicId
	 */
	private void deleteHotReviews(int topicId) {
		hotReviewManager.deleteByTopicId(topicId);
	}
	
	/**
	 * 保存话题热点
	 * @param reviews
	 * @param topicId
	 */
	public void saveHotReviews(final List<TopicDetailHotReviewDO> reviews, final int topicId) {
		// A null list is ignored; otherwise the topic's old hot reviews are deleted before the new
		// ones are stored, so an empty list just clears them.
		if (reviews != null) {
			runBackgroundTask("save-topic-detail-hot-reviews", new Runnable() {
				@Override
				public void run() {
					deleteHotReviews(topicId);
					storeHotReviews(reviews);
				}
			});
		}
	}
	
	/**
	 * Flattens the nested publisher and references objects into JSON strings and tags each row
	 * with the current user id before inserting; loadHotReviews parses those strings back.
	 */
	private void storeHotReviews(List<TopicDetailHotReviewDO> reviews) {
		if (reviews == null || reviews.size()==0) {
			return;
		}
		for (TopicDetailHotReviewDO topicDetailHotReviewDO : reviews) {
			if (topicDetailHotReviewDO.publisher != null) {
				topicDetailHotReviewDO.publisherJSONString = JSON.toJSONString(topicDetailHotReviewDO.publisher);
			}
			if (topicDetailHotReviewDO.references != null) {
				topicDetailHotReviewDO.referencesJSONString = JSON.toJSONString(topicDetailHotReviewDO.references);
			}
			topicDetailHotReviewDO.userId = (long) BeanManager.getUtilSaver().getUserId(BeanManager.getUtilSaver().getContext());
		}
		hotReviewManager.insertAll(reviews);
	}
	/**
	 * 举报话题
	 * 
	 * @param activity
	 * @param topicKey
	 * @param evetType
	 * @param reportContent
	 * @param category
	 */
	public void reportTopic(final Activity activity, final String topicKey, final String evetType, final String reportContent, final int category) {
		// Shows a progress dialog while the request runs, then posts a ReportTopicsEvent carrying
		// the raw HttpResult whether or not it succeeded.
		runTaskWithDialog(activity, "正在举报", "handleReport", "handleReport", new HttpRunnable() {

			public void run() {
				int userId = BeanManager.getUtilSaver().getUserId(activity.getApplicationContext());
				// The category sent is one more than the caller's value, so category 0 goes out as
				// 1.
				HttpResult<?> httpResult = httpManager.reportTopic(getHttpHelper(), topicKey,
						reportContent, category+1, userId );
				EventBus.getDefault().post(new ReportTopicsEvent(httpResult, evetType));
			}
		});
	}

	/**
	 * 上拉加载更多的回复
	 */
	public void loadMoreComments(final int loadingType,final boolean isUserRefresh, final int weak_topicId,
			final long requestId, final String weak_content, final String direction, final int weak_page) {
		// 分页自动加载回复
		runBackgroundTask("getMoreTopicComments", new HttpRunnable() {
			@Override
			public void run() {
				// Type 1 fetches a further page through requestMoreComments, and type 2 fetches a
				// page with hot reviews through requestCommentsPage; any other type posts no
				// event.
				switch (loadingType) {
				case 1:
					// direction is passed on as the sort order, and isUserRefresh is not used on
					// this path.
					requestMoreComments(getHttpHelper(), weak_topicId, requestId,
							weak_page, weak_content, direction,loadingType);
					break;
				case 2: // 请求评论页数
					requestCommentsPage(getHttpHelper(), weak_topicId, requestId,
							weak_page, loadingType,weak_content, direction,isUserRefresh);
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * 请求更多的回复
	 * @param httpHelper
	 * @param topicId
	 * @param requestKey
	 * @param page
	 * @param content
	 * @param sortBy
	 * @param loadingType
	 */
	public void requestMoreComments(HttpHelper httpHelper, int topicId,
			long requestKey,int page, String content,
			String sortBy, int loadingType) {
		// The defaults describe a failed load: no replies, a zero total and is_more true. They are
		// posted unchanged if the response is missing or unsuccessful.
		boolean success = false;
		boolean is_more = true;
		List<TopicCommentModel> topicCommentModels = new ArrayList<TopicCommentModel>();
		int total_count = 0;
		try {
			HttpResult<LingganDataWrapper<TopicDetailModel>> httpResult = httpManager
					.getTopicComments(httpHelper, topicId, sortBy, content, page);
			if (httpResult != null && httpResult.getResult() != null
					&& httpResult.getResult().isSuccess()
					&& httpResult.getResult().data != null) {
				total_count = httpResult.getResult().data.total_review;
				if (httpResult.getResult().data.reviews != null) {
					topicCommentModels.addAll(httpResult
							.getResult().data.reviews);
				}
				is_more = httpResult.getResult().data.is_more;
				success = true;
			}
			// Posted with autoRefresh true and no hot reviews; if an exception is thrown before
			// this point, it is printed and no event is sent.
			EventBus.getDefault().post(new GetTopicCommentEvent(success, topicCommentModels,
							true, loadingType, requestKey, total_count, is_more,
							null));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载跳楼的评论
	 * @param topicId
	 * @param requestKey
	 * @param floor
	 * @param sortBy
	 */
	public void loadJumpFloorComments(final int topicId,final long requestKey,final int floor,final String sortBy) {
		// Always reports loading type 2 together with the requested floor.
		TaskManager.getInstance().submit("get-jump-floor-topic-comments", new HttpRunnable() {
			@Override
			public void run() {
				boolean success = true;
				List<TopicCommentModel> topicCommentModels = new ArrayList<TopicCommentModel>();
				int total_count = 0;
				try {
					HttpResult<LingganDataWrapper<TopicDetailModel>> httpResult = httpManager
							.getJumpFloorComments(getHttpHelper(), topicId, floor, sortBy);
					// success turns false only when the HTTP result itself fails; a failed or
					// empty body still posts success with an empty list and a zero total.
					if (httpResult.isSuccess()) {
						if (httpResult.getResult() != null) {
							if (httpResult.getResult().isSuccess()) {
								if (httpResult.getResult().data != null) {
									total_count = httpResult.getResult().data.total_review;
									if (httpResult.getResult().data.reviews != null) {
										topicCommentModels.addAll(httpResult
												.getResult().data.reviews);
									}
								}
							}
						}
					} else {
						success = false;
					}
					EventBus.getDefault().post(new GetTopicCommentEvent(success, topicCommentModels,floor,2, requestKey, total_count));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 请求评论页数
	 * 
	 * @param requestKey
	 */
	public void requestCommentsPage(HttpHelper httpHelper, int topicId,
			long requestKey, int page, int loadingType, String content,
			String sortBy, boolean autoRefresh) {
		// Same failure defaults as requestMoreComments; here the event also carries autoRefresh as
		// given and the hot reviews.
		boolean success = false;
		boolean is_more = true;
		List<TopicCommentModel> topicCommentModels = new ArrayList<TopicCommentModel>();
		int total_count = 0;
		List<TopicDetailHotReviewDO> hotPlateList = new ArrayList<TopicDetailHotReviewDO>();
		try {
			HttpResult<LingganDataWrapper<TopicDetailModel>> httpResult = httpManager
					.getTopicCommentsPage(httpHelper, topicId, page, content, sortBy, autoRefresh);
			if (httpResult != null && httpResult.getResult() != null
					&& httpResult.getResult().isSuccess()
					&& httpResult.getResult().data != null) {
				total_count = httpResult.getResult().data.total_review;
				if (httpResult.getResult().data.reviews != null) {
					topicCommentModels.addAll(httpResult.getResult().data.reviews);
				}
				is_more = httpResult.getResult().data.is_more;
				success = true;
				// Taken straight from the response and may be null; they are posted but not cached
				// here, since saveHotReviews does that separately.
				hotPlateList = httpResult.getResult().data.hot_reviews;
			}
			EventBus.getDefault().post(new GetTopicCommentEvent(success, topicCommentModels,
					autoRefresh, loadingType, requestKey, total_count,
					is_more, hotPlateList));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Builds one id:algorithm:type entry per model, separated by commas. The id is id for type 0
	 * and item_id for type 1, and other types leave it empty. Example: (type 0, id 12, algorithm
	 * A) and (type 1, item_id 7, algorithm B) give "12:A:0,7:B:1". An empty list gives an empty
	 * string.
	 */
	public static String joinRecommendParams(List<TopicRecommendModel>topicRecommendModels){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i <= topicRecommendModels.size()-1; i++) {
			TopicRecommendModel dd = topicRecommendModels.get(i);
			if(i != 0){
				sb.append(",");
			}
			if(dd.type == 0){
				sb.append(dd.id);
			}else if(dd.type == 1){
				sb.append(dd.item_id);
			}
			sb.append(":");
			sb.append(dd.algorithm);
			sb.append(":");
			sb.append(dd.type);
		}
		return sb.toString();
	}

	/**
	 * 发表回复
	 * 
	 * @param content
	 * @param topicId
	 * @param reviewId
	 * @param quoteReview
	 * @param quoteFloor 引用的楼层
	 * @param imgUrl
	 * @param type
	 * @param isAnonymous
	 */
	private TopicReplyResult postReply(String content, int topicId, int reviewId,
			String quoteReview, int quoteFloor, String imgUrl, int type,boolean isAnonymous) {
		// Returns a result in every case: the server's reply models with the success flag and
		// score, or failure with score 0 if anything throws.
		List<TopicCommentModel> topicCommentModels = new ArrayList<TopicCommentModel>();
		TopicReplyResult replyResult = null;
		try {
			HttpResult<List<TopicCommentModel>> result = httpManager
					.postTopicReply(new HttpHelper(),
							content, topicId, quoteReview, quoteFloor,
							imgUrl, 1, type,isAnonymous);
			// When this header is present and non-empty, it overwrites review_counts on every
			// returned reply.
			String topicReviewCount = null;
			if (result.getEntry() != null
					&& result.getEntry().responseHeaders != null) {
				topicReviewCount = result.getEntry().responseHeaders
						.get("Topic-Review-Count");
			}
			// The parsed header becomes the score handed to onReplySuccess; it stays 0 when the
			// header is absent.
			int score = 0;
			if (result.getEntry() != null
					&& result.getEntry().responseHeaders != null) {
				String scoreString = result.getEntry().responseHeaders
						.get("X-MY-SCORE");
				if (scoreString != null) {
					score = StringUtils.toInt(scoreString);
				}
			}
			if (result.isSuccess()) {
				if (result.getResult() != null) {
					topicCommentModels.addAll(result.getResult());
					for (TopicCommentModel plateModel : topicCommentModels) {
						if (!StringUtils.isEmpty(topicReviewCount)) {
							plateModel.review_counts = topicReviewCount;
						}
					}
				}
			} else {
				// Status 430 also posts a CommunityHttpEvent with reviewId and topicId; the failed
				// result is still returned to the task.
				if (result.getFailedStatusCode() == 430) {
					EventBus.getDefault().post(new CommunityHttpEvent(reviewId, topicId));
				}
			}
			replyResult = new TopicReplyResult(result.isSuccess(), topicCommentModels, score);
		} catch (Exception e) {
			e.printStackTrace();
			replyResult = new TopicReplyResult(false, topicCommentModels, 0);
		}
		return replyResult;
	}

	/**
	 * 找到评论的位置
	 * @param commentModels
	 * @param floor
	 * @return
	 */
	public int findCommentPosition(List<TopicCommentModel> commentModels, int floor) {
		// First looks for a reply whose id equals floor as a string and returns its index. Failing
		// that, it returns the first reply whose numeric id exceeds floor, or else the last index.
		// With ids 3, 5 and 8: floor 5 gives 1, floor 6 gives 2, and floor 9 gives 2. An empty
		// list gives -1.
		boolean hasFind = false; // 找到指定评论
		int target = -1;
		int size = commentModels.size();
		for (int i = 0; i < size; i++) {
			TopicCommentModel commentModel = commentModels.get(i);
			if (String.valueOf(floor).equals(commentModel.id)) {
				target = i;
				hasFind = true;
				break;
			}
		}
		if (!hasFind) { //没找到指定哪一楼
			target = 0;
			boolean largeThanCurFloor = false; // 比当前楼层还要高
			for (int i = 0; i < size; i++) {
				TopicCommentModel commentModel = commentModels.get(i);
				if (StringUtils.toInt(commentModel.id) > floor) {
					largeThanCurFloor = true;
					target = i;
					break;
				}
			}
			if (!largeThanCurFloor) {
				target = size - 1;
			}
		}
		return target;
	}

	/**
	 * 取消回复
	 */
	public void cancelReply(boolean isResponse) {
		// Cancels the running task and forgets the listener; the listener gets an empty failure
		// message only when isResponse is false.
		try {
			if (replyTask != null) {
				replyTask.cancel(true);
				replyTask = null;
			}
			if (replyListener != null) {
				if (!isResponse) {
					replyListener.onReplyFailed("");
				}
				replyListener = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void submitReply(final Activity context, final String content, final int topicId,
			final int reviewId, final int quoteFloor, final String quoteReview, final String imagePath, 
			final int type, final boolean isAnonymous, final OnReplyListenr listener) {
		try {
			// Cancelling the earlier AsyncTask keeps its onPostExecute from running, so only the
			// newest submission reports back.
			if (replyTask != null) {
				replyTask.cancel(true);
			}
			final ReplyTask task = new ReplyTask(context,content, topicId, reviewId,quoteFloor, quoteReview,imagePath, type,isAnonymous,listener);
			replyTask = task;
			replyListener = listener;
			// Uploads first only for a non-empty path that is not yet in uploadedImagePaths and
			// does not contain "http:"; otherwise the task runs at once. An upload failure reports
			// an empty message and sends no reply.
			if(!TextUtils.isEmpty(imagePath) && !uploadedImagePaths.contains(imagePath)&&!imagePath.contains("http:")){
				UnUploadPicModel mUploadPicModel =new UnUploadPicModel();
				mUploadPicModel.strFilePathName = imagePath;
				mUploadPicModel.strFileName = StringUtils.getFileName(imagePath);
				ImageUploader.getInstance().upload(mUploadPicModel, null, new ImageUploadListener() {
					@Override
					public void onProcess(String filePathName, int percent) {
					}

					@Override
					public void onSuccess(String filePathName) {
						try {
							// Recording the path lets a retry with the same image skip the upload;
							// the list is cleared only after a reply succeeds.
							uploadedImagePaths.add(filePathName);
							if (task != null) {
								task.execute();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String filePathName, String strMessage,String strCode) {
						if (listener != null) {
							listener.onReplyFailed("");
						}
					}
				});
			}else{
				if (task != null) {
					task.execute();
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}

	}

	
	/**
	 * 取消收藏
	 * @param context
	 * @param topicKey
	 */
	public void cancelCollectTopic(final Activity context,final String topicKey) {
		// Shows a dialog and posts the raw HttpResult with the topic key, which is sent as a
		// one-element array.
		try {
			runTaskWithDialog(context, "正在取消收藏", "topic_detail",
					"topic_detail", new HttpRunnable() {
						@Override
						public void run() {
							HttpResult<?> httpResult = httpManager.cancelCollectTopics(getHttpHelper(), new String[]{topicKey});
							EventBus.getDefault().post(new CancleCollectTopicEvent(httpResult, topicKey));
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 收藏帖子
	 * @param context
	 * @param topicKey
	 */
	public void collectTopic(final Activity context,final String topicKey) {
		try {
			runTaskWithDialog(context, "正在收藏", "topic_detail",
					"topic_detail", new HttpRunnable() {
						@Override
						public void run() {
							HttpResult<?> httpResult = httpManager.collectTopics(getHttpHelper(), new String[]{topicKey});
							EventBus.getDefault().post(new CollectTopicEvent(httpResult, topicKey));
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除该话题的所有评论
	 * 
	 * @param topicId
	 */
	public void deleteCommentsOfTopic(int topicId) {
		// Clears both reply tables for the topic with no null check or catch, so the databases
		// must already be open.
		topicCommentDatabase.deleteByTopicId(topicId);
		louzhuCommentDatabase.deleteByTopicId(topicId);
	}

	/**
	 * Unlike openDatabases, this replaces all three databases unconditionally after closing the
	 * current ones.
	 */
	public void resetDatabases() {
		closeDatabases();
		topicInDetailDatabase = new TopicInDetailDatabase(BeanManager.getUtilSaver().getContext());
		topicCommentDatabase = new TopicCommentDatabase(BeanManager.getUtilSaver().getContext());
		louzhuCommentDatabase = new TopicCommentLouzhuDatabase(BeanManager.getUtilSaver().getContext());
	}
	
	/**
	 * 上报话题推荐点击
	 * @param recTopicId
	 * @param saveId
	 */
	public void reportRecommendClick(final int recTopicId, final String saveId, final int type, final String curTopicId, final String s,final String cf, final int clickLocation) {
		// Fire-and-forget statistics call; the response is not examined and no event is posted.
		TaskManager.getInstance().submit("post-rec-click-statistic", new HttpRunnable() {
			@Override
			public void run() {
				httpManager.postRecommendClick(getHttpHelper(), recTopicId, saveId,type, curTopicId, s, cf, clickLocation);
			}
		});
	}
	/**
	 * 上报话题推荐展示
	 * @param recTopicId
	 * @param saveId
	 */
	public void reportRecommendShow(final int recTopicId, final String saveId) {
		runBackgroundTask("post-rec-show-statistic", new HttpRunnable() {
			@Override
			public void run() {
				httpManager.postRecommendShow(getHttpHelper(), recTopicId, saveId);
			}
		});
	}
	
	public List<TopicDetailRecommendDO> loadRecommends(String curTopicId) {
		return recommendManager.queryByTopicId(curTopicId);
	}
	
	/**
	 * On a background task: a null list does nothing; otherwise this user's rows for the topic are
	 * deleted and the new list is inserted when non-empty, so an empty list clears them.
	 */
	public void saveRecommends(final List<TopicDetailRecommendDO> list,final int topicId) {
		TaskManager.getInstance().submit("add-topic_detail-rec-list", new Runnable() {
			@Override
			public void run() {
				if (list != null) {
					String topicKey = String.valueOf(topicId);
					long userId = BeanManager.getUtilSaver().getUserId(BeanManager.getUtilSaver().getContext());
					recommendManager.deleteByTopicIdAndUserId(topicKey, userId);
					if(list.size()>0){
						recommendManager.insertAll(list);
					}
				}
			}
		});
	}
	
	/**
	 * Queued on TaskManager, so the delete may finish after the caller returns.
	 */
	public void deleteRecommendsBySaveId(final String s) {
		TaskManager.getInstance().submit("delete-topic_detail-rec-list-by-saveid", new Runnable() {
			@Override
			public void run() {
				recommendManager.deleteBySaveId(s);
			}
		});
	}
	
	public void deleteRecommendsByTopicId(final String s) {
		TaskManager.getInstance().submit("delete-topic_detail-rec-list-by-topicid", new Runnable() {
			@Override
			public void run() {
				recommendManager.deleteByTopicId(s);
			}
		});
	}
	
	/**
	 * 根据id从数据库加载话题
	 * 
	 * @param context
	 * @param topicId
	 * @param requestKey
	 */
	public void loadTopicFromCache(final Context context,final int topicId, final long requestKey) {
		// Rebuilds the page from local data for the current user. With no saved record or no
		// cached topic, the event still posts, carrying nulls for the missing parts.
		TaskManager.getInstance().submit("get-topic-cache",  new HttpRunnable() {
			@Override
			public void run() {
				TopicDetailRecordDO record = null;
				TopicModel topicModel = null;
				List<TopicCommentModel> comments = null;
				List<TopicDetailRecommendDO> recommendModels = null;
				List<TopicDetailHotReviewDO> hotReviews = null;
				BlockModel blockModel = null;
				record = getRecord(context.getApplicationContext(),topicId);
				if (record != null) {
					topicModel = loadTopic(topicId);
					if (topicModel != null) {
						// The filter saved in the record picks which reply table is read.
						String filterBy = record.getFilterBy();
						comments = loadComments(topicId, filterBy);
						// Recommendations are loaded only when cached replies exist; hot reviews
						// are loaded regardless.
						if (comments != null&& comments.size()>0) {
							recommendModels = TopicDetailController.getInstance().loadRecommends(String.valueOf(topicId));
						}
						hotReviews = TopicDetailController.getInstance().loadHotReviews(topicId);
						int forumId = StringUtils.toInt(topicModel.forum_id);
						
						if (forumId > 0) {
			 				CommunityBlockHomeModel model = CommunityCacheManager.getInstance().loadBlockHeader(context.getApplicationContext(),forumId);
							blockModel = model != null ? model.data : null;
							// A missing block header is fetched over the network even on this
							// cache path, so this event can wait on a request.
							if (blockModel == null) {
								blockModel = fetchBlockHome(context,getHttpHelper(),model,forumId);
							}
						}
					}
				}
				EventBus.getDefault().post(new GetTopicDetailCacheEvent(record,topicModel,comments,recommendModels,hotReviews,blockModel,requestKey));
			}
		});
	}
	/**
	 * Records are kept per user, keyed by topic id and the user id that BeanManager reports for
	 * this context.
	 */
	public TopicDetailRecordDO getRecord(Context context,int topicId) {
		return recordManager.queryRecord(topicId,BeanManager.getUtilSaver().getUserId(context));
	}
	/**
	 * Delete-then-insert on a background task keeps one record per topic and user; record.userId
	 * must be non-null for the delete.
	 */
	public void saveRecord(final TopicDetailRecordDO record) {
		TaskManager.getInstance().submit("save-topic-detail-record", new Runnable() {
			@Override
			public void run() {
				recordManager.deleteRecord(record.getTopicId(), record.userId.longValue());
				recordManager.insertRecord(record);
			}
		});
	}

	/**
	 * One reply submission. doInBackground posts through postReply and returns a code, and
	 * onPostExecute turns that code into a listener call on the main thread.
	 */
	class ReplyTask extends AsyncTask<Void, Void, Integer> {
		private int topicId;
		private int replyType;
		private Activity activity;
		private String content;
		private int reviewId; //回复特定回复时带入
		/**
		 * Receives the quoted floor from submitReply and goes to postReply as quoteFloor.
		 */
		private int page;
		private String quoteContent;
		private String imagePath;
		private TopicReplyResult replyResult;
		private OnReplyListenr listener;
		private boolean isAnonymous;

		public ReplyTask(Activity activity,String content, int topicId, int reviewId, int page,
				String quoteContent,String imagePath, int replyType,boolean isAnonymous, OnReplyListenr listener) {
			super();
			this.replyType = replyType;
			this.activity = activity;
			this.topicId = topicId;
			this.reviewId = reviewId;
			this.page = page;
			this.quoteContent = quoteContent;
			this.imagePath = imagePath;
			this.listener = listener;
			this.content = content;
			this.isAnonymous = isAnonymous;
		}
		@Override
		protected Integer doInBackground(Void... params) {
			return sendReply();
		}
		protected Integer sendReply() {
			// Codes: 200 for a server success, -1 for a failed or thrown request, and -2 when no
			// network is available.
			int code = -1;
			// 图片路径
			String imgUrl = "";
			// Only a slash plus the file name from StringUtils.getFileName is sent; an empty path
			// sends an empty string.
			if(!TextUtils.isEmpty(imagePath)){
				imgUrl = "/"+StringUtils.getFileName(imagePath);
			}
			Context context = activity.getApplicationContext();
			if (NetWorkStatusUtil.isNetworkAvailable(context)) { // 网络请求回复
				replyResult = postReply(content,topicId,reviewId, quoteContent, page, imgUrl, replyType,isAnonymous);
				if (replyResult != null && replyResult.isSuccess) {
					code = 200;
				} else {
					code = -1; //服务器请求失败
				}
			} else {
				code = -2; //无网络
			}
			return code;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			handleResult(result);
		}
		
		/**
		 * The image list is cleared only on success, so after a failure a retry with the same
		 * image skips the upload.
		 */
		protected void handleResult(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case -2: // 无网络
				if (listener != null) {
					listener.onReplyFailed("回复失败，请检查网络连接");
				}
				break;
			case -1: // 请求服务器失败
				if (listener != null) {
					listener.onReplyFailed("");
				}
				break;
			case 200: // 请求服务器成功
				uploadedImagePaths.clear();
				if (listener != null) {
					listener.onReplySuccess(replyResult.mTopicCommentModels, replyResult.score);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Callback for submitReply. onReplyFailed gets an empty message for server, upload and
	 * cancellation failures, and a text message when there is no network.
	 */
	public interface OnReplyListenr {

		public void onReplyFailed(String errorMessage);

		public void onReplySuccess(List<TopicCommentModel> comments, int score);

	}

	/**
	 * Follows or unfollows one topic behind a dialog. The event is posted first, then a toast
	 * matches the outcome, and the cached row's followed flag changes only on success.
	 */
	public void followTopic(final Activity context,final int topicId,final boolean follow) {
		HttpRunnable r = new HttpRunnable() {
			@Override
			public void run() {
				List<String> topicIds = new ArrayList<String>();
				topicIds.add(String.valueOf(topicId));
				boolean success = false;
				HttpResult<LingganDataWrapper> result = httpManager.followupTopics(getHttpHelper(), topicIds,follow);
				if(result!=null&&result.getResult()!=null&&result.getResult().isSuccess()){
					success = true;
				}
				EventBus.getDefault().post(new FollowupTopicEvent(topicIds, follow,success));
				if (success) {
					if(follow){
						ToastUtils.showToast(context, R.string.followup_topic_success_tips);
					}else{
						ToastUtils.showToast(context, R.string.cancel_followup_topic_success_tips);
					}
					topicInDetailDatabase.updateFollowed(follow, topicId);
				} else {
					if(follow){
						ToastUtils.showToast(context, R.string.followup_topic_failed_tips);
					}else{
						ToastUtils.showToast(context, R.string.cancel_followup_topic_failed_tips);
					}
				}
			}
		};
		String tip;
		if(follow){
			tip = context.getResources().getString(
					R.string.followuping_topic);
		}else{
			tip = context.getResources().getString(
					R.string.canceling_followuped_topic);
		}
		runTaskWithDialog(context, tip,
				"topic-detail", "trace-topic" + topicId, r);
	}
	
	/**
	 * Unfollows several topics in one request and, on success, clears the followed flag for all of
	 * them in the cache.
	 */
	public void cancelFollowTopic(final Activity context,final List<String> tIds) {
		runTaskWithDialog(context,
				context.getResources().getString(
						R.string.canceling_followuped_topic), "topicdetail",
				"cancel-followup-topic", new HttpRunnable() {
					@Override
					public void run() {
						boolean success = false;
						HttpResult<LingganDataWrapper> result = httpManager.followupTopics(getHttpHelper(), tIds,false);
						if(result!=null&&result.getResult()!=null&&result.getResult().isSuccess()){
							success = true;
						}
						EventBus.getDefault().post(new FollowupTopicEvent(tIds, false,success));
						if (success) {
							ToastUtils.showToast(context, R.string.cancel_followup_topic_success_tips);
							topicInDetailDatabase.cancelFollowed(tIds);
						} else {
							ToastUtils.showToast(context, R.string.cancel_followup_topic_failed_tips);
						}
					}
				});
	}

	/**
	 * One-way flag: it defaults to false, and nothing here sets it back once setFollowupGuideShown
	 * writes true.
	 */
	public boolean isFollowupGuideShown(Context activity) {
		return Pref.getBoolean2(activity, "is_show_followup_guide", false);
	}

	public void setFollowupGuideShown(Context activity) {
		Pref.putBoolean(activity, "is_show_followup_guide", true);
	}

	/**
	 * Names the status "TpcRd" plus the topic id, so topic 42 gives "TpcRd42", with on_off set
	 * from isEnter; the command is sent only when every field was added without a JSONException.
	 */
	public void sendTopicStatusCommand(Context activity, boolean isEnter,int topicId) {
		JSONObject jsonObject = new JSONObject();
		boolean isException = false;
		try {
			jsonObject.put("cmd", 9);
			jsonObject.put("sn", SocketController.getInstance(activity).getSn());
			jsonObject.put("status_name", "TpcRd"+topicId);
			jsonObject.put("on_off", isEnter);
			jsonObject.put("is_global", true);
			jsonObject.put("expire", 600);
			jsonObject.put("auto_off", true);
			jsonObject.put("magic",1);
		} catch (JSONException e) {
			e.printStackTrace();
			isException = true;
		}
		if(!isException){
			SocketController.getInstance(activity).send(jsonObject.toString());
		}
	}

	/**
	 * isResponse is sent as 1 or 0; the result is ignored and no event is posted.
	 */
	public void praiseTopic(final int topicId,final int untid,final int userId,final boolean isPraised,final boolean isResponse) {
		runBackgroundTask("post-praise-topic", new HttpRunnable() {
			@Override
			public void run() {
				httpManager.praiseTopic(getHttpHelper(), topicId,untid, userId, isPraised,isResponse?1:0);
			}
		});
	}
	
	public void praiseReview(final int topicId,final int reviewId,final int untid,final int userId,final boolean isPraised,final boolean isResponse) {
		runBackgroundTask("post-praise-review", new HttpRunnable() {
			@Override
			public void run() {
				httpManager.praiseReview(getHttpHelper(), topicId,reviewId,untid, userId, isPraised,isResponse?1:0);
			}
		});
	}
	
	/**
	 * Parses the JSON strings written by storeHotReviews back into publisher and references. An
	 * existing object is kept when its string is empty or parses to null, and a null list is
	 * returned as null.
	 */
	private List<TopicDetailHotReviewDO> loadHotReviews(int topicId) {
		List<TopicDetailHotReviewDO> list = hotReviewManager.queryByTopicId(topicId);
		if (list != null) {
			for (TopicDetailHotReviewDO model : list) {
				if (!StringUtils.isEmpty(model.publisherJSONString)) {
					TopicUserModel publisher = JSON.parseObject(model.publisherJSONString, TopicUserModel.class);
					if (publisher != null) {
						model.publisher = publisher;
					}
				}
				if (!StringUtils.isEmpty(model.referencesJSONString)) {
					TopicRefModel reference = JSON.parseObject(model.referencesJSONString, TopicRefModel.class);
					if (reference != null) {
						model.references = reference;
					}
				}
			}
		}
		return list;
	}
	
}

/*
 * Sends the community's server requests and turns each response into a typed HttpResult. Each
 * public method gathers its parameters into a map (query or form) or into a JSON body (body), then
 * calls raw with an API entry and a path suffix. raw resolves the URL and HTTP method and calls
 * the inherited requestSimple. Most methods then pass the raw result to object, list or wrapped.
 * These copy the status and error first, parse only a successful non-empty body, and mark the
 * result failed if parsing throws. The class declares no fields, so calls share no state here and
 * need no order.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.imanager.SeeyouManager;
import com.oblatia.app.common.model.ToolsTipModel;
import com.oblatia.framework.biz.http.LingganDataJsonParser;
import com.oblatia.framework.biz.http.LingganDataWrapper;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonArrayRequestParams;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.velmefen.seeyou.ui.activity.community.api.API;
import com.velmefen.seeyou.ui.activity.community.model.BlockDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.MyFollowupTopicModel;
import com.velmefen.seeyou.ui.activity.community.model.MyPraiseRemixModel;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteResultModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectDynamicModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicModel;
import com.velmefen.seeyou.ui.activity.community.rank.RankAllModel;
import com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区的网络请求：API 枚举中每个接口一个(或几个)方法。
 * <p/>
 * 每个方法都在调用线程上同步请求，从不返回 null、从不抛异常：失败时返回 isSuccess() 为 false 的
 * HttpResult，并保留服务器的状态码(getFailedStatusCode，如 430 禁言)和错误内容。
 * 返回格式：RAW 方法的 getResult() 为解析后的对象或列表(raw 方法为服务器原文)；
 * WRAP 方法的 getResult() 为 {code,message,data} 的 LingganDataWrapper。
 */
public class CommunityHttpManager extends SeeyouManager {

    /**
     * Only hands the context to SeeyouManager. The HttpHelper is passed to each request method
     * instead of being kept here.
     */
    public CommunityHttpManager(Context context) {
        super(context);
    }

    // ==================== 圈子 ====================

    /**
     * 圈详情(圈规、圈主、管理员)
     */
    public HttpResult<BlockDetailModel> getBlockDetail(HttpHelper httpHelper, int blockId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The circle id goes out under the key forum_id.
        params.put("forum_id", blockId);
        // An empty suffix means the API entry's URL is used unchanged. object then parses the body
        // into a single BlockDetailModel.
        return object(raw(httpHelper, API.GET_BLOCK_DETAIL, "", query(params)), BlockDetailModel.class);
    }

    /**
     * 圈子头部信息；forceRefresh 时要求服务器不用缓存。被禁言时状态码为 430
     */
    public HttpResult<CommunityBlockHomeModel> getBlockHome(HttpHelper httpHelper, int blockId, boolean forceRefresh) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("forum_id", blockId);
        // is_refresh is added only when forcing; otherwise the key is left out rather than sent as
        // 0.
        if (forceRefresh) {
            params.put("is_refresh", 1);
        }
        return object(raw(httpHelper, API.GET_BLOCK_INFO, "", query(params)), CommunityBlockHomeModel.class);
    }

    /**
     * 社区首页(热门圈子模式)：已加入和推荐的圈子
     */
    public HttpResult<CommunityHomeModel> getCommunityHome(HttpHelper httpHelper) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The current time in milliseconds changes the query on each call, so requests made in
        // different milliseconds never share the same URL.
        params.put("timestamp", System.currentTimeMillis());
        return object(raw(httpHelper, API.GET_COMMUNITY_HOME, "", query(params)), CommunityHomeModel.class);
    }

    /**
     * 社区首页(帖子流模式)：last 为已有帖子的更新时间(为空时取最新一页)，direction 为 prev(更新的) 或 next(更早的)
     */
    public HttpResult<ModeCommunityHomeModel> getModeCommunityHome(HttpHelper httpHelper, String last, String direction) {
        Map<String, Object> params = new HashMap<String, Object>();
        // A null or empty last is left out entirely. load_direction is put in as passed, without a
        // check.
        if (last != null && last.length() > 0) {
            params.put("last", last);
        }
        params.put("load_direction", direction);
        return object(raw(httpHelper, API.GET_MODE_COMMUNITY_HOME, "", query(params)), ModeCommunityHomeModel.class);
    }

    /**
     * 上报首页 banner 的点击
     */
    public HttpResult postBannerStatistics(HttpHelper httpHelper, int bannerId, int position) {
        JSONObject json = new JSONObject();
        // JSON fields are added inside try because JSONObject.put declares JSONException. If a put
        // fails, the stack trace is printed and the request still goes out with only the fields
        // added before it. The same pattern recurs wherever a JSONObject is built below.
        try {
            json.put("banner_id", bannerId);
            json.put("position", position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.POST_COMMUNITY_BANNER_COUNT, "", body(json));
    }

    /**
     * 保存我的圈子的顺序
     */
    public HttpResult sortCommunityForums(HttpHelper httpHelper, List<BlockModel> orderedForums) {
        JSONObject json = new JSONObject();
        try {
            // Ids are written in list order, which is how the new order reaches the server. An
            // empty list sends an empty forum_ids array. A null list throws inside the try, so the
            // body goes out with no forum_ids.
            JSONArray ids = new JSONArray();
            for (BlockModel block : orderedForums) {
                ids.put(block.id);
            }
            json.put("forum_ids", ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.POST_COMMUNITY_SORT, "", body(json));
    }

    /**
     * 圈子的一页帖子：last 为上一页最后一个帖子的排序时间(为空时取第一页)；orderBy、filterBy 为空时不传
     */
    public HttpResult<List<TopicModel>> getBlockTopicList(HttpHelper httpHelper, String blockId, String last, int size,
                                                          String orderBy, String filterBy) {
        // blockId is a String here, unlike the int circle ids elsewhere in this class. size is
        // always sent, while last, order_by and filter_by are each left out when null or empty.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("forum_id", blockId);
        params.put("size", size);
        if (last != null && last.length() > 0) {
            params.put("last", last);
        }
        if (orderBy != null && orderBy.length() > 0) {
            params.put("order_by", orderBy);
        }
        if (filterBy != null && filterBy.length() > 0) {
            params.put("filter_by", filterBy);
        }
        return list(raw(httpHelper, API.GET_COMMUNITY_TOPIC_LIST_NEW, "", query(params)), TopicModel.class);
    }

    /**
     * 一个分类下的全部圈子
     */
    public HttpResult<List<BlockModel>> getCircles(HttpHelper httpHelper, int categoryId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("category_id", categoryId);
        // Parses the response as a JSON array into BlockModel items.
        return list(raw(httpHelper, API.GET_CIRCLE_DETAIL, "", query(params)), BlockModel.class);
    }

    /**
     * 圈子的全部分类
     */
    public HttpResult<List<TabCategoryModel>> getCircleCategories(HttpHelper httpHelper) {
        // query(null) wraps a null map, for a request with no parameters.
        return list(raw(httpHelper, API.GET_CIRCLE_CATEGORY, "", query(null)), TabCategoryModel.class);
    }

    /**
     * 加入圈子
     */
    public HttpResult joinCircles(HttpHelper httpHelper, int... blockIds) {
        Map<String, Object> params = new HashMap<String, Object>();
        // joinIds sends several ids as one comma-separated value: for example, (12, 7, 30) becomes
        // "12,7,30". With no ids the value is an empty string.
        params.put("ids", joinIds(blockIds));
        // Goes through form rather than query; the two differ only by setFlag(false) on the
        // params.
        return raw(httpHelper, API.COMMUNITY_ADD_CIRCLE_NEW, "", form(params));
    }

    /**
     * 退出圈子
     */
    public HttpResult quitCircles(HttpHelper httpHelper, int... blockIds) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", joinIds(blockIds));
        // Joins the ids the same way as joinCircles but sends them through query, on its own API
        // entry.
        return raw(httpHelper, API.COMMUNITY_ADD_CIRCLE, "", query(params));
    }

    /**
     * 圈子签到；积分在响应头 X-MY-Checkin-Score
     */
    public HttpResult postCheckin(HttpHelper httpHelper, int blockId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("forum_id", blockId);
        // postCheckin and joinCircles are the only callers of form.
        return raw(httpHelper, API.COMMUNITY_CHECKIN, "", form(params));
    }

    /**
     * 上报爱淘运营位的点击
     */
    public HttpResult reportItaoClick(HttpHelper httpHelper, String communityKey) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The community key is sent as aitao_id. The result is returned raw and not parsed.
        params.put("aitao_id", communityKey);
        return raw(httpHelper, API.CLICK_AITAO, "", query(params));
    }

    // ==================== 加精审核 ====================

    /**
     * 待审核加精的帖子(原文)
     */
    public HttpResult getEliteTopics(HttpHelper httpHelper, int blockId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("forum_id", blockId);
        // Returned unparsed, so getResult holds whatever requestSimple produced and the caller
        // must parse it.
        return raw(httpHelper, API.COMMUNITY_ELITE_TOPICS, "", query(params));
    }

    /**
     * 待审核帖子的回复(原文)
     */
    public HttpResult getEliteReviews(HttpHelper httpHelper, int topicId, int blockId, int size, String last) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("topic_id", topicId);
        params.put("forum_id", blockId);
        params.put("size", size);
        // last is optional here, while size, topic_id and forum_id are always sent.
        if (last != null && last.length() > 0) {
            params.put("last", last);
        }
        return raw(httpHelper, API.COMMUNITY_ELITE_REVIEW, "", query(params));
    }

    /**
     * 提交加精审核结果
     */
    public HttpResult submitEliteAudit(HttpHelper httpHelper, int result, int blockId, int topicId, int tagId) {
        JSONObject json = new JSONObject();
        try {
            // result and tagId go out as given; this method does not check their values.
            json.put("result", result);
            json.put("forum_id", blockId);
            json.put("topic_id", topicId);
            json.put("tag_id", tagId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.COMMUNITY_ELITE_TOPICS_AUDIT, "", body(json));
    }

    // ==================== 帖子推送 ====================

    /**
     * 不接收推送的帖子：原文为 [{"topic_id":..}]，没有时状态 204
     */
    public HttpResult getTopicBlackList(HttpHelper httpHelper) {
        return raw(httpHelper, API.COMMUNITY_TOPIC_PUSH_INFO, "", query(null));
    }

    /**
     * 关闭一个帖子的推送
     */
    public HttpResult closeTopicPush(HttpHelper httpHelper, int topicId, int blockId) {
        JSONObject json = new JSONObject();
        try {
            // Closing sends both the topic and the circle id as a JSON body. Reopening in
            // openTopicPush sends only topic_id, as a query, on a different API entry.
            json.put("topic_id", topicId);
            json.put("forum_id", blockId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.COMMUNITY_TOPIC_PUSH_INFO_CLOSE_PUSH, "", body(json));
    }

    /**
     * 重新开启一个帖子的推送
     */
    public HttpResult openTopicPush(HttpHelper httpHelper, int topicId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("topic_id", topicId);
        return raw(httpHelper, API.COMMUNITY_TOPIC_PUSH_INFO_CLOSE_PUSH_DELETE, "", query(params));
    }

    // ==================== 帖子详情与回复 ====================

    /**
     * 帖子详情和第一页回复。帖子已删除时 code 为 13000404，被禁言时状态码为 430
     */
    public HttpResult<LingganDataWrapper<TopicDetailModel>> getTopicDetail(HttpHelper httpHelper, int topicId, String filterBy,
                                                                         String sortBy, int page, int pageSize) {
        // topicDetailParams drops page when it is 0 or less, while size is added here on every
        // call.
        Map<String, Object> params = topicDetailParams(topicId, filterBy, sortBy, page);
        params.put("size", pageSize);
        return wrapped(raw(httpHelper, API.COMMUNITY_TOPICS_DETAIL, "", query(params)), TopicDetailModel.class);
    }

    /**
     * 帖子详情和回复，从某条回复(reviewId)或某一楼(floor)起；不大于 0 的不发，都不发时为第一页
     */
    public HttpResult<LingganDataWrapper<TopicDetailModel>> getTopicDetailAt(HttpHelper httpHelper, int topicId, String filterBy,
                                                                           String sortBy, int reviewId, int floor) {
        // Passing page 0 keeps the page key out, so the starting point comes only from review_id
        // or floor. If both are positive, both are sent.
        Map<String, Object> params = topicDetailParams(topicId, filterBy, sortBy, 0);
        if (reviewId > 0) {
            params.put("review_id", reviewId);
        }
        if (floor > 0) {
            params.put("floor", floor);
        }
        return wrapped(raw(httpHelper, API.COMMUNITY_TOPICS_DETAIL, "", query(params)), TopicDetailModel.class);
    }

    /**
     * 帖子的下一页回复
     */
    public HttpResult<LingganDataWrapper<TopicDetailModel>> getTopicComments(HttpHelper httpHelper, int topicId, String sortBy,
                                                                           String filterBy, int page) {
        // The arguments arrive as sortBy, filterBy, the reverse of getTopicDetail.
        // topicDetailParams takes filterBy first, so the order here must stay as written.
        Map<String, Object> params = topicDetailParams(topicId, filterBy, sortBy, page);
        // only_reviews is set to 1 here and in the next two methods. getTopicDetail and
        // getTopicDetailAt never send it.
        params.put("only_reviews", 1);
        return wrapped(raw(httpHelper, API.COMMUNITY_TOPICS_DETAIL, "", query(params)), TopicDetailModel.class);
    }

    /**
     * 帖子回复的某一页(含热门回复)；autoRefresh 时要求服务器不用缓存
     */
    public HttpResult<LingganDataWrapper<TopicDetailModel>> getTopicCommentsPage(HttpHelper httpHelper, int topicId, int page,
                                                                               String filterBy, String sortBy, boolean autoRefresh) {
        // The arguments come as page, filterBy, sortBy, then autoRefresh. is_refresh is added only
        // when autoRefresh is true.
        Map<String, Object> params = topicDetailParams(topicId, filterBy, sortBy, page);
        params.put("only_reviews", 1);
        if (autoRefresh) {
            params.put("is_refresh", 1);
        }
        return wrapped(raw(httpHelper, API.COMMUNITY_TOPICS_DETAIL, "", query(params)), TopicDetailModel.class);
    }

    /**
     * 从某一楼开始的回复
     */
    public HttpResult<LingganDataWrapper<TopicDetailModel>> getJumpFloorComments(HttpHelper httpHelper, int topicId, int floor,
                                                                               String sortBy) {
        // filter_by is never sent here because filterBy is passed as null. floor is added even
        // when it is 0 or negative, unlike in getTopicDetailAt.
        Map<String, Object> params = topicDetailParams(topicId, null, sortBy, 0);
        params.put("only_reviews", 1);
        params.put("floor", floor);
        return wrapped(raw(httpHelper, API.COMMUNITY_TOPICS_DETAIL, "", query(params)), TopicDetailModel.class);
    }

    /**
     * Shared starting map for all five topic detail calls: topic_id always, filter_by and sort_by
     * only when non-empty, and page only when positive. For example, (5, "", "asc", 0) gives
     * {topic_id=5, sort_by=asc}.
     */
    private Map<String, Object> topicDetailParams(int topicId, String filterBy, String sortBy, int page) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("topic_id", topicId);
        if (filterBy != null && filterBy.length() > 0) {
            params.put("filter_by", filterBy);
        }
        if (sortBy != null && sortBy.length() > 0) {
            params.put("sort_by", sortBy);
        }
        if (page > 0) {
            params.put("page", page);
        }
        return params;
    }

    /**
     * 回复帖子：quoteReview 为引用的回复 id(为空时回复楼主)，imageUrl 为回复的图片。
     * 返回新的回复；帖子的回复数在响应头 Topic-Review-Count，获得的积分在 X-MY-SCORE
     */
    public HttpResult<List<TopicCommentModel>> postTopicReply(HttpHelper httpHelper, String content, int topicId, String quoteReview,
                                                              int quoteFloor, String imageUrl, int uploadPlatform, int type,
                                                              boolean isAnonymous) {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            // referenced_floor travels only with referenced_id, so quoteFloor is ignored when
            // quoteReview is null or empty.
            if (quoteReview != null && quoteReview.length() > 0) {
                json.put("referenced_id", quoteReview);
                json.put("referenced_floor", quoteFloor);
            }
            if (imageUrl != null && imageUrl.length() > 0) {
                json.put("image", imageUrl);
            }
            // upload_img_platform and type are sent even when no image is attached.
            json.put("upload_img_platform", uploadPlatform);
            json.put("type", type);
            json.put("is_anonymous", isAnonymous ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path suffix is the topic id followed by /reviews; for example, topic 42 gives
        // "42/reviews", appended to the API URL. The response is parsed as a list of
        // TopicCommentModel.
        return list(raw(httpHelper, API.COMMUNITY_TOPICS_REPLAY, topicId + "/reviews", body(json)), TopicCommentModel.class);
    }

    /**
     * 给回复"有用"
     */
    public HttpResult likeReview(HttpHelper httpHelper, int topicId, int reviewId) {
        JSONObject json = new JSONObject();
        try {
            json.put("topic_id", topicId);
            json.put("review_id", reviewId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.COMMUNITY_PRESS_AVIAL, "", body(json));
    }

    // ==================== 发帖 ====================

    /**
     * 在圈子里发帖：markId 为标签，images 为已上传的图片名，forHelp 为 1 时是求助帖。
     * 原文为 {"topic_id":..,"score":..}，被禁言时状态码为 430
     */
    public HttpResult publishTopic(HttpHelper httpHelper, String deviceId, int forumId, int markId, String title, String content,
                                   boolean isShareMood, List<String> images, int uploadWay, int forHelp, boolean isAnonymous) {
        // Passes 0 for packageUserId and packageId, so the package fields are left out.
        return publishTopic(httpHelper, deviceId, forumId, markId, title, content, isShareMood, images, uploadWay, forHelp,
                isAnonymous, 0, 0);
    }

    /**
     * 发帖(带试用包裹)：packageUserId、packageId 为 0 时不带
     */
    public HttpResult publishTopic(HttpHelper httpHelper, String deviceId, int forumId, int markId, String title, String content,
                                   boolean isShareMood, List<String> images, int uploadWay, int forHelp, boolean isAnonymous,
                                   int packageUserId, int packageId) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId);
            json.put("title", title);
            json.put("content", content);
            json.put("is_share_mood", isShareMood ? 1 : 0);
            json.put("upload_img_platform", uploadWay);
            json.put("for_help", forHelp);
            json.put("is_anonymous", isAnonymous ? 1 : 0);
            // tag_id is sent only for a positive markId. images is sent only when the list has
            // entries, and keeps list order.
            if (markId > 0) {
                json.put("tag_id", markId);
            }
            if (images != null && images.size() > 0) {
                json.put("images", new JSONArray(images));
            }
            // packageId alone decides. A positive packageId sends both ids even if packageUserId
            // is 0; a packageId of 0 or less drops packageUserId too.
            if (packageId > 0) {
                json.put("package_user_id", packageUserId);
                json.put("package_id", packageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The target circle goes in the path, as forumId followed by /topics, not in the body.
        return raw(httpHelper, API.COMMUNITY_PUBLISH, forumId + "/topics", body(json));
    }

    /**
     * 提交(或修改已提交的)试用报告
     */
    public HttpResult submitTryoutReport(HttpHelper httpHelper, String deviceId, int reportId, String title, String content,
                                         List<String> images, int uploadWay, boolean submitted) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId);
            // id and is_submitted are always sent; images only when the list has entries.
            json.put("id", reportId);
            json.put("title", title);
            json.put("content", content);
            json.put("upload_img_platform", uploadWay);
            json.put("is_submitted", submitted ? 1 : 0);
            if (images != null && images.size() > 0) {
                json.put("images", new JSONArray(images));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.TRYOUT_REPORT, "", body(json));
    }

    // ==================== 收藏、举报、删除 ====================

    /**
     * 收藏帖子
     */
    public HttpResult collectTopics(HttpHelper httpHelper, String[] topicIds) {
        JSONArray ids = new JSONArray();
        // The ids form a bare JSON array, not wrapped in an object, and are sent through
        // JsonArrayRequestParams. For example, {"3", "9"} becomes ["3","9"].
        for (String id : topicIds) {
            ids.put(id);
        }
        return raw(httpHelper, API.COMMUNITY_TOPICS_FAV, "", new JsonArrayRequestParams(ids.toString(), null));
    }

    /**
     * 取消收藏帖子
     */
    public HttpResult cancelCollectTopics(HttpHelper httpHelper, String[] topicIds) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Cancelling uses a different shape: one comma-joined string under the key id, sent as a
        // query.
        params.put("id", joinIds(topicIds));
        return raw(httpHelper, API.COMMUNITY_TOPICS_FAV_DELETE, "", query(params));
    }

    /**
     * 举报帖子：category 为举报原因
     */
    public HttpResult reportTopic(HttpHelper httpHelper, String topicId, String content, int category, int userId) {
        JSONObject json = new JSONObject();
        try {
            // The topic id goes out as post_id and the reason as reasonid.
            json.put("post_id", topicId);
            json.put("content", content);
            json.put("reasonid", category);
            json.put("user_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.POST_REPORT, "", body(json));
    }

    /**
     * 删除自己的帖子
     */
    public HttpResult deleteTopic(HttpHelper httpHelper, String topicId) {
        JSONObject json = new JSONObject();
        try {
            json.put("topic_id", topicId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.COMMUNITY_USER_DELETE_TOPIC, "", body(json));
    }

    /**
     * 删除自己的回复
     */
    public HttpResult deleteReview(HttpHelper httpHelper, int topicId, int reviewId, int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("topic_id", topicId);
            json.put("review_id", reviewId);
            json.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.COMMUNITY_USER_DELETE_REVIEW, "", body(json));
    }

    /**
     * 从"我的帖子"(sourceType 3)或"我的回复"列表中删除记录
     */
    public HttpResult deleteTopicRecords(HttpHelper httpHelper, int sourceType, String[] topicIds) {
        // Any sourceType other than 3 selects the reply list endpoint.
        API api = sourceType == 3 ? API.COMMUNITY_TOPICS_PUBLISH : API.COMMUNITY_TOPICS_MY_REPLY;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("topic_ids", joinIds(topicIds));
        // Calls the four-argument raw with DELETE, overriding the method the API entry declares.
        // getMyTopicList and getMyReplyTopicList use the same entries with their declared method.
        return raw(httpHelper, api.getUrl(), HttpHelper.HttpMethod.DELETE, query(params));
    }

    // ==================== 排行榜 ====================

    /**
     * 达人榜的一页
     */
    public HttpResult<RankAllModel> loadRankAll(HttpHelper httpHelper, int blockId, int page) {
        // Both ranking lists share rankParams and differ only in the API entry.
        return object(raw(httpHelper, API.COMMUNITY_RANK, "", query(rankParams(blockId, page))), RankAllModel.class);
    }

    /**
     * 帮帮榜的一页
     */
    public HttpResult<RankAllModel> loadBangbangAll(HttpHelper httpHelper, int blockId, int page) {
        return object(raw(httpHelper, API.COMMUNITY_BANGBANG, "", query(rankParams(blockId, page))), RankAllModel.class);
    }

    private Map<String, Object> rankParams(int blockId, int page) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("forum_id", blockId);
        params.put("page", page);
        // The page size is fixed at 20. page is sent as given, 0 included.
        params.put("size", 20);
        return params;
    }

    /**
     * 关注一个用户
     */
    public HttpResult addFriendFollow(HttpHelper httpHelper, int userId, int toUserId) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            // The followed user's id goes out as fuid.
            json.put("fuid", toUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.ADD_FRIEND, "", body(json));
    }

    // ==================== 我的 ====================

    /**
     * 我的收藏的一页：三种收藏各自的游标(上一页最后一项的收藏时间，为空时从头取)
     */
    public HttpResult<List<CollectDynamicModel>> getCollectTopicList(HttpHelper httpHelper, String lastPublishTime,
                                                                     String lastReplyTime, String lastCollectTime) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The three cursors are independent; each is left out when null or empty.
        putIfNotEmpty(params, "last_publish", lastPublishTime);
        putIfNotEmpty(params, "last_reply", lastReplyTime);
        putIfNotEmpty(params, "last_collect", lastCollectTime);
        return list(raw(httpHelper, API.MY_COLLECT, "", query(params)), CollectDynamicModel.class);
    }

    /**
     * 删除收藏(按 type:cid)
     */
    public HttpResult deleteCollectTopics(HttpHelper httpHelper, List models) {
        // Builds type:cid pairs joined by commas: for example, items (type 1, cid 88) and (type 2,
        // cid 91) give "1:88,2:91". Every element must be a CollectDynamicModel with non-null
        // content, or the cast or field access throws before any request is made. An empty list
        // sends an empty ids value.
        StringBuilder ids = new StringBuilder();
        for (Object item : models) {
            CollectDynamicModel model = (CollectDynamicModel) item;
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(model.type).append(":").append(model.content.cid);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", ids.toString());
        return raw(httpHelper, API.MY_COLLECT_DELETE, "", query(params));
    }

    /**
     * 我发表的帖子：last 为上一页最后一项的发表时间(为空时从头取)
     */
    public HttpResult<List<MyTopicModel>> getMyTopicList(HttpHelper httpHelper, int page, String last, int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        // page and type are always sent; last only when non-empty.
        params.put("page", page);
        params.put("type", type);
        putIfNotEmpty(params, "last", last);
        return list(raw(httpHelper, API.COMMUNITY_TOPICS_PUBLISH, "", query(params)), MyTopicModel.class);
    }

    /**
     * 我回复过的帖子：lastReviewId 为上一页最后一条回复(0 为从头取)
     */
    public HttpResult<List<MyTopicModel>> getMyReplyTopicList(HttpHelper httpHelper, int lastReviewId, int size) {
        Map<String, Object> params = new HashMap<String, Object>();
        // last is sent even when it is 0.
        params.put("last", lastReviewId);
        params.put("size", size);
        return list(raw(httpHelper, API.COMMUNITY_TOPICS_MY_REPLY, "", query(params)), MyTopicModel.class);
    }

    /**
     * 我关注的帖子
     */
    public HttpResult<LingganDataWrapper<MyFollowupTopicModel[]>> getMyFollowupTopics(HttpHelper httpHelper, int page) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        // wrapped parses the body as a LingganDataWrapper whose data is a MyFollowupTopicModel
        // array.
        return wrapped(raw(httpHelper, API.MY_FOLLOW_TOPIC_LIST, "", query(params)), MyFollowupTopicModel[].class);
    }

    /**
     * 关注或取消关注帖子
     */
    public HttpResult<LingganDataWrapper> followupTopics(HttpHelper httpHelper, List<String> topicIds, boolean follow) {
        JSONObject json = new JSONObject();
        try {
            // Topic ids are written in list order. is_follow is 1 to follow and 0 to unfollow.
            json.put("topic_ids", new JSONArray(topicIds));
            json.put("is_follow", follow ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is parsed with Object as the data class. Java generics do not let an
        // HttpResult<LingganDataWrapper<Object>> be returned as HttpResult<LingganDataWrapper>, so
        // the status and error are copied into a new result and the wrapper is set on it.
        HttpResult<LingganDataWrapper<Object>> result = wrapped(raw(httpHelper, API.TOPIC_FOLLOW, "", body(json)), Object.class);
        HttpResult<LingganDataWrapper> answer = new HttpResult<LingganDataWrapper>();
        copy(answer, result);
        answer.setResult(result.getResult());
        return answer;
    }

    /**
     * 我收到的赞：last 为上一页最后一条的 _id(为空时从头取)
     */
    public HttpResult<LingganDataWrapper<MyPraiseRemixModel>> getMyPraiseList(HttpHelper httpHelper, String last) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Without a cursor, the request carries no parameters.
        putIfNotEmpty(params, "last", last);
        return wrapped(raw(httpHelper, API.USER_PRAISE_LIST, "", query(params)), MyPraiseRemixModel.class);
    }

    /**
     * 给帖子点赞或取消：forumId 为所在圈子，isResponse 为 1 时是在回复中点的
     */
    public HttpResult praiseTopic(HttpHelper httpHelper, int topicId, int forumId, int userId, boolean isPraised, int isResponse) {
        JSONObject json = new JSONObject();
        try {
            json.put("topic_id", topicId);
            json.put("forum_id", forumId);
            json.put("user_id", userId);
            // isPraised becomes 1 or 0, while isResponse is passed through as the caller's int.
            json.put("is_praise", isPraised ? 1 : 0);
            json.put("is_response", isResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.USER_PRAISE_TOPIC, "", body(json));
    }

    /**
     * 给回复点赞或取消
     */
    public HttpResult praiseReview(HttpHelper httpHelper, int topicId, int reviewId, int forumId, int userId, boolean isPraised,
                                   int isResponse) {
        JSONObject json = new JSONObject();
        try {
            json.put("topic_id", topicId);
            json.put("review_id", reviewId);
            // Sends the same fields as praiseTopic plus review_id, on the review praise entry.
            json.put("forum_id", forumId);
            json.put("user_id", userId);
            json.put("is_praise", isPraised ? 1 : 0);
            json.put("is_response", isResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.USER_PRAISE_REVIEW, "", body(json));
    }

    // ==================== 专题 ====================

    /**
     * 专题的一页帖子: page is the ordinal of the last topic shown (0 for the first page) and
     * keyword the earliest publish time shown, sent as ordianl and Last_time
     */
    public HttpResult<SpecialTopicModel> getSpecialTopics(HttpHelper httpHelper, int page, int specialId, int catId, String keyword) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Keys are sent exactly as spelled here, so renaming one changes the request. Last_time is
        // left out when keyword is null or empty.
        params.put("ordianl", page);
        params.put("specialid", specialId);
        params.put("catid", catId);
        putIfNotEmpty(params, "Last_time", keyword);
        return object(raw(httpHelper, API.SPECIAL_LIST, "", query(params)), SpecialTopicModel.class);
    }

    // ==================== 搜索 ====================

    /**
     * 按名称搜索圈子(名称中的关键词用 em 标出)
     */
    public HttpResult<List<BlockModel>> searchBlocks(HttpHelper httpHelper, String keyword, int offset) {
        JSONObject json = new JSONObject();
        try {
            // keyword and offset go in a JSON body, and the response is parsed as a list of
            // BlockModel.
            json.put("keyword", keyword);
            json.put("offset", offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list(raw(httpHelper, API.COMMUNITY_CIRCLE_SEARCH, "", body(json)), BlockModel.class);
    }

    /**
     * 按关键词搜索帖子
     */
    public HttpResult<List<TopicModel>> searchTopics(HttpHelper httpHelper, String keyword, int page) {
        JSONObject json = new JSONObject();
        try {
            // Same shape as searchBlocks but with page instead of offset, parsed into TopicModel
            // items.
            json.put("keyword", keyword);
            json.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list(raw(httpHelper, API.COMMUNITY_TOPICS_SEARCH, "", body(json)), TopicModel.class);
    }

    /**
     * 搜索首页的热词和常见问题(原文)
     */
    public HttpResult getSearchCircleHome(HttpHelper httpHelper) {
        // Sends an empty JSON object {} as the body.
        return raw(httpHelper, API.COMMUNITY_SEARCH_STATIC, "", body(new JSONObject()));
    }

    /**
     * 输入时的联想词(原文)
     */
    public HttpResult getSearchAssociate(HttpHelper httpHelper, String keyword) {
        JSONObject json = new JSONObject();
        try {
            json.put("keyword", keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.COMMUNITY_SEARCH_ASSOCIATE, "", body(json));
    }

    /**
     * 综合搜索的一页(原文)：searchType 为搜索类型，id 为标签或圈子 id(没有时为 0)
     */
    public HttpResult searchContent(HttpHelper httpHelper, String keyword, int searchType, int id, int page, int size) {
        JSONObject json = new JSONObject();
        try {
            json.put("keyword", keyword);
            json.put("search_type", searchType);
            // id is sent even when it is 0, unlike the optional keys elsewhere.
            json.put("id", id);
            json.put("size", size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // page is appended to the URL as ?page=N, while the other fields go in the body; for
        // example, page 2 adds "?page=2". The suffix is appended as is.
        return raw(httpHelper, API.COMMUNITY_SEARCH_CONTENT, "?page=" + page, body(json));
    }

    /**
     * 搜索提示语(原文)
     */
    public HttpResult getSearchPhrase(HttpHelper httpHelper) {
        return raw(httpHelper, API.SERVER_SEARCH_PHRASE, "", query(null));
    }

    // ==================== 统计 ====================

    /**
     * 上报推荐帖子的点击
     */
    public HttpResult postRecommendClick(HttpHelper httpHelper, int recTopicId, String saveId, int type, String curTopicId,
                                         String algorithm, String cust, int clickLocation) {
        JSONObject json = new JSONObject();
        try {
            // Click and show reports share the BURIED_POINT entry and differ by action. The click
            // also sends type, the current topic, algorithm, cust and location.
            json.put("action", "click");
            json.put("rec_topic_id", recTopicId);
            json.put("save_id", saveId);
            json.put("type", type);
            // curTopicId is a String here, while recTopicId is an int.
            json.put("topic_id", curTopicId);
            json.put("algorithm", algorithm);
            json.put("cust", cust);
            json.put("location", clickLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.BURIED_POINT, "", body(json));
    }

    /**
     * 上报推荐帖子的展示
     */
    public HttpResult postRecommendShow(HttpHelper httpHelper, int recTopicId, String saveId) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", "show");
            json.put("rec_topic_id", recTopicId);
            json.put("save_id", saveId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.BURIED_POINT, "", body(json));
    }

    /**
     * 上报搜索统计
     */
    public HttpResult postSearchStatistic(HttpHelper httpHelper, JSONObject statistic) {
        // The caller builds the JSON; it is serialised and sent unchanged.
        return raw(httpHelper, API.BURIED_POINT, "", body(statistic));
    }

    // ==================== 说说、投票、分类 ====================

    /**
     * 把内容分享为一条说说：type 为来源类型，tipModel 为分享的小贴士(可为 null)
     */
    public HttpResult shareMyTalk(HttpHelper httpHelper, String userId, String content, String imageUrl, int type,
                                  ToolsTipModel tipModel) {
        JSONObject json = new JSONObject();
        try {
            json.put("publisher", userId);
            json.put("content", content);
            json.put("type", type);
            // A single non-empty imageUrl becomes a one-element images array. original_id and
            // tip_url are sent only when tipModel is non-null.
            if (imageUrl != null && imageUrl.length() > 0) {
                json.put("images", new JSONArray().put(imageUrl));
            }
            if (tipModel != null) {
                json.put("original_id", tipModel.id);
                json.put("tip_url", tipModel.url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.PUBLISH_SHUOSHUO, "", body(json));
    }

    /**
     * 把帖子分享为一条带图的说说
     */
    public HttpResult shareMyTalkWithImages(HttpHelper httpHelper, String forumId, String title, String content,
                                            List<String> images, int isFeed) {
        JSONObject json = new JSONObject();
        try {
            json.put("forum_id", forumId);
            json.put("title", title);
            json.put("content", content);
            json.put("is_feed", isFeed);
            // images is sent even when the list is empty, unlike in shareMyTalk.
            json.put("images", new JSONArray(images));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return raw(httpHelper, API.PUBLISH_SHUOSHUO, "", body(json));
    }

    /**
     * 投票：json 为 {vote_id, topic_id, item_id:[..]}
     */
    public HttpResult<LingganDataWrapper<VoteResultModel>> postVote(HttpHelper httpHelper, String json) {
        // The caller's JSON string is used as the body directly, without going through body and
        // without any check here.
        return wrapped(raw(httpHelper, API.COMMUNITY_VOTE, "", new JsonRequestParams(json, null)), VoteResultModel.class);
    }

    /**
     * 全部分类及其圈子
     */
    public HttpResult<LingganDataWrapper<TabCategoryHomeModel>> getTabCategoryHomeData(HttpHelper httpHelper) {
        return wrapped(raw(httpHelper, API.ALL_CATEGORY_FORUMS, "", query(null)), TabCategoryHomeModel.class);
    }

    // ==================== 请求与解析 ====================

    private static RequestParams query(Map<String, Object> params) {
        // Wraps the map in plain RequestParams. form below does the same and adds setFlag(false).
        return new RequestParams(params);
    }

    /**
     * Used only by joinCircles and postCheckin.
     */
    private static RequestParams form(Map<String, Object> params) {
        RequestParams requestParams = new RequestParams(params);
        requestParams.setFlag(false);
        return requestParams;
    }

    /**
     * Serialises the object with toString. Every JSONObject body in this class is sent through
     * here, while collectTopics and postVote build their params directly.
     */
    private static RequestParams body(JSONObject json) {
        return new JsonRequestParams(json.toString(), null);
    }

    /**
     * Null and empty strings are skipped; a string of spaces is still sent.
     */
    private static void putIfNotEmpty(Map<String, Object> params, String key, String value) {
        if (value != null && value.length() > 0) {
            params.put(key, value);
        }
    }

    /**
     * Adds the separator before every id except the first, so there is no trailing comma: {4, 5}
     * gives "4,5".
     */
    private static String joinIds(int[] ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * Joins String ids the same way. A null element is appended as the text "null".
     */
    private static String joinIds(String[] ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * Appends the suffix to the entry's URL with no separator, so callers supply any slash or ?
     * themselves. Uses the entry's own method.
     */
    private HttpResult raw(HttpHelper httpHelper, API api, String pathSuffix, RequestParams params) {
        return raw(httpHelper, api.getUrl() + pathSuffix, api.getMethod(), params);
    }

    /**
     * The request as it comes back; an exception becomes a failed result carrying its message.
     */
    private HttpResult raw(HttpHelper httpHelper, String url, int method, RequestParams params) {
        try {
            // requestSimple is inherited from SeeyouManager. A null from it falls through to a new
            // HttpResult on which this method sets no error.
            HttpResult result = requestSimple(httpHelper, url, method, params);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown exception becomes a new HttpResult whose error is the exception's message.
            // String.valueOf turns a null message into the text "null".
            HttpResult failed = new HttpResult();
            failed.setErrorMsg(String.valueOf(e.getMessage()));
            return failed;
        }
        return new HttpResult();
    }

    private static void copy(HttpResult to, HttpResult from) {
        // Status fields come over through HttpResult.copyFrom, and the error message is then set
        // explicitly. No parsed value is set here; each parser sets its own.
        HttpResult.copyFrom(to, from);
        to.setErrorMsg(from.getErrorMsg());
    }

    private static String text(HttpResult raw) {
        // Returns the raw result's value as text through toString, or null when it holds none.
        return raw.getResult() == null ? null : raw.getResult().toString();
    }

    /**
     * The body parsed into one object; a body that does not parse turns the result into a failure.
     */
    private static <T> HttpResult<T> object(HttpResult raw, Class<T> clazz) {
        HttpResult<T> result = new HttpResult<T>();
        copy(result, raw);
        String body = text(raw);
        // Parsing runs only for a successful call with a non-empty body. An empty body therefore
        // returns with no parsed value and is not marked failed here. A parse exception flips the
        // copied result to unsuccessful.
        if (raw.isSuccess() && body != null && body.length() > 0) {
            try {
                result.setResult(JSON.parseObject(body, clazz));
            } catch (Exception e) {
                e.printStackTrace();
                result.setSuccess(false);
            }
        }
        return result;
    }

    /**
     * Same steps as object, but parseArray reads the body as a JSON array into a list of clazz.
     */
    private static <T> HttpResult<List<T>> list(HttpResult raw, Class<T> clazz) {
        HttpResult<List<T>> result = new HttpResult<List<T>>();
        copy(result, raw);
        String body = text(raw);
        if (raw.isSuccess() && body != null && body.length() > 0) {
            try {
                result.setResult(JSON.parseArray(body, clazz));
            } catch (Exception e) {
                e.printStackTrace();
                result.setSuccess(false);
            }
        }
        return result;
    }

    /**
     * Same steps as object. A new LingganDataJsonParser for clazz is created on each call and
     * turns the body into a LingganDataWrapper.
     */
    private static <T> HttpResult<LingganDataWrapper<T>> wrapped(HttpResult raw, Class<T> clazz) {
        HttpResult<LingganDataWrapper<T>> result = new HttpResult<LingganDataWrapper<T>>();
        copy(result, raw);
        String body = text(raw);
        if (raw.isSuccess() && body != null && body.length() > 0) {
            try {
                LingganDataWrapper<T> wrapper = new LingganDataJsonParser<T>(clazz).parse(body);
                result.setResult(wrapper);
            } catch (Exception e) {
                e.printStackTrace();
                result.setSuccess(false);
            }
        }
        return result;
    }
}

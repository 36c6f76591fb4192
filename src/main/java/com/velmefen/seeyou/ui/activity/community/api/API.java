/*
 * Each constant ties an endpoint to a host key, a path and an integer method code. The key is a
 * plain string that getUrl turns into a base address only when it is called, so a constant always
 * follows whatever host table is active at that moment. Several constants share a path and differ
 * only in their method code, so callers choose the operation by choosing the constant, not the
 * path. appendHost is the only code here that supplies a base address for the SERVER_TRY key, and
 * it picks that address from the configured environment.
 */
package com.velmefen.seeyou.ui.activity.community.api;

import android.content.Context;

import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.http.host.HostConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * API 定义。
 *
 */
public enum API {

    /**
     * Every host key in this list is a string literal except TRYOUT_REPORT's, which comes from
     * APIKey. A key must match an entry the host lookup knows, or getUrl has no real base to build
     * on.
     */
    GET_BLOCK_DETAIL("SERVER_COMMUNITY", "/forum/info-get", 0),

    // 圈子详情info
    GET_BLOCK_INFO("SERVER_COMMUNITY", "/get_forum_detail", 0),
    /**
     * 获取社区首页。
     */
    GET_COMMUNITY_HOME("SERVER_COMMUNITY", "/community", 0),

    GET_MODE_COMMUNITY_HOME("SERVER_COMMUNITY", "/mode_community", 0),

    POST_COMMUNITY_BANNER_COUNT("SERVER_COMMUNITY", "/community/banner-statistics", 1),
    // 提交圈子数据
    POST_COMMUNITY_SORT("SERVER_COMMUNITY", "/community_forum_sort", 1),

    /**
     * 获取论坛下各主题最新帖子列表。
     */
    GET_COMMUNITY_TOPIC_LIST_NEW("SERVER_COMMUNITY", "/forum/topic-list", 0),

    // 圈子详情
    GET_CIRCLE_DETAIL("SERVER_COMMUNITY", "/get_forum", 0),
    // 获取所有圈子的分类
    GET_CIRCLE_CATEGORY("SERVER_COMMUNITY", "/get_forum_category", 0),

    /**
     * 添加某个圈子为我的圈子
     */
    COMMUNITY_ADD_CIRCLE("SERVER_COMMUNITY", "/users/me/forums", 3),
    COMMUNITY_ADD_CIRCLE_NEW("SERVER_COMMUNITY", "/join_forum", 1),

    // 社区签到
    COMMUNITY_CHECKIN("SERVER_COMMUNITY", "/checkin", 1),
    //爱淘点击
    CLICK_AITAO("SERVER_COMMUNITY", "/topic/aitao-click", 0),

    // 话题加精
    COMMUNITY_ELITE_TOPICS("SERVER_COMMUNITY", "/topic/elite-audit/", 0),
    /**
     * The path ends in a slash, and getUrl keeps it, so the built URL ends with "/".
     */
    COMMUNITY_ELITE_REVIEW("SERVER_COMMUNITY", "/topic/elite-review/", 0),
    /**
     * This has the same path as COMMUNITY_ELITE_TOPICS; only the method code, 1 here instead of 0,
     * tells the two apart.
     */
    COMMUNITY_ELITE_TOPICS_AUDIT("SERVER_COMMUNITY", "/topic/elite-audit/", 1),

    /**
     * 社区推送开关
     */
    COMMUNITY_TOPIC_PUSH_INFO("SERVER_COMMUNITY", "/push/topic-blacklist", 0),  // 获取推送开关信息
    /**
     * This shares its path with COMMUNITY_TOPIC_PUSH_INFO, and so does the next constant; method
     * codes 1 and 3 select the other operations on that same path.
     */
    COMMUNITY_TOPIC_PUSH_INFO_CLOSE_PUSH("SERVER_COMMUNITY", "/push/topic-blacklist", 1),  // 设置关闭推送信息
    COMMUNITY_TOPIC_PUSH_INFO_CLOSE_PUSH_DELETE("SERVER_COMMUNITY", "/push/topic-blacklist", 3),  // 取消关闭

    /**
     * 话题
     */
    COMMUNITY_TOPICS_DETAIL("SERVER_COMMUNITY", "/v2/topic_detail", 0),
    COMMUNITY_TOPICS_REPLAY("SERVER_COMMUNITY", "/community/topics/", 1),

    /**
     * 圈子
     */
    COMMUNITY_PUBLISH("SERVER_COMMUNITY", "/community/forums/", 1),

    /**
     * 收藏
     */
    COMMUNITY_TOPICS_FAV("SERVER_COMMUNITY", "/users/me/favorite-topics", 2),          //添加
    /**
     * This has the same path as COMMUNITY_TOPICS_FAV and is told apart only by code 3 instead of
     * 2.
     */
    COMMUNITY_TOPICS_FAV_DELETE("SERVER_COMMUNITY", "/users/me/favorite-topics", 3),   //删除

    /**
     * 举报
     */
    POST_REPORT("SERVER_COMMUNITY", "/users/me/post_complaint", 1),

    /**
     * 专家排行
     */
    COMMUNITY_RANK("SERVER_COMMUNITY", "/get_expert_ranking_info", 0),
    COMMUNITY_BANGBANG("SERVER_COMMUNITY", "/help/ranking-list", 0),

    /**
     * 加好友
     */
    ADD_FRIEND("SERVER_FRIEND", "/userfriends", 1),

    /**
     * 我的收藏
     */
    MY_COLLECT("SERVER_FRIEND", "/userfavorite", 0),
    /**
     * This has the same path and host as MY_COLLECT and is told apart only by code 3 instead of 0.
     */
    MY_COLLECT_DELETE("SERVER_FRIEND", "/userfavorite", 3),

    COMMUNITY_TOPICS_PUBLISH("SERVER_COMMUNITY", "/get_my_topic", 0),//我的话题列表
    COMMUNITY_TOPICS_MY_REPLY("SERVER_COMMUNITY", "/user/topic-review", 0),//我的回复列表
    SPECIAL_LIST("SERVER_COMMUNITY", "/forum_special", 0),    //专题列表


    /**
     * 圈子搜索
     */
    COMMUNITY_CIRCLE_SEARCH("SERVER_COMMUNITY", "/community/forum-find", 1),
    /**
     * 话题搜索
     */
    COMMUNITY_TOPICS_SEARCH("SERVER_COMMUNITY", "/topics/search-post", 1),
    /**
     * 说说发布
     */
    PUBLISH_SHUOSHUO("SERVER_DYNAMIC", "/pub_dynamic", 1),
    /**
     * 回复内容点赞
     */
    COMMUNITY_PRESS_AVIAL("SERVER_COMMUNITY", "/topic/review-useful", 1),

    /**
     * 社区搜索
     */
    COMMUNITY_SEARCH_STATIC("SERVER_COMMUNITY", "/search-static", 1),            // 首页的静态搜索
    COMMUNITY_SEARCH_ASSOCIATE("SERVER_COMMUNITY", "/search-associate", 1),// 搜索时关联搜索（包括记录、推荐、提示推荐词）
    COMMUNITY_SEARCH_CONTENT("SERVER_COMMUNITY", "/v2/search-content", 1),          // 搜索结果的主体
    SERVER_SEARCH_PHRASE("SERVER_COMMUNITY", "/community/search-phrase", 0),
    /**
     * 删除话题
     */
    COMMUNITY_USER_DELETE_TOPIC("SERVER_COMMUNITY", "/user_del_topic", 1),
    COMMUNITY_USER_DELETE_REVIEW("SERVER_COMMUNITY", "/user_del_review", 1),

    /**
     * 试用上报
     */
    TRYOUT_REPORT(APIKey.SERVER_TRY, "/try_report", 2),
    /**
     * 埋点上报
     */
    BURIED_POINT("SERVER_COMMUNITY", "/buried_point", 1),
    // 话题关注
    TOPIC_FOLLOW("SERVER_COMMUNITY", "/v2/user_topic_follow", 1),
    // 关注的话题列表
    MY_FOLLOW_TOPIC_LIST("SERVER_COMMUNITY", "/v2/user_topic_follow_list", 0),
    //回复点赞 取消点赞
    USER_PRAISE_REVIEW("SERVER_COMMUNITY", "/v2/user_praise_review", 1),
    // 话题点赞 取消点赞
    USER_PRAISE_TOPIC("SERVER_COMMUNITY", "/v2/user_praise_topic", 1),
    // 点赞列表
    USER_PRAISE_LIST("SERVER_COMMUNITY", "/v2/user_praise_list", 0),
    //塔塔规约
    METHOD_TATA_STIPULATE("SERVER_COMMUNITY", "/community_rules", 2),
    // 搜索好友
    METHOD_SEARCH_FRIEND("SERVER_FRIEND", "/usersearch", 0),
    // 添加好友
    METHOD_ADD_FRIEND("SERVER_FRIEND", "/userfriends", 1),

    /**
     * 全部板块
     */
    ALL_CATEGORY_FORUMS("SERVER_COMMUNITY", "/v2/all_category_forums", 0),

    /**
     * 社区投票
     */
    COMMUNITY_VOTE("SERVER_COMMUNITY", "/v2/community_vote", 1),

    /**
     * The semicolon closes the constant list, and the comma before it is legal Java, so a new
     * endpoint can go on the line above it.
     */
    ;

    /**
     * 网络请求服务器标志。
     */
    private String host;

    /**
     * 路径。
     */
    private String path;

    /**
     * 请求方式
     */
    private int method;

    /**
     * 构造方法。
     *
     * @param host   请求服务器标志
     * @param path   路径
     * @param method 请求方式
     */
    API(String host, String path, int method) {
        // The fields are set once here, and nothing in this enum reassigns them.
        this.host = host;
        this.path = path;
        this.method = method;
    }

    /**
     * This returns the code exactly as given to the constructor, without any check; the constants
     * here use only the values 0 through 3.
     */
    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return HostConfig.b.get(host) + path;
    }

    public static void appendHost(Context context) {
        // Only the SERVER_TRY entry goes into this map; the community, friend and dynamic keys are
        // not set here.
        Map<String, String> hostMap = new HashMap<String, String>();
        ConfigManager.Environment environment = ConfigManager.getInstance(context).getEnvironment();
        // Any environment other than PRE_PRODUCT or TEST falls through to the else branch and gets
        // the production address.
        if (environment == ConfigManager.Environment.PRE_PRODUCT) { // 预发布环境
            hostMap.put(APIKey.SERVER_TRY, "http://yf-try.service.example");
        } else if (environment == ConfigManager.Environment.TEST) {  //测试环境
            hostMap.put(APIKey.SERVER_TRY, "http://test-try.service.example");
        } else {  //线上环境
            hostMap.put(APIKey.SERVER_TRY, "http://try.service.example");
        }
        // Run this before building TRYOUT_REPORT's URL, because no other code here supplies a base
        // for its key.
        HostConfig.getInstance(context).setHosts(hostMap);
    }
}

/*
 * Builds the community feature's request addresses as string constants by appending paths to one
 * of two base hosts. Contants.isTest is read once, when the class initialises, so every constant
 * points at either the test or the production hosts together. Changing the flag later at runtime
 * changes none of the strings already built.
 */
package com.velmefen.seeyou.ui.activity.community.http;

import com.velmefen.seeyou.util.Contants;

/**
 * http请求地址集合
 */
public class CommunityHttpConfigures {

    /**
     * Private root for every URL here except DATA_BASE_URL and CLICK_STAT_URL, which is built on
     * DATA_BASE_URL instead.
     */
    private static final String BASE_URL = Contants.isTest ? "http://test.circle.example/"
            : "http://circle.example/";

    // 日志基地址
    public static final String DATA_BASE_URL = Contants.isTest ? "http://test.data.example/"
            : "http://data.example/";

    // 圈子信息 （背景颜色，背景图...）
    public static final String FORUM_INFO_URL = BASE_URL + "forum/info-get";

    // 获取圈子详细
    public static final String FORUM_DETAIL_URL = BASE_URL + "get_forum_detail.php";

    // 圈子动态
    public static final String TOPIC_LIST_URL = BASE_URL + "forum/topic-list";
    // 圈子动态
    public static final String TOPIC_LIST_ALT_URL = BASE_URL + "forum/topic-list";

    /**
     * TOPIC_LIST_URL and the ALT, ALT2, ALT3 and ALT4 constants all evaluate to the same string,
     * BASE_URL plus forum/topic-list; editing one path leaves the others unchanged.
     */
    public static final String TOPIC_LIST_ALT2_URL = BASE_URL + "forum/topic-list";

    // 圈子动态
    public static final String TOPIC_LIST_ALT3_URL = BASE_URL + "forum/topic-list";
    // 根据id获取圈子（用于推送跳转）
    public static final String FORUM_URL = BASE_URL + "get_forum.php";

    // 获取圈子分类标签（全部圈子）
    public static final String FORUM_CATEGORY_URL = BASE_URL + "get_forum_category.php";

    // 话题中的我的版块（屏蔽我的版块）
    public static final String MY_FORUMS_URL = BASE_URL + "users/me/forums";

    // 加入圈子
    public static final String JOIN_FORUM_URL = BASE_URL + "join_forum.php";

    // 通过 id 来获取 Tips (包含分类id)
    public static final String COMMUNITY_URL = BASE_URL + "community";

    // 签到url(根据版块id查动态)
    public static final String CHECKIN_URL = BASE_URL + "checkin.php";

    public static final String CLICK_STAT_URL = DATA_BASE_URL + "click_stat";// 统计点击

    public static final String AITAO_CLICK_URL = BASE_URL + "topic/aitao-click";// 爱淘点击（统计）

    /**
     * Ends with a slash, so text a caller appends forms a further path segment; the same holds for
     * the other constants ending in a slash.
     */
    public static final String ELITE_AUDIT_URL = BASE_URL + "topic/elite-audit/";// 权威点评

    public static final String ELITE_REVIEW_URL = BASE_URL + "topic/elite-review/";// 获取权威点评

    public static final String TOPICS_URL = BASE_URL + "community/topics/";// 待我查看权威点评

    public static final String FORUM_VOTE_URL = BASE_URL + "community/forum-vote/";// 版块打分

    public static final String TOPIC_BLACKLIST_URL = BASE_URL + "push/topic-blacklist";// 屏蔽动态/取消屏蔽动态

    // 获取资讯详细
    public static final String TOPIC_DETAIL_URL = BASE_URL + "get_topic_detail.php";

    public static final String FORUMS_URL = BASE_URL + "community/forums/";// 根据id获取圈子

    /**
     * Same path as TOPICS_URL minus the trailing slash, so the two strings differ and cannot be
     * swapped without changing the resulting address.
     */
    public static final String TOPIC_LIST_BY_ID_URL = BASE_URL + "community/topics";// 根据ID获取动态

    public static final String PRAISE_POST_URL = BASE_URL + "topic/praise-post/";// 评论点赞

    public static final String FAVORITE_TOPICS_URL = BASE_URL + "users/me/favorite-topics";// 我的收藏

    public static final String POST_COMPLAINT_URL = BASE_URL + "users/me/post_complaint";// 我的申诉

    public static final String COMPLAINT_HANDLE_URL = BASE_URL + "users/complaint-handle"; // 申诉处理

    public static final String EXPERT_RANKING_URL = BASE_URL + "get_expert_ranking_info.php";// 专家排行信息

    public static final String RANKING_LIST_URL = BASE_URL + "help/ranking-list";// 排行榜

    public static final String EXPERT_PROFILE_URL = BASE_URL + "user/expert-profile/";// 专家资料

    /**
     * Paths mix script names ending in .php with extensionless routes; each is joined to BASE_URL
     * exactly as written.
     */
    public static final String SEARCH_ASSOCIATE_URL = BASE_URL + "search-associate"; // 联想搜索


    // 获取帖子内容（根据content_version查询数据库）
    public static final String SEARCH_CONTENT_URL = BASE_URL + "search-content";

    // 获取帖子内容（根据content_id 内容id查询数据库）
    public static final String SEARCH_STATIC_URL = BASE_URL + "search-static";

    // 话题帖子列表
    public static final String TOPIC_LIST_ALT4_URL = BASE_URL + "forum/topic-list";

    public static final String REVIEW_USEFUL_URL = BASE_URL + "topic/review-useful"; // 对权威点评的看法对评论的有用无用接口
}

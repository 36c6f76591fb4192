package com.velmefen.seeyou.util;

/**
 * 旧版社区接口地址。请求经 HttpBase 发出时由 HostConfig.toServer 换成配置的服务器。
 */
public class HttpConfigures {

    private static final String CIRCLE_URL = Contants.isTest ? "http://test.circle.example/"
            : "http://circle.example/";
    private static final String FRIENDS_URL = Contants.isTest ? "http://test.friends.example/"
            : "http://friends.example/";
    private static final String DATA_URL = Contants.isTest ? "http://test.data.example/"
            : "http://data.example/";

    /** 按id取圈子 POST {"id"} */
    public static final String OBJECT_BY_ID_URL = CIRCLE_URL + "get_forum";
    /** 上传图片信息 POST JSON 数组 */
    public static final String UPLOAD_IMAGES_URL = CIRCLE_URL + "upload_images";
    /** 签名内容 POST ?sign= */
    public static final String SIGNED_CONTENT_URL = CIRCLE_URL + "signed_content";
    /** 我的收藏（贴士）GET ?lasttip&lastf&lastd；DELETE ?fuids */
    public static final String TIPS_URL = FRIENDS_URL + "userfavorite";
    /** 我的话题 GET ?size&type&last&timestamp */
    public static final String FEED_LIST_URL = CIRCLE_URL + "get_my_topic";
    /** 我的回复 GET ?size&last */
    public static final String RECENT_LIST_URL = CIRCLE_URL + "user/topic-review";
    /** 专题 GET ?specialid&catid&ordianl&Last_time */
    public static final String SPECIAL_LIST_URL = CIRCLE_URL + "forum_special";
    /** 圈子名联想 POST {"name"} */
    public static final String NAME_SUGGEST_URL = CIRCLE_URL + "community/forum-find";
    /** 关键字搜话题 POST {"keyword"} ?last&size */
    public static final String KEYWORD_SEARCH_URL = CIRCLE_URL + "topics/search-post";
    /** 发帖 POST ?sign= */
    public static final String PUBLISH_POST_URL = CIRCLE_URL + "community/forums/";
    /** banner 点击统计 POST {"banner_id","position"} */
    public static final String BANNER_URL = CIRCLE_URL + "community/banner-statistics";
    /** 社区设置 GET ?mode */
    public static final String COMMUNITY_SETTINGS_URL = CIRCLE_URL + "community/settings";
    /** 引用的回复 GET ?topic_id&referenced_id&size&last&load_direction&goto */
    public static final String REFERENCED_REVIEWS_URL = CIRCLE_URL + "topic/referenced-reviews";
    /** 按id取回复 GET ?topic_id&review_ids&size&last&load_direction */
    public static final String REVIEWS_BY_IDS_URL = CIRCLE_URL + "topic/reviews";
    /** 绑定第三方帐号 POST ?sign= */
    public static final String BIND_PLATFORM_URL = FRIENDS_URL + "users/me/bindings";
    /** 第三方登录记录 POST ?sign= */
    public static final String loginHistoryUrl = FRIENDS_URL + "login_history";
    /** 表情配置 GET */
    public static final String smiliesConfigUrl = DATA_URL + "smilies_config";
    /** 推送到达统计 POST */
    public static final String NOTIFY_STATISTICS_URL = DATA_URL + "push_statistics";
    /** 推送到达统计（另一接口）POST */
    public static final String NOTIFY_STATISTICS_ALT_URL = DATA_URL + "push_arrive";
}

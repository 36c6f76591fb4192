/*
 * Each constant pairs a path with an http method code. getUrl puts
 * HostConfig.b.get(HostKey.SERVER_USER) in front of the path on every call, so it always uses the
 * host held at that moment. Paths ending in "/" expect the caller to append an id:
 * PUT_ADD_TIPS_TO_SERVER with tip 42 ends in "/put_add_tips_to_server/42". getMethod only returns
 * the stored code; this enum sends no requests itself.
 */
package com.velmefen.baby.common.app;

import com.oblatia.framework.biz.http.host.HostConfig;
import com.oblatia.framework.biz.http.host.HostKey;

/**
 * The baby server's endpoints: a path on the SERVER_USER host and the http method (0 GET, 1 POST,
 * 2 PUT, 3 DELETE). Those marked 网页 are pages opened in a web view.
 */
public enum API {
    /** 手机号/QQ/微博/微信登录、注册、绑定 */
    USER_LOGIN_PHONE_QQ_SINA("/user_login_phone_qq_sina", 1),
    /** 邮箱登录 */
    USER_LOGIN_EMAIL("/user_login_email", 1),
    /** 匿名(虚拟)登录 */
    USER_VIRTUAL_LOGIN("/user_virtual_login", 1),
    /** 找回密码(发验证码、重设密码) */
    METHOD_THIRDLY_FIND_PASSWORD("/method_thirdly_find_password", 1),
    /** 找回帐号 */
    POST_FORGET_ACCOUNT("/post_forget_account", 1),
    /** 帐号绑定信息 */
    GET_USER_BINDING_INFO("/get_user_binding_info", 0),
    /** 个人资料 */
    GET_PROFILE("/get_profile", 0),
    /** 修改个人资料 */
    POST_PROFILE("/post_profile", 1),
    /** 用户设置 */
    POST_USER_SET("/post_user_set", 1),
    /** 上传客户端(推送)信息 */
    POST_CLIENT_INFO_TO_SERVER("/post_client_info_to_server", 1),
    /** 合并匿名帐号的宝宝数据 */
    MERGE_BABY_DATA("/merge_baby_data", 1),
    /** 检查新版本 */
    CHECK_NEW_VERSION("/check_new_version", 0),
    /** 应用配置 */
    GET_APP_SETTINGS("/get_app_settings", 0),
    /** 宝宝信息 */
    GET_BABY_DATA("/get_baby_data", 0),
    /** 多宝宝信息 */
    GET_MULTI_BABY_DATA("/get_multi_baby_data", 0),
    /** 上传宝宝信息 */
    POST_MULTI_BABY_DATA("/post_multi_baby_data", 1),
    /** 家庭成员身份管理 */
    BABY_IDENTITY_MANAGE("/baby_identity_manage", 1),
    /** 宝宝的身份列表 */
    GET_IDENTITY("/get_identity", 0),
    /** 选择身份 */
    POST_IDENTITY("/post_identity", 1),
    /** 验证邀请码 */
    POST_VERIFY_CODE("/post_verify_code", 1),
    /** 验证邀请问题的答案 */
    POST_VERIFY_ANSWER("/post_verify_answer", 1),
    /** 生成邀请码 */
    GET_GENERATE_CODE("/get_generate_code", 0),
    /** 邀请的分享页 */
    GET_SHARE_H5("/get_share_h5", 1),
    /** 邀请信息 */
    METHOD_FRIEND_INVITE_IDENTITY("/method_friend_invite_identity", 0),
    /** 添加身份 */
    METHOD_INVITE_ADD_IDENTITY("/method_invite_add_identity", 1),
    /** 邀请页 */
    METHOD_INVITE_H5("/method_invite_h5", 1),
    /** 邀请家人页面(网页) */
    METHOD_INVITATION_H5("/method_invitation_h5", 0),
    /** 邀请码页面(网页) */
    GET_INVITE_H5("/get_invite_h5", 0),
    /** 忘记密码页面(网页) */
    METHOD_FORGET_PSWD("/method_forget_pswd", 0),
    /** 修改密码页面(网页) */
    METHOD_MODIFY_PSWD("/method_modify_pswd", 0),
    /** 在本机登录过的帐号 */
    GET_LOCAL_ACCOUNT("/get_local_account", 0),
    /** 用户协议页面(网页) */
    USER_STATEMENT("/user_statement", 0),
    /** 柚币说明页面(网页) */
    GET_UCOIN_EXPLAIN("/get_ucoin_explain", 0),
    /** 柚币兑换记录页面(网页) */
    GET_UCOIN_EXCHANGE_REPORT("/get_ucoin_exchange_report", 0),
    /** 用户头像上传token */
    GET_USER_AVATAR_TOKEN("/get_user_avatar_token", 0),
    /** 宝宝头像上传token */
    GET_BABY_AVATAR_TOKEN("/get_baby_avatar_token", 0),
    /** 上传时间轴 */
    POST_TIME_LINE("/post_time_line", 1),
    /** 时间轴首页 */
    GET_TIME_LINE_HOMEPAGE("/get_time_line_homepage", 0),
    /** 一天的照片 */
    GET_TIME_LINE_LIST("/get_time_line_list", 0),
    /** 修改照片时间 */
    POST_TIME_LINE_EDIT_TIME("/post_time_line_edit_time", 1),
    /** 查询权限 */
    POST_TIME_LINE_CHECK_POWER("/post_time_line_check_power", 1),
    /** 照片标签 */
    POST_TIME_LINE_TAG("/post_time_line_tag", 1),
    /** 首页 */
    FEEDS_HOMEPAGE("/feeds_homepage", 0),
    /** 首页精华 */
    FEEDS_HOMEPAGE_ESSENCE("/feeds_homepage_essence", 0),
    /** 完成亲子任务 */
    FEEDS_TASK_FINISH("/feeds_task_finish", 0),
    /** 今日宝宝 */
    TODAY_BABY("/today_baby", 0),
    /** 收藏贴士(地址后接贴士id) */
    PUT_ADD_TIPS_TO_SERVER("/put_add_tips_to_server/", 2),
    /** 取消收藏贴士(地址后接贴士id) */
    DELETE_TIPS_TO_SERVER("/delete_tips_to_server/", 3),
    /** 工具页的菜单 */
    METHOD_YUER_TAB_LIST("/method_yuer_tab_list", 0),
    /** 疫苗 */
    VACCINE("/vaccine", 0),
    /** 上传疫苗记录 */
    VACCINE_UPLOAD("/vaccine_upload", 1),
    /** 上传身高体重记录 */
    WEIGHTORHEIGHT_UPLOAD("/weightorheight_upload", 1),
    /** 能不能吃的分类 */
    CAN_EAT("/can_eat", 0),
    /** 能不能吃搜索 */
    CAN_EAT_SEARCH("/can_eat_search", 0),
    /** 能不能吃详情 */
    CAN_EAT_DETAIL("/can_eat_detail", 0),
    /** 知识分类 */
    METHOD_KNOWLEDGE_CATEGORY("/method_knowledge_category", 0),
    /** 知识搜索 */
    METHOD_KNOWLEDGE_TIP_SEARCH("/method_knowledge_tip_search", 0),
    /** 辅食 */
    BABY_FOOD("/baby_food", 0),
    /** 辅食搜索统计 */
    METHOD_TONGJI_BABYFOOOD_SEARCH("/method_tongji_babyfoood_search", 1),
    /** 贴士统计 */
    METHOD_TONGJI_TIP("/method_tongji_tip", 1),
    /** 知识统计 */
    METHOD_TONGJI_KNOWLEDGE("/method_tongji_knowledge", 1),
    /** 柚币商城 */
    GET_USERS_COIN("/get_users_coin", 0),
    /** 签到 */
    GET_SIGN_IN("/get_sign_in", 0),
    /** 柚币数 */
    GET_USER_COIN_COUNT("/get_user_coin_count", 0),
    /** 柚币任务 */
    GET_COINTASK_LIST("/get_cointask_list", 0),
    /** 新的柚币活动 */
    GET_CURRENCY_TASK_NEW_PRODUCT("/get_currency_task_new_product", 0),
    /** 柚币明细 */
    GET_COIN_DETAIL_LIST("/get_coin_detail_list", 0),
    /** 我的收藏 */
    GET_MYCOLLECT_TOPICS("/get_mycollect_topics", 0),
    /** 删除收藏 */
    GET_MYCOLLECT_TOPICS_DELETE("/get_mycollect_topics_delete", 3),
    /** 意见反馈列表 */
    GET_FEEDBACK_NEW("/get_feedback_new", 0),
    /** 提交意见反馈 */
    POST_FEEDBACK_NEW("/post_feedback_new", 1),
    /** 收货地址 */
    GET_USER_ADDRESS("/get_user_address", 0),
    /** 保存收货地址(修改时地址后接/id) */
    POST_USER_ADDRESS("/post_user_address", 1),
    /** 推送点击统计 */
    POST_PUSH_CLICK("/post_push_click", 1),
    /** 社区推送点击统计 */
    METHOD_COMMUNITY_PUSH_CLICK("/method_community_push_click", 1);

    /**
     * Each path begins with "/", which separates it from the host; getUrl adds no separator of its
     * own.
     */
    private final String path;
    /**
     * Set separately for each constant, apart from its name's prefix: GET_SHARE_H5 is 1 and
     * GET_MYCOLLECT_TOPICS_DELETE is 3.
     */
    private final int method;

    API(String path, int method) {
        this.path = path;
        this.method = method;
    }

    /**
     * Joined as plain strings: a host value H gives H + "/vaccine" for VACCINE.
     */
    public String getUrl() {
        return HostConfig.b.get(HostKey.SERVER_USER) + path;
    }

    /**
     * Code for the http method: 0 GET, 1 POST, 2 PUT, 3 DELETE.
     */
    public int getMethod() {
        return method;
    }
}

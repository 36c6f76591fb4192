package com.oblatia.framework.biz.http.host;

/**
 * The keys of the API servers. An API names its server by key, and HostConfig gives the key's
 * address. Modules add their own keys in a subclass (e.g. the community's APIKey).
 */
public class HostKey {
    /** 社区 */
    public static final String SERVER_COMMUNITY = "SERVER_COMMUNITY";
    /** 好友 */
    public static final String SERVER_FRIEND = "SERVER_FRIEND";
    /** 动态 */
    public static final String SERVER_DYNAMIC = "SERVER_DYNAMIC";
    /** 用户（登录） */
    public static final String SERVER_USER = "SERVER_USER";
    /** 数据（上传token等） */
    public static final String SERVER_DATA = "SERVER_DATA";
    /** 广告 */
    public static final String SERVER_AD = "SERVER_AD";
}

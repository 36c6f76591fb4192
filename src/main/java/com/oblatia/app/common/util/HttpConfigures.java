package com.oblatia.app.common.util;

/**
 * Addresses of the old (httpold) search calls. HttpBase sends every url through
 * HostConfig.toServer, so the configured server answers them.
 */
public class HttpConfigures {
    public static final String SERVER_COMMUNITY = "http://circle.example";
    public static final String SERVER_FRIEND = "http://friends.example";

    public static final String SEARCH_BY_MODE_URL = SERVER_COMMUNITY + "/search/mode";
    public static final String SEARCH_PAGE_URL = SERVER_FRIEND + "/usersearch";
    public static final String SEARCH_BY_SIGN_URL = SERVER_COMMUNITY + "/search/sign";
    public static final String SEARCH_KEYWORD_URL = SERVER_COMMUNITY + "/search/keyword";
    public static final String SEARCH_BY_IDS_URL = SERVER_COMMUNITY + "/search/ids";
}

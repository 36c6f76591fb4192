/*
 * Lists the kinds of search, each tied to an integer code from 1 to 6. value() gives the code, and
 * valueOf(int) maps a code back to its constant.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

/**
 * 搜索类型
 */
public enum SearchType {
    /**
     * 常见问题
     */
    SEARCH_COMMON_PROBLEM(1),
    /**
     * 标签
     */
    SEARCH_TAG(2),
    /**
     * 搜索点击
     */
    SEARCH_CLICK(3),
    /**
     * 联想点击
     */
    SEARCH_CLICK_ASSOCIATION(4),
    /**
     * 搜索结果-圈子
     */
    SEARCH_RESULT_FORUM(5),
    /**
     * 搜索结果-相关结果
     */
    SEARCH_RESULT_ABOUTSEARCH(6),;
    /**
     * Set once by the constructor from the code in each constant's declaration.
     */
    private int code;

    public int value() {
        return this.code;
    }

    /**
     * Overloads the built-in valueOf(String). Any code outside 1 to 6 returns null, e.g.
     * valueOf(7), so callers must handle null. A new constant also needs its own case here.
     */
    public static SearchType valueOf(int value) {
        SearchType type = null;
        switch (value) {
            case 1:
                type = SEARCH_COMMON_PROBLEM;
                break;
            case 2:
                type = SEARCH_TAG;
                break;
            case 3:
                type = SEARCH_CLICK;
                break;
            case 4:
                type = SEARCH_CLICK_ASSOCIATION;
                break;
            case 5:
                type = SEARCH_RESULT_FORUM;
                break;
            case 6:
                type = SEARCH_RESULT_ABOUTSEARCH;
                break;
        }
        return type;
    }

    private SearchType(int code) {
        this.code = code;
    }
}

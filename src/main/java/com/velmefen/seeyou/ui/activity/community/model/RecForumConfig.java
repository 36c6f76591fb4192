/*
 * Holds the recommended-circles row settings. Position and count arrive as strings such as "3" and
 * "4", not as ints.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * 帖子流里"推荐的圈子"一栏的设置
 */
public class RecForumConfig implements Serializable {
    private static final long serialVersionUID = 6700432917410392063L;

    /** 是否展示推荐圈子 */
    public boolean show_rec_forums;
    /** 在帖子流中的位置(第几条)，如 "3" */
    public String rec_forum_position;
    /** 展示的圈子数，如 "4" */
    public String rec_forum_num;
    public String rec_forum_title;
}

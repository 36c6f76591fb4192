/*
 * Holds the number of circles shown while the "my circles" row is collapsed. If the server leaves
 * it out, the default of 3 stays.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * 帖子流顶部"我的圈子"一栏的设置
 */
public class CommunityForumConfig implements Serializable {
    private static final long serialVersionUID = -1736503478823010391L;

    /** 收起时展示的圈子数 */
    public int show_forum_num = 3;
}

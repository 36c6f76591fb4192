/*
 * Holds a poster's profile fields for topics and replies, and picks which avatar address to show.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * 帖子和回复的发布者
 */
public class TopicUserModel implements Serializable {
    private static final long serialVersionUID = 5129643281190428177L;

    public String id;
    public String screen_name;
    public TopicAvatarModel user_avatar;
    /** 头像地址(帖子流里只给这一个) */
    public String avatar;
    /** 圈主标识 */
    public String master_icon;
    /** 管理员标识 */
    public String admin_icon;
    /** 宝宝信息，如"宝宝3个月" */
    public String baby_info;
    /** 专家称号 */
    public String expert_name;
    /** 会员：0 不是，1 是 */
    public int isvip;
    /** 等级 */
    public int score_level;
    /** 是否圈主 */
    public boolean is_owner;

    /**
     * 中等尺寸的头像，没有时为 null
     */
    public String getMediumImageUrl() {
        // Prefers user_avatar.medium; if the nested avatar or its medium size is missing it falls
        // back to avatar, so the result is null only when both are absent.
        if (user_avatar != null && user_avatar.medium != null) {
            return user_avatar.medium;
        }
        return avatar;
    }
}

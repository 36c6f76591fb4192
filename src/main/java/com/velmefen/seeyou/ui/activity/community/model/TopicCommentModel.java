/*
 * Holds one reply with its publisher, quoted reply, floor, like state and privilege.
 * bLoadImageSuccess is local state for whether the reply image has loaded.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * 帖子的一条回复(评论)
 */
public class TopicCommentModel implements Serializable {
    private static final long serialVersionUID = 7381163690315262734L;

    /**
     * Ids and counts here are strings, unlike the int ids in several other models, so compare them
     * as text.
     */
    public String id;
    public String topic_id;
    public String forum_id;
    public String content;
    /** 回复中的图片 */
    public String image;
    /** 楼层，"1" 为沙发，"2" 为板凳 */
    public String floor_no;
    /** 指定的楼层名(有值时代替楼层显示) */
    public String appoint;
    public boolean is_appoint;
    public TopicUserModel publisher;
    /** 引用的回复 */
    public TopicRefModel references;
    public String published_date;
    public String updated_date;
    public int praise_num;
    public boolean has_praise;
    public boolean is_deleted;
    /** 1 为圈主/管理员的回复，内容按富文本展示 */
    public int privilege;
    /** 帖子当前的回复数(发表回复后返回) */
    public String review_counts;

    /** 回复图片已加载成功 */
    public boolean bLoadImageSuccess;

    /**
     * A reply without a publisher gives null instead of throwing. Otherwise it delegates to the
     * publisher's medium avatar URL.
     */
    public String getUserMediumImageUrl() {
        return publisher == null ? null : publisher.getMediumImageUrl();
    }
}

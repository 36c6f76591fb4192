package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * 我收到的一条赞：赞了我的帖子(review_id 为 0)或我的回复
 */
public class MyPraiseModel implements Serializable {
    private static final long serialVersionUID = 2899634519032215064L;

    /** 分页游标 */
    public String _id;
    public int topic_id;
    public int review_id;
    public int forum_id;
    public String title;
    /** 帖子的第一张图 */
    public String images;
    /** 被赞的回复内容 */
    public String content;
    public int user_id;
    public String user_screen_name;
    public String avatar;
    public String created_at;
}

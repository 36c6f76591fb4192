package com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我发表的帖子或我回复过的帖子(回复时 review_id 为我的回复)
 */
public class MyTopicModel implements Serializable {
    private static final long serialVersionUID = 1768395028215536101L;

    public int topic_id;
    public int review_id;
    public int forum_id;
    public String forum_name;
    public String title;
    /** 我的回复内容 */
    public String content;
    /**
     * Starts as an empty list, so a model built in code never has null images.
     */
    public List<String> images = new ArrayList<String>();
    public int total_review;
    /** 发表(回复)时间，也是下一页的游标 */
    public String created_date;
    /** 批量编辑时选中 */
    public boolean isSelect;
}

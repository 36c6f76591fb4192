/*
 * Holds a topic as a list item and as the body of its detail page: content, publisher, images,
 * videos, optional vote, counters and status flags. It also carries list-only state: an inserted
 * ad model and a display time string.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.quavolix.crsdk.model.CRModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子(话题)：圈子帖子列表的一项，也是帖子详情的主体。字段名即服务器 JSON 的键。
 */
public class TopicModel implements Serializable {
    private static final long serialVersionUID = -3391284607763328717L;

    public String id;
    public String title;
    public String content;
    public String forum_id;
    public String forum_name;
    /** 帖子顶部的引导语 */
    public String guide_info;
    public TopicUserModel publisher;
    public List<String> images = new ArrayList<String>();
    public List<TopicVideoModel> videos = new ArrayList<TopicVideoModel>();
    /** 投票帖的投票，没有时为 null */
    public VoteModel vote;
    public String published_date;
    /** 最后回复时间 */
    public String reviewed_date;
    /**
     * Held as a string with default "0", so a topic without this key still shows zero.
     */
    public String total_review = "0";
    public int praise_num;
    public boolean has_praise;

    public boolean is_elite;
    public boolean is_hot;
    public boolean is_new;
    /** 置顶 */
    public boolean is_ontop;
    /** 求助(问答)帖 */
    public boolean is_ask;
    public boolean is_vote;
    /** 1 为视频帖 */
    public int is_video;
    /** 已推送到首页 */
    public boolean is_feeds;
    /** 已收藏 */
    public boolean is_favorite;
    /** 关注：0 未关注，1 已关注，2 不能关注 */
    public int is_followup;
    /** 帮帮(求助)帖 */
    public boolean for_help;
    /** 广告帖 */
    public boolean is_ad;
    /** 1 为圈主/管理员发的帖子，内容按富文本展示 */
    public int privilege;
    /** 删除状态：0 正常，1 被作者删除，2 被管理员删除，3 违规屏蔽 */
    public int deleted_status;
    public String share_url;
    /** 第三方提示 */
    public String tips;
    /** 外链帖的链接：不是外链帖时为空链接 */
    public LinkModel link = new LinkModel();
    /** 置顶排序值 */
    public int ordianl;

    /** 列表中插入的广告 */
    public CRModel crModel;
    /** 列表中显示的"x分钟前" */
    public String intervalTime;

    /**
     * A null or empty id counts as empty. The other fields are not checked.
     */
    public boolean isEmpty() {
        return id == null || id.length() == 0;
    }

    /**
     * 是否带投票数据
     */
    public boolean hasVoteData() {
        // True only when a vote exists and its item list is non-null and non-empty. A vote with
        // zero items gives false.
        return vote != null && vote.items != null && vote.items.size() > 0;
    }

    public String getUserMediumImageUrl() {
        // A topic without a publisher gives null. Otherwise it delegates to the publisher's medium
        // avatar URL.
        return publisher == null ? null : publisher.getMediumImageUrl();
    }

    /**
     * 帖子的链接：type 1 用外部浏览器打开，2 在应用内网页中打开
     */
    public static class LinkModel implements Serializable {
        private static final long serialVersionUID = 8024361571183937210L;

        public int type;
        public String url;
        public String title;
    }
}

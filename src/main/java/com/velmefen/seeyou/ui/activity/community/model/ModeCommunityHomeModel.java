/*
 * Holds one page of the feed-style home page: joined and recommended circles, a page of topics,
 * the ids of blocked circles, the hospital entry, and configs for the recommended and "my circles"
 * rows.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区首页(帖子流模式, mode_community)：我的圈子、推荐圈子、一页帖子和它们的展示设置
 */
public class ModeCommunityHomeModel implements Serializable {
    private static final long serialVersionUID = -5209883174410396032L;

    /** 已加入的圈子 */
    public List<BlockModel> community_forums = new ArrayList<BlockModel>();
    /** 推荐的圈子 */
    public List<BlockModel> recommend_forums = new ArrayList<BlockModel>();
    /** 一页帖子 */
    public List<ModeCommunityFeedModel> topics = new ArrayList<ModeCommunityFeedModel>();
    /** 用户屏蔽的圈子 id */
    public List<Integer> top_topic_cancle = new ArrayList<Integer>();
    public HospitalGuideModel hospital;
    public RecForumConfig rec_forum_config;
    public CommunityForumConfig community_forum_config;

    /**
     * Empty only when there are no topics and no joined circles. Recommended circles, the hospital
     * and both configs are ignored, so a page with only recommendations counts as empty.
     */
    public boolean isEmpty() {
        return (topics == null || topics.size() == 0)
                && (community_forums == null || community_forums.size() == 0);
    }
}

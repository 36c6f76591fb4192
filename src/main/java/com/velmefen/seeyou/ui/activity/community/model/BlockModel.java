/*
 * Holds one circle as read from server JSON: who has joined, check-in state, ranking lists, header
 * display type and the rules for posting and replying. It can also be built from the older
 * ForumSummaryModel, which fills only id, name and joined state. It is Serializable so it can
 * travel between screens, and Cloneable so a screen can take a copy.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子(版块)：首页的圈子列表、圈子头部信息、分类和搜索结果里的一个圈子。
 * 字段名即服务器 JSON 的键。
 */
public class BlockModel implements Serializable, Cloneable {
    private static final long serialVersionUID = 3260870517642381290L;

    public int id;
    public String name;
    /** 圈子图标 */
    public String icon2;
    /** 简介 */
    public String introduction;
    /** 所属分类名，分类列表中一组的第一个圈子带上它 */
    public String categoryName;
    /** 今日更新数 */
    public int total_updates;
    public int newest_topic_id;
    public String newest_topic_title;
    /** 帖子默认排序，如 publish_date_desc */
    public String order_by;

    /** 是否已加入 */
    public boolean is_joined;
    /** 不可退出(如医院圈) */
    public boolean is_unable_quit;
    /** 置顶 */
    public boolean is_fixed;
    public boolean is_new;
    public boolean is_recommended;

    /** 今天已签到 */
    public boolean is_checkin;
    /** 圈子开启签到 */
    public boolean has_checkin;

    /** 达人榜 */
    public boolean has_expert;
    /**
     * Starts as an empty list, so a newly built model never holds null here; the same applies to
     * help_ranking_list and special_topic.
     */
    public List<RankModel> expert = new ArrayList<RankModel>();
    /** 帮帮榜 */
    public boolean is_help_expert;
    public List<RankModel> help_ranking_list = new ArrayList<RankModel>();
    /** 1 头部只展示排行榜，2、3 展示特殊人才 */
    public int expert_show_type;
    public List<CommunityBannerModel> special_topic = new ArrayList<CommunityBannerModel>();

    /** 同城圈，发帖要求绑定手机 */
    public boolean is_same_city;
    public boolean is_bind_phone;
    /** 用户等级是否达到发帖要求，未达到时 limit_publish_rate 为要求的等级 */
    public boolean is_upto_level = true;
    /**
     * Only meaningful when is_upto_level is false; it then holds the level needed to post.
     */
    public int limit_publish_rate;

    /** 发帖设置 */
    public boolean must_tag;
    public int limit_image;
    public boolean is_open_mood;
    public boolean is_open_share;
    public boolean is_anonymous;
    public int anonymous_level;

    /** 列表展示图片 */
    public boolean is_show_image;
    /** 回复可带图片 */
    public boolean reply_image;
    /** 孕期相册入口 */
    public boolean open_pregnancy_album;
    /** 圈子帖子详情开启本地缓存 */
    public boolean open_cache;

    public BlockModel() {
    }

    /**
     * 由圈子摘要(旧接口)构造
     */
    public BlockModel(ForumSummaryModel summary) {
        // Only these three fields carry over. Every other field keeps its default, so
        // is_upto_level stays true, the lists stay empty and no posting rule is set.
        id = summary.id;
        name = summary.name;
        is_joined = summary.bJoined;
    }

    /**
     * 回复只对已加入圈子的用户开放
     */
    public boolean isCanReply() {
        // Reply permission follows is_joined alone. is_upto_level, is_bind_phone and the other
        // posting rules are not checked here.
        return is_joined;
    }

    public boolean isOpenCache() {
        return open_cache;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

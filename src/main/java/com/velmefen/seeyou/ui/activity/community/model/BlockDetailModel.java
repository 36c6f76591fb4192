/*
 * Holds block detail data parsed from JSON with Gson: counts, join state, owner-request state and
 * the master and admin lists. The JSON constructor has Gson build a temporary instance by matching
 * field names to JSON keys. It then copies each field across and calls check, so both member lists
 * end up non-null. The nested Member and GodInfo holders are filled by Gson in the same pass.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈详情(forum/info-get)：圈子信息、圈规、圈主和管理员
 */
public class BlockDetailModel implements Serializable {
    private static final long serialVersionUID = -7839427014823018542L;

    public String name;
    public String introduction;
    public String icon2;
    public String category_name;
    /** 圈规，一行一条 */
    public String rule;
    /** 帖子数 */
    public int total_post;
    /** 成员数 */
    public int total_user;
    /**
     * Starts as an empty list, but an explicit null in the JSON makes Gson set it to null, which
     * check then reverses.
     */
    public List<Member> admin_avatar = new ArrayList<Member>();
    public List<Member> master_avatar = new ArrayList<Member>();
    /** 神庙(圈子专属页)入口 */
    public GodInfo god_info;
    public boolean is_joined;
    public boolean is_unable_quit;
    /** 圈子开放申请圈主 */
    public boolean is_owner_request;
    /** 当前用户已申请圈主 */
    public boolean has_owner_request;
    /** 申请圈主的网页 */
    public String owner_request_url;

    public BlockDetailModel() {
    }

    /**
     * 从圈详情的 JSON 读出
     */
    public BlockDetailModel(JSONObject json) {
        // Gson cannot fill the object under construction, so it fills a second instance whose
        // fields are copied below. A field added to the class must also be added to these copies,
        // or it stays at its default.
        BlockDetailModel parsed = new Gson().fromJson(json.toString(), BlockDetailModel.class);
        name = parsed.name;
        introduction = parsed.introduction;
        icon2 = parsed.icon2;
        category_name = parsed.category_name;
        rule = parsed.rule;
        total_post = parsed.total_post;
        total_user = parsed.total_user;
        admin_avatar = parsed.admin_avatar;
        master_avatar = parsed.master_avatar;
        god_info = parsed.god_info;
        is_joined = parsed.is_joined;
        is_unable_quit = parsed.is_unable_quit;
        is_owner_request = parsed.is_owner_request;
        has_owner_request = parsed.has_owner_request;
        owner_request_url = parsed.owner_request_url;
        // check runs last because admin_avatar and master_avatar have just been overwritten with
        // Gson's values, which can be null.
        check();
    }

    /**
     * 服务器没给的列表换成空列表
     */
    public void check() {
        if (admin_avatar == null) {
            admin_avatar = new ArrayList<Member>();
        }
        if (master_avatar == null) {
            master_avatar = new ArrayList<Member>();
        }
    }

    /**
     * Gives the new member a non-null avatar so callers can set avatar fields straight away.
     */
    public Member createMember() {
        Member member = new Member();
        member.avatar = new TopicAvatarModel();
        return member;
    }

    /**
     * 圈主或管理员
     */
    public static class Member implements Serializable {
        private static final long serialVersionUID = 5902175408372512294L;

        public int id;
        public String screen_name;
        public TopicAvatarModel avatar;
    }

    public static class GodInfo implements Serializable {
        private static final long serialVersionUID = -4171630923582870101L;

        public String icon;
        public String title;
        public String url;
    }
}

/*
 * Stores one parenting tip row as a BaseDO with private fields and plain getters and setters. Most
 * fields hold tip content and links: title, introduction, thumbnails, category, icon, url, and
 * forum and topic ids. time and userId tie the row to a day and a user, and favorite_tips records
 * whether the tip is saved. Nothing here fills in or checks the fields, so fields a list does not
 * use stay null or 0.
 */
package com.velmefen.baby.found.found.data;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * 育儿贴士（今日宝宝、小百科搜索结果、收藏），本地按 time(yyyy-MM-dd)、userId、id 保存；
 * favorite_tips 非0表示已收藏。
 */
public class TodayBabyTipDo extends BaseDO {

    /**
     * Together with time and userId this forms the saved key, so the same tip saved on two days
     * gives two rows.
     */
    private int id;
    private String title;
    private String introduction;
    private String thumbnails;
    private int category_id;
    private String category;
    private String icon;
    private String url;
    /**
     * Kept as a raw string; no date parsing happens here.
     */
    private String updated_date;
    /**
     * forum_id and topic_id both stay 0 when not set.
     */
    private int forum_id;
    private int topic_id;
    private int favorite_tips;
    /** 当天的育儿一句话 */
    private String msg;
    /** 保存的日期 yyyy-MM-dd */
    private String time;
    /**
     * A long, the same type as FoundHisDo.userId.
     */
    private long userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public int getForum_id() {
        return forum_id;
    }

    public void setForum_id(int forum_id) {
        this.forum_id = forum_id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public int getFavorite_tips() {
        return favorite_tips;
    }

    public void setFavorite_tips(int favorite_tips) {
        this.favorite_tips = favorite_tips;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

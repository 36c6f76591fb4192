/*
 * Mutable holder of ad-request parameters: topic, wake flag, forum ids, resolution, auth, last
 * ids, an ad slot string and the ad's AD_ID. Setters store values without checks.
 */
package com.quavolix.adsdk.model;

public class ADRequestConfig {
    private int topic_id;
    private int iswake;
    private int forum_category_id;
    private int forum_id;
    private String resolution;
    private String auth;
    /**
     * Public like the ad slot field, so it can be read directly or through getLastIds().
     */
    public String lastIds;

    public int getIswake() {
        return iswake;
    }

    public void setIswake(int is_wake) {
        this.iswake = is_wake;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }


    /**
     * Public field with its own getter and setter, so it can be set either way.
     */
    public String taobao_ad_slot;

    public String getTaobao_ad_slot() {
        return taobao_ad_slot;
    }

    public void setTaobao_ad_slot(String forumId) {
        this.taobao_ad_slot = forumId;
    }

    /**
     * 广告id
     */
    private AD_ID ad_id;

    /**
     * Unwraps the AD_ID through value(), so setAd_id must be called first; a null ad_id makes this
     * throw NullPointerException.
     */
    public int getAd_id() {
        return ad_id.value();
    }

    public void setAd_id(AD_ID value) {
        this.ad_id = value;
    }

    public int getForum_id() {
        return forum_id;
    }

    public void setForum_id(int forum_id) {
        this.forum_id = forum_id;
    }

    public int getForum_category_id() {
        return forum_category_id;
    }

    public void setForum_category_id(int forum_category_id) {
        this.forum_category_id = forum_category_id;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getLastIds() {
        return lastIds;
    }

    public void setLastIds(String lastIds) {
        this.lastIds = lastIds;
    }

}

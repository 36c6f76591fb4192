/*
 * Parses one reply of a topic under elite review straight from a JSONObject, taking the
 * publisher's screen name out of the nested publisher object.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

/**
 * 待审核精华帖子的一条回复
 */
public class EliteReviewReplyModel {
    public int id;
    public String content;
    public String image;
    public String floor_no;
    public String published_date;
    public String screen_name;

    public EliteReviewReplyModel(JSONObject json) {
        id = StringUtils.getInt(json, "id");
        content = StringUtils.getString(json, "content");
        image = StringUtils.getString(json, "image");
        floor_no = StringUtils.getString(json, "floor_no");
        published_date = StringUtils.getString(json, "published_date");
        // optJSONObject gives null when publisher is missing or is not an object. screen_name then
        // becomes an empty string instead of causing a failed lookup.
        JSONObject publisher = json.optJSONObject("publisher");
        screen_name = publisher == null ? "" : StringUtils.getString(publisher, "screen_name");
    }
}

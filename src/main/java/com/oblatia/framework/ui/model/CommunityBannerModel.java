/*
 * A banner entry filled from a JSON object one key at a time through StringUtils helpers. The
 * two-argument constructor reuses the JSON constructor and then stores one extra flag. It is
 * Serializable, so the fixed serialVersionUID ties saved forms to this field layout.
 */
package com.oblatia.framework.ui.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: 社区banner图
 */
public class CommunityBannerModel implements Serializable {
    private static final long serialVersionUID = -454503292237692865L;

    public int id;
    public int attr_id;
    public int type;
    public int forum_id;
    public int topic_id;

    public String url;

    public String image;
    public String keyword;
    public int user_id;
    public String attr_text;
    public int linktype;

    /**
     * Only the two-argument constructor sets this; otherwise it stays false.
     */
    public boolean bInAddCircle;
    /**
     * Neither JSON constructor touches this, so it stays false unless assigned from outside.
     */
    public boolean isHomeType = false;
    public boolean is_joined;
    public int skin_id;
    public CommunityBannerModel() {

    }

    /**
     * Reads keys in the order written. If any read throws, the trace is printed and every later
     * field keeps its Java default (0, null or false), so a partial banner can result.
     */
    public CommunityBannerModel(JSONObject json) {
        try {
            id = StringUtils.getJsonInt(json, "id");
            image = StringUtils.getJsonString(json, "image");
            // 没有image时使用icon
            if (StringUtils.isEmpty(image)) {
                image = StringUtils.getJsonString(json, "icon");
            }
            type = StringUtils.getJsonInt(json, "type");
            url = StringUtils.getJsonString(json, "url");

            forum_id = StringUtils.getJsonInt(json, "forum_id");
            topic_id = StringUtils.getJsonInt(json, "topic_id");
            attr_id = StringUtils.getJsonInt(json, "attr_id");
            attr_text = StringUtils.getJsonString(json, "attr_text");
            linktype = StringUtils.getJsonInt(json, "linktype");
            attr_id = StringUtils.getJsonInt(json, "attr_id");
            attr_text = StringUtils.getJsonString(json, "attr_text");
            keyword = StringUtils.getJsonString(json, "keyword");
            user_id = StringUtils.getJsonInt(json, "user_id");
            skin_id = StringUtils.getJsonInt(json, "skin_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the JSON constructor first, so the flag is stored even when parsing stopped partway.
     */
    public CommunityBannerModel(JSONObject json, boolean bInAddCircle) {
        this(json);
        this.bInAddCircle = bInAddCircle;
    }

    /**
     * Lists only id, image, type, forum_id, topic_id and url; the other fields are left out.
     */
    @Override
    public String toString() {
        return id + "  image->" + image + "  type->" + type + "  forum_id->" + forum_id + "  topic_id->" + topic_id
                + "  url->" + url;
    }
}

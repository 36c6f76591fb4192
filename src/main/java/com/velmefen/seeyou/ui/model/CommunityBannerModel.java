package com.velmefen.seeyou.ui.model;

import com.velmefen.seeyou.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: 社区banner图
 */
public class CommunityBannerModel implements Serializable {
    /**
     * A fixed value keeps stored instances readable after compatible field changes.
     */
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

    public boolean bInAddCircle;
    /**
     * Neither JSON constructor sets this; it stays false unless assigned directly.
     */
    public boolean isHomeType = false;
    public boolean is_joined;
    public int skin_id;
    public CommunityBannerModel() {

    }

    /**
     * An exception stops parsing at that field. Fields read so far are kept and the rest keep
     * defaults. The error is only printed.
     */
    public CommunityBannerModel(JSONObject json) {
        try {
            id = StringUtil.c(json, "id");
            image = StringUtil.g(json, "image");
            // 没有image时使用icon
            if (StringUtil.h(image)) {
                image = StringUtil.g(json, "icon");
            }
            type = StringUtil.c(json, "type");
            url = StringUtil.g(json, "url");

            forum_id = StringUtil.c(json, "forum_id");
            topic_id = StringUtil.c(json, "topic_id");
            attr_id = StringUtil.c(json, "attr_id");
            attr_text = StringUtil.g(json, "attr_text");
            linktype = StringUtil.c(json, "linktype");
            attr_id = StringUtil.c(json, "attr_id");
            attr_text = StringUtil.g(json, "attr_text");
            keyword = StringUtil.g(json, "keyword");
            user_id = StringUtil.c(json, "user_id");
            skin_id = StringUtil.c(json, "skin_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the same JSON, then sets bInAddCircle, which the JSON itself never supplies.
     */
    public CommunityBannerModel(JSONObject json, boolean bInAddCircle) {
        this(json);
        this.bInAddCircle = bInAddCircle;
    }

    @Override
    public String toString() {
        return id + "  image->" + image + "  type->" + type + "  forum_id->" + forum_id + "  topic_id->" + topic_id
                + "  url->" + url;
    }
}

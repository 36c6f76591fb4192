/*
 * Parses a user's avatar URLs at three sizes from JSON.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 用户头像的各个尺寸
 */
public class TopicAvatarModel implements Serializable {
    private static final long serialVersionUID = -8372903126473011245L;

    public String small;
    public String medium;
    public String large;

    public TopicAvatarModel() {
    }

    public TopicAvatarModel(JSONObject json) {
        // Any exception is printed and swallowed, so construction completes. Sizes read before the
        // failure keep their values, and the rest stay null.
        try {
            small = StringUtils.getJsonString(json, "small");
            medium = StringUtils.getJsonString(json, "medium");
            large = StringUtils.getJsonString(json, "large");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

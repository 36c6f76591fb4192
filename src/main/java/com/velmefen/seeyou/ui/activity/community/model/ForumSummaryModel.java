/*
 * Parses a circle summary from the older interface's JSON into id, name and joined flag.
 * BlockModel can be built from it.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 圈子摘要(旧接口的圈子列表项)
 */
public class ForumSummaryModel implements Serializable {
    private static final long serialVersionUID = -2151364209117633372L;

    public int id;
    public String name;
    /** 是否已加入 */
    public boolean bJoined;

    public ForumSummaryModel() {
    }

    public ForumSummaryModel(JSONObject json) {
        // Any exception is printed and swallowed, so construction always completes. Fields read
        // before the failure keep their values, and the rest stay at 0, null or false.
        try {
            id = StringUtils.getJsonInt(json, "id");
            name = StringUtils.getJsonString(json, "name");
            bJoined = StringUtils.getJsonBoolean(json, "is_joined");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Serializable category entry holding an id and a display name, set directly or read from the
 * "catid" and "name" JSON keys. An exception during parsing is printed, and any field not yet read
 * keeps its default.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SpecialCategoryModel implements Serializable {
    static final long serialVersionUID = 664830915610021270L;

    /**
     * 分类ID
     */
    public int catid;

    /**
     * 分类名字
     */
    public String name;

    public SpecialCategoryModel(){

    }
    public SpecialCategoryModel(JSONObject jsonObject) {
        try {
            this.catid = StringUtils.getJsonInt(jsonObject, "catid");
            this.name = StringUtils.getJsonString(jsonObject, "name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Parses one phrase category, a numeric type and a name, from a JSON object through StringUtils
 * helpers.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 搜索短语下的一类：类型和名称
 */
public class PhreaseTypeModel implements Serializable {
    public int type;
    public String name;

    public PhreaseTypeModel(JSONObject json) {
        type = StringUtils.getInt(json, "type");
        name = StringUtils.getString(json, "name");
    }
}

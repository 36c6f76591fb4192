/*
 * A named entry read from a JSON object's id and name keys, with a selection flag that the JSON
 * constructor never sets.
 */
package com.oblatia.framework.ui.views.mark;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: 关注，收藏，屏蔽等类
 */
public class BlockMarkModel implements Serializable {
    public static final long serialVersionUID = 12906L;
    public int id;
    public String name;
    public boolean isSelect;

    public BlockMarkModel() {

    }

    public BlockMarkModel(JSONObject json) {
        try {
            id = StringUtils.getJsonInt(json, "id");
            name = StringUtils.getJsonString(json, "name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 
     * @return boolean 返回是否为空
     */
    public boolean isEmpty() {
        // An id of 0 counts as empty even when name is set, and so does a parse that failed before
        // id was read.
        return id == 0;
    }
}

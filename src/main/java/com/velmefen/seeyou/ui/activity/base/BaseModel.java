/*
 * Serializable base model whose only field is a VIP flag read from the JSON key "isvip".
 */
package com.velmefen.seeyou.ui.activity.base;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseModel implements Serializable {

    public static final long serialVersionUID = 2563223560L;

    // 判断用户是否为VIP
    public int isvip;
    public BaseModel() {

    }

    public BaseModel(JSONObject json) {
        try {
            // A missing key gives 0; a non-numeric value or a null json throws, the exception is
            // ignored, and isvip keeps its default 0.
            isvip = json.has("isvip") ? json.getInt("isvip") : 0;
        } catch (Exception e) {

        }
    }
}

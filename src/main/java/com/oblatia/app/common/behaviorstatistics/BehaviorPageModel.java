package com.oblatia.app.common.behaviorstatistics;

import com.oblatia.sdk.common.database.BaseDO;

import org.json.JSONObject;

/**
 * A key page of the behaviour statistics as the app settings list it: its id and the name of the
 * screen (activity or fragment class) it stands for.
 */
public class BehaviorPageModel extends BaseDO {
    public int view_id;
    public String view_name;

    public BehaviorPageModel() {
    }

    public BehaviorPageModel(JSONObject json) {
        if (json != null) {
            view_id = json.optInt("view_id");
            view_name = json.optString("view_name", null);
        }
    }

    public int getView_id() {
        return view_id;
    }

    public void setView_id(int view_id) {
        this.view_id = view_id;
    }

    public String getView_name() {
        return view_name;
    }

    public void setView_name(String view_name) {
        this.view_name = view_name;
    }
}

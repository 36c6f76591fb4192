package com.quavolix.crsdk.model;

import org.json.JSONObject;

/**
 * An ad that a network SDK filled, as the ad server is told of it (the "ads" of a report): its
 * plan, position and ordinal, and whether it was ignored by the rules.
 */
public class CrsModel {
    public String ad_id;
    public int ordinal;
    public int pos_id;
    public int is_sdk;
    public int is_ignore;

    /**
     * null when the JSON can't be built.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("ad_id", ad_id);
            json.put("ordinal", ordinal);
            json.put("pos_id", pos_id);
            json.put("is_sdk", is_sdk);
            json.put("is_ignore", is_ignore);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Serializable base model for an OTO item, built either from a JSON block plus layout values
 * supplied by the caller, or directly from a name and a link.
 */
package com.oblatia.app.common.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * oto商品的基本模型
 */
public class OtoModel implements Serializable {

    public static final long serialVersionUID = 52211122L;
    public int id;
    public int type;
    public String name;
    public String sub_name;
    public int picture_width;

    public String picture_url;
    public String icon_url;
    public int link_type;
    public String link_value;
    public String catalog_id;
    /**
     * None of the constructors set this flag, so it stays false unless it is assigned afterwards.
     */
    public boolean isNoNetWorkData;

    public String isNewTime;




    /**
     * len and position are not read from the JSON. The JSON constructor takes them as arguments,
     * and the other constructors leave them at zero.
     */
    public int len;
    public int position;

    public OtoModel() {
    }

    /**
     * 板块类型的item
     */
    public OtoModel(JSONObject json, int type, int position, int len) {
        // An exception partway through leaves the remaining fields at their defaults, and the
        // object is still constructed.
        try {
            this.id = StringUtils.getJsonInt(json, "id");
            this.len = len;
            this.position = position;

            this.type = type;
            this.name = StringUtils.getJsonString(json, "name");
            this.sub_name = StringUtils.getJsonString(json, "sub_name");
            this.picture_width = StringUtils.getJsonInt(json, "picture_width");

            this.picture_url = StringUtils.getJsonString(json, "picture_url");
            this.icon_url = StringUtils.getJsonString(json, "icon_url");
            this.link_type = StringUtils.getJsonInt(json, "link_type");
            this.link_value = StringUtils.getJsonString(json, "link_value");
            this.catalog_id = StringUtils.getJsonString(json, "catalog_id");
            this.isNewTime = StringUtils.getJsonString(json, "isnew_time");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a link entry without JSON; the picture fields, id and type keep their defaults.
     */
    public OtoModel(String name, int link_type, String link_value, String catalog_id) {
        this.name = name;
        this.link_type = link_type;
        this.link_value = link_value;
        this.catalog_id = catalog_id;
    }

}

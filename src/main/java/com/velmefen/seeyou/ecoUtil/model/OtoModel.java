/*
 * Holds one linkable content item: its name, images, link type and link value, plus the caller's
 * type, position and list length. The JSON constructor reads each field by key and catches any
 * exception, which leaves the fields after the failing key at their defaults. A second constructor
 * builds an item from a name, a link and a catalog id only.
 */
package com.velmefen.seeyou.ecoUtil.model;

import com.oblatia.app.common.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class OtoModel implements Serializable {
	/**
	 * Fixed so that serialized instances stay compatible as long as this value is unchanged.
	 */
	public static final long serialVersionUID = 52211122L;
	public int id;
	public String name;
	public String sub_name;
	public String picture_url;
	public String link_value;
	public int link_type;
	public String icon_url;
	public String isNewTime;
	public boolean isNoNetWorkData;
	public String catalog_id;
	public int picture_width;
	public int position;
	public int len;
	public int type;
	/**
	 * No-argument constructor that subclasses such as Banner call implicitly before they fill the
	 * fields themselves.
	 */
	public OtoModel(){}
	
	public OtoModel(JSONObject jsonObject, int type, int position, int len) {
		try {
			this.id = StringUtil.getJsonInt(jsonObject, "id");
			this.len = len;
			this.position = position;
			this.type = type;
			this.name = StringUtil.getJsonString(jsonObject, "name");
			this.sub_name = StringUtil.getJsonString(jsonObject, "sub_name");
			this.picture_width = StringUtil.getJsonInt(jsonObject, "picture_width");
			this.picture_url = StringUtil.getJsonString(jsonObject, "picture_url");
			this.icon_url = StringUtil.getJsonString(jsonObject, "icon_url");
			this.link_type = StringUtil.getJsonInt(jsonObject, "link_type");
			this.link_value = StringUtil.getJsonString(jsonObject, "link_value");
			this.catalog_id = StringUtil.getJsonString(jsonObject, "catalog_id");
			this.isNewTime = StringUtil.getJsonString(jsonObject, "isnew_time");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public OtoModel(String name, int link_type, String linkValue,String catalogId) {
		this.name = name;
		this.link_type = link_type;
		this.link_value = linkValue;
		this.catalog_id=catalogId;
	}
}

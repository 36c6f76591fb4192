/*
 * Builds an ITao product model from one JSON object, reading the id as an int and the name,
 * picture, price and url as strings. The class is Serializable, so instances can travel in an
 * Intent or a Bundle.
 */
package com.velmefen.seeyou.ui.activity.community.itao;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 爱淘商品：名称、图片、价格和购买链接
 */
public class ITaoProductModel implements Serializable {
    public int id;
    public String name;
    public String picture;
    public String price;
    public String url;

    public ITaoProductModel(JSONObject json) {
        id = StringUtils.getInt(json, "id");
        name = StringUtils.getString(json, "name");
        picture = StringUtils.getString(json, "picture");
        price = StringUtils.getString(json, "price");
        url = StringUtils.getString(json, "url");
    }
}

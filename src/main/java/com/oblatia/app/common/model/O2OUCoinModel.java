/*
 * Parses the extra content of a check-in response into banners and two optional check-in blocks.
 * Banners are split by picture_type into two lists, while check_in and check_data each become a
 * nested object only when present. Each section has its own exception handling, so a malformed
 * section leaves its own field empty or partly filled without stopping the others.
 */
package com.oblatia.app.common.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到返回数据extra的contentModel
 */
public class O2OUCoinModel implements Serializable {
    /**
     * Holds banners whose picture_type is 1. Every other value, including whatever the parser
     * returns for a missing key, goes to bannerType2list.
     */
    public List<Banner> bannerlist = new ArrayList<>();
    public List<Banner> bannerType2list = new ArrayList<>();
    /**
     * Stays null when check_in is absent or is not an object; mCheckData behaves the same way for
     * check_data.
     */
    public CheckIn mCheckIn;
    public CheackData mCheckData;

    public O2OUCoinModel(JSONObject json) {
        try {
            if (json.has("banner")) {
                // The whole loop sits in one try block, so a bad element stops the loop and keeps
                // the banners read before it.
                JSONArray jArray = json.getJSONArray("banner");
                for (int i = 0; i < jArray.length(); i++) {
                    Banner banner = new Banner(jArray.getJSONObject(i));
                    if (banner.picture_type == 1) {
                        bannerlist.add(banner);
                    } else {
                        bannerType2list.add(banner);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json.has("check_in")) {
            try {
                JSONObject checkInJson = json.getJSONObject("check_in");
                mCheckIn = new CheckIn(checkInJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("check_data")) {
            try {
                JSONObject checkDataJson = json.getJSONObject("check_data");
                mCheckData = new CheackData(checkDataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * As non-static inner classes, CheckIn, CheackData and Banner each hold a reference to the
     * enclosing model, so serializing one of them also serializes that model.
     */
    public class CheckIn implements Serializable {
        int coin;
        int totalCurrency;
        int statusCode;
        boolean result;
        String message;

        /**
         * The fields are package-private, so only code in this package can read them.
         */
        CheckIn(JSONObject json) {
            coin = StringUtils.getJsonInt(json, "coin");
            totalCurrency = StringUtils.getJsonInt(json, "total_currency");
            statusCode = StringUtils.getJsonInt(json, "status_code");
            result = StringUtils.getJsonBoolean(json, "result");
            message = StringUtils.getJsonString(json, "message");
        }
    }

    public class CheackData implements Serializable {
        /**
         * Filled from earn_coin in array order. It stays empty when the key is absent and keeps
         * any values read before a JSONException.
         */
        public List<Integer> coin_day = new ArrayList<Integer>();
        public int continuous;                      // 连续签到天数（获得额外运币的天数）
        public int total_currency;                  // 用户总的运币
        public int real_continuous;                 // 签到的总天数（无论是否获得额外运币）
        public int continuous_check;                // 连续签到奖励（一共获得了多少额外的运币）
        public int normal_check_coin;               // 普通签到奖励（一共获得了多少运币）
        public int extra_coin;                      // 之前已经全部领取过，目前最高的额外运币
        public int user_id;
        public boolean today_check;

        //earn_coin说明：一个七个元素的数组，代表一周每天运币为多少，只是一周的运币。
        // 周一到周日依次的运币为数组第一个元素到第七个元素。
        CheackData(JSONObject json) {
            continuous = StringUtils.getJsonInt(json, "continuous");
            total_currency = StringUtils.getJsonInt(json, "total_currency");
            real_continuous = StringUtils.getJsonInt(json, "real_continuous");
            continuous_check = StringUtils.getJsonInt(json, "continuous_check");
            normal_check_coin = StringUtils.getJsonInt(json, "normal_check_coin");
            extra_coin = StringUtils.getJsonInt(json, "extra_coin");
            user_id = StringUtils.getJsonInt(json, "user_id");
            today_check = StringUtils.getJsonBoolean(json, "today_check");
            if (json.has("earn_coin")) {
                try {
                    JSONArray jArray = json.getJSONArray("earn_coin");
                    for (int i = 0; i < jArray.length(); i++) {
                        coin_day.add(jArray.getInt(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class Banner extends OtoModel implements Serializable {
        public int picture_type;    // 1H5类型，2图片类型

        private static final long serialVersionUID = 4471370399759777727L;


        /**
         * Copies the inherited OtoModel fields from the JSON. Fields it does not read, such as
         * type, position and icon_url, keep their defaults.
         */
        public Banner(JSONObject json) {
            this.id = StringUtils.getJsonInt(json, "id");
            this.picture_type = StringUtils.getJsonInt(json, "picture_type");
            this.link_type = StringUtils.getJsonInt(json, "link_type");
            this.name = StringUtils.getJsonString(json, "name");
            this.sub_name = StringUtils.getJsonString(json, "sub_name");
            this.picture_url = StringUtils.getJsonString(json, "picture_url");
            this.link_value = StringUtils.getJsonString(json, "link_value");
        }
    }
}

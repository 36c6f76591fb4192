/*
 * Parses a JSON response holding banners and check-in data into public fields. Banners are split
 * by picture_type: type 1 goes to bannerlist and every other type goes to bannerType2list.
 * check_in and check_data are parsed only when present, each in its own try block, so a bad value
 * leaves only that field null. A JSONException inside the banner array stops the loop and keeps
 * the banners already added.
 */
package com.velmefen.seeyou.ecoUtil.model;

import com.oblatia.app.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class O2OUCoinModel implements Serializable {

	public List<Banner> bannerlist = new ArrayList<Banner>();
	public List<Banner> bannerType2list = new ArrayList<Banner>();
	public CheckIn mCheckIn;
	public CheackData mCheckData;

	public O2OUCoinModel(JSONObject jsonObject) {

		try {
			if (jsonObject.has("banner")) {
				JSONArray ja = jsonObject.getJSONArray("banner");
				for (int i = 0; i < ja.length(); i++) {
					Banner mBanner = new Banner(ja.getJSONObject(i));
					if (mBanner.picture_type == 1) {
						bannerlist.add(mBanner);
					} else {
						bannerType2list.add(mBanner);
					}

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject.has("check_in")) {
			try {
				JSONObject obj = jsonObject.getJSONObject("check_in");
				mCheckIn = new CheckIn(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (jsonObject.has("check_data")) {
			try {
				JSONObject obj = jsonObject.getJSONObject("check_data");
				mCheckData = new CheackData(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Result of one check-in; its fields are package-private and have no getters here, so only
	 * code in this package can read them.
	 */
	public class CheckIn implements Serializable {

		int coin;
		int totalCurrency;
		int statusCode;
		boolean result;
		String message;

		CheckIn(JSONObject object) {
			this.coin = StringUtil.getJsonInt(object, "coin");
			this.totalCurrency = StringUtil.getJsonInt(object, "total_currency");
			this.statusCode = StringUtil.getJsonInt(object, "status_code");
			this.result = StringUtil.getJsonBoolean(object, "result");
			this.message = StringUtil.getJsonString(object, "message");
		}
	}

	/**
	 * Check-in summary with public fields, read by key through StringUtil helpers.
	 */
	public class CheackData implements Serializable {
		public int continuous;
		public int total_currency;
		public int real_continuous;
		public int continuous_check;
		public int normal_check_coin;
		public int extra_coin;
		public int user_id;
		public boolean today_check;

		/**
		 * Filled from the earn_coin array in order; stays empty when the key is missing, and keeps
		 * the entries read before a parse error.
		 */
		public List<Integer> coin_day = new ArrayList<Integer>();

		CheackData(JSONObject object) {
			this.continuous = StringUtil.getJsonInt(object, "continuous");
			this.total_currency = StringUtil.getJsonInt(object, "total_currency");
			this.real_continuous = StringUtil.getJsonInt(object, "real_continuous");
			this.continuous_check = StringUtil.getJsonInt(object, "continuous_check");
			this.normal_check_coin = StringUtil.getJsonInt(object, "normal_check_coin");
			this.extra_coin = StringUtil.getJsonInt(object, "extra_coin");
			this.user_id = StringUtil.getJsonInt(object, "user_id");
			this.today_check = StringUtil.getJsonBoolean(object, "today_check");

			if (object.has("earn_coin")) {
				try {
					JSONArray ja = object.getJSONArray("earn_coin");
					for (int i = 0; i < ja.length(); i++) {
						coin_day.add(ja.getInt(i));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Non-static inner class, so each Banner holds a reference to its O2OUCoinModel and is created
	 * through one. It fills only some of the inherited OtoModel fields, and the others, such as
	 * icon_url, keep their default values.
	 */
	public class Banner extends OtoModel implements Serializable {
		private static final long serialVersionUID = 4471370399759777727L;

		public int picture_type;

		public Banner(JSONObject object) {
			this.id = StringUtil.getJsonInt(object, "id");
			this.picture_type = StringUtil.getJsonInt(object, "picture_type");
			this.link_type = StringUtil.getJsonInt(object, "link_type");
			this.name = StringUtil.getJsonString(object, "name");
			this.sub_name = StringUtil.getJsonString(object, "sub_name");
			this.picture_url = StringUtil.getJsonString(object, "picture_url");
			this.link_value = StringUtil.getJsonString(object, "link_value");

		}
	}
}

/*
 * Turns a bundled country_code asset into a flat list for a grouped country picker, and searches
 * that list. loadCountryCodes emits one header entry (type 1) for each group key, followed by that
 * group's countries (type 2), each with pinyin and initials computed through PinyinBiao.
 * filterCountryCodes expects a list built this way and returns the type 2 entries that match the
 * query, in their original order.
 */
package com.velmefen.baby.user.manager.login;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.baby.user.controller.my.CountryCityController;
import com.velmefen.baby.user.data.MyCountryCodeDO;
import com.oblatia.framework.biz.util.PinyinBiao;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryCodeManager {
	@Inject
	public CountryCodeManager() {

	}

	/**
	 * 获取所有国际区号
	 */
	public List<MyCountryCodeDO> loadCountryCodes(Context context) {
		List<MyCountryCodeDO> list = new ArrayList<MyCountryCodeDO>();
		try {
			InputStream stream = context.getResources().getAssets()
					.open("country_code");
			// The whole asset is decoded as UTF-8 JSON: an object whose keys are groups, each
			// mapped to an array of objects with "contry" and "code".
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			String classJson = new String(buffer, "utf-8");
			JSONObject jsonObj = new JSONObject(classJson);
			Iterator<String> keyIterator = jsonObj.keys();
			// The order of the groups comes from toSortedList, not from the order of the keys in
			// the file.
			List<String> list_keys = new CountryCityController(context)
					.toSortedList(keyIterator);
			for (String key : list_keys) {
				// 首字母分组标题
				MyCountryCodeDO codeDO0 = new MyCountryCodeDO();
				// Type 1 marks a group header. Its zh_name holds the group key and it has no code
				// or pinyin.
				codeDO0.country_code_type = 1;
				codeDO0.country_code_zh_name = key;
				list.add(codeDO0);

				JSONArray jsonArray = jsonObj.getJSONArray(key);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					MyCountryCodeDO codeDO1 = new MyCountryCodeDO();
					codeDO1.country_code_zh_name = obj.optString("contry");
					codeDO1.country_code = obj.optString("code");
					codeDO1.country_code_type = 2;
					codeDO1.country_code_initial_name = PinyinBiao
							.getInitials(codeDO1.country_code_zh_name);
					codeDO1.country_code_py_name = PinyinBiao
							.getPinyin(codeDO1.country_code_zh_name);
					list.add(codeDO1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 过滤国际地区列表
	 */
	public List<MyCountryCodeDO> filterCountryCodes(String query,
			List<MyCountryCodeDO> list, boolean sc) {
		List<MyCountryCodeDO> dst_list = new ArrayList<MyCountryCodeDO>();
		// Entries are examined from the first one onward.
		int srv = 0;
		// If sc is false, the query is empty or the list is empty, the result is an empty list.
		if (sc) {
			if (!TextUtils.isEmpty(query) && list.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < query.length(); i++) {
					// Each query char (with * escaped) is followed by .*\s, and the delete then
					// drops the final \s. For query "zg", sb becomes z.*\sg.*, which matches
					// pinyin where z begins one word and g begins a later one.
					sb.append(query.charAt(i) == '*' ? "\\*" : (query
							.charAt(i))).append(".*\\s");
				}
				sb.delete(sb.length() - 2, sb.length());
				query = query.replace("*", "\\*");
				String pattern1 = ".*" + query + ".*";
				// pattern2 and pattern3 match a query spread across word starts. pattern4 matches
				// the query as a prefix, and pattern5 matches it as the start of any later word.
				String pattern2 = "^" + sb.toString();
				String pattern3 = ".*\\s" + sb.toString();
				String pattern4 = "^" + query + ".*";
				String pattern5 = ".*\\s" + query + ".*";
				boolean checking_flag = false;
				MyCountryCodeDO codeDO;
				for (int i = srv; i < list.size(); i++) {
					try {
						codeDO = list.get(i);
						if (codeDO.country_code_type == 2) {
							// Only the Chinese name is upper-cased here. The query itself is used
							// as given.
							if (codeDO.country_code_zh_name.toUpperCase()
									.matches(pattern1)) {
								checking_flag = true;
							} else if (codeDO.country_code_py_name
									.matches(pattern2)) {
								checking_flag = true;
							} else if (codeDO.country_code_py_name
									.matches(pattern3)) {
								checking_flag = true;
							} else if (codeDO.country_code_py_name
									.matches(pattern4)) {
								checking_flag = true;
							} else if (codeDO.country_code_py_name
									.matches(pattern5)) {
								checking_flag = true;
							} else if (codeDO.country_code_initial_name
									.matches(pattern4)) {
								checking_flag = true;
							} else if (codeDO.country_code.matches(pattern1)) {
								checking_flag = true;
							}
						}
						// The flag is reset after each hit, so one match cannot carry over to the
						// next entry. Header entries never set it.
						if (checking_flag) {
							checking_flag = false;
							dst_list.add(list.get(i));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return dst_list;
	}
}

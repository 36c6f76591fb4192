/*
 * Plain data row for the city list, with public fields and read-only getters; nothing here checks
 * city_type, so callers decide how to treat values other than 1 and 2.
 */
package com.velmefen.baby.user.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 城市列表的一行：city_type 1 为分组标题，2 为城市；城市带首字母和拼音供搜索
 */
public class MyCityDO extends BabyBaseDO {

	public int city_type;

	public String city_zh_name;

	public String city_initial_name;

	public String city_py_name;

	public int getCity_type() {
		return city_type;
	}

	public String getCity_zh_name() {
		return city_zh_name;
	}

	public String getCity_initial_name() {
		return city_initial_name;
	}

	public String getCity_py_name() {
		return city_py_name;
	}
}

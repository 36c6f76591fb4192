/*
 * Plain public-field row of the dialling-code list, with no base class and no accessors.
 */
package com.velmefen.baby.user.data;

/**
 * 国际区号列表的一行：country_code_type 1 为分组标题，2 为国家或地区；带首字母和拼音供搜索
 */
public class MyCountryCodeDO {

	public int country_code_type;

	public String country_code_zh_name;

	public String country_code;

	public String country_code_initial_name;

	public String country_code_py_name;
}

/*
 * A province, city or district, with its numeric id and display name.
 */
package com.velmefen.baby.user.data;

/**
 * 省、市或区：地区编号和名称
 */
public class AddressDO {

	public int id;

	public String name;
}

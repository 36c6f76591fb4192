/*
 * Public-field address record; the region parts are numeric ids while the street detail is text.
 */
package com.velmefen.baby.user.data;

/**
 * 收货地址：收货人、电话、邮编、详细地址和省市区编号
 */
public class ReceiverInfoDO {

	public String id;

	public String recipient;

	public String phone_number;

	public String postcode;

	public String detail;

	public int province;

	public int city;

	public int area;
}

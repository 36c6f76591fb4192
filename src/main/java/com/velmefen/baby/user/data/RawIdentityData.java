/*
 * Raw response; identity_data is still text and has to be parsed as a JSON array.
 */
package com.velmefen.baby.user.data;

/**
 * GET_IDENTITY 返回的数据：宝宝昵称和身份列表(JSON 数组文本)
 */
public class RawIdentityData {

	public String nickname;

	public String identity_data;
}

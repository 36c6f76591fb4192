package com.velmefen.baby.user.data;

/**
 * 在本机登录过的账号：账号名和登录平台(1 QQ、2 微博、3 邮箱、4 手机、5 微信)
 */
public class LocalAccountDO {

	public String username;

	public int platform;
}

/*
 * An account's binding info: the main account, the bound phone number, and one PlatformDO for each
 * of QQ, Sina and WeChat.
 */
package com.velmefen.baby.user.data;

/**
 * 账号的绑定信息：主账号、绑定的手机号、绑定的第三方平台(id 和 token)
 */
public class BindingInfoDO {

	public String main;

	public String phone;

	public PlatformDO qq;

	public PlatformDO sina;

	public PlatformDO wechat;

	/**
	 * 一个已绑定的第三方平台
	 */
	public static class PlatformDO {
		public String id;
		public String token;
	}
}

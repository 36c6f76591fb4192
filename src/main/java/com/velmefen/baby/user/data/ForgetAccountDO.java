package com.velmefen.baby.user.data;

/**
 * 按昵称找回账号的结果：账号名、登录平台(1 QQ、2 微博、3 邮箱、4 手机、5 微信)、
 * 再次查询前要等待的秒数
 */
public class ForgetAccountDO {

	public String username;

	public int platform;

	public int time;

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}
}

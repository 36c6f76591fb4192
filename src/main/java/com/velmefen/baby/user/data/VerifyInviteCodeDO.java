/*
 * Public-field result that pairs the checked invite code with its baby_sn.
 */
package com.velmefen.baby.user.data;

/**
 * 邀请码校验结果
 */
public class VerifyInviteCodeDO {

	public String invite_code;

	public String baby_sn;
}

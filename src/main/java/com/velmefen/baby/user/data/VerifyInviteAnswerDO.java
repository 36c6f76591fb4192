package com.velmefen.baby.user.data;

/**
 * 邀请问答校验结果：code 为 0 时 baby_sn 和 token 是要加入的宝宝
 */
public class VerifyInviteAnswerDO {

	public int code;

	public String baby_sn;

	public String token;
}

/*
 * Public-field result naming the baby by baby_sn, with an int type.
 */
package com.velmefen.baby.user.data;

/**
 * 取消关注宝宝的结果
 */
public class UnfollowBabyDO {

	public String baby_sn;

	public int type;
}

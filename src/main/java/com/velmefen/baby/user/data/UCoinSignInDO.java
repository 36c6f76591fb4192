/*
 * Public-field check-in response; every count and coin amount is an int, and only result is a
 * boolean.
 */
package com.velmefen.baby.user.data;

/**
 * 签到结果：result 为本次是否签到成功，连续天数、连续签到奖励的天数和U币、每日签到U币、U币总数
 */
public class UCoinSignInDO {

	public boolean result;

	public int continuous;

	public int real_continuous;

	public int continuous_check;

	public int extra_coin;

	public int normal_check_coin;

	public int total_currency;
}

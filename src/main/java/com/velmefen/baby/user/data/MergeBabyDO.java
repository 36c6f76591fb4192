/*
 * The result of merging baby data, holding the merged baby's info.
 */
package com.velmefen.baby.user.data;

import com.velmefen.baby.common.data.BabyInfoDO;

/**
 * 合并宝宝数据的结果：合并后的宝宝信息
 */
public class MergeBabyDO {

	public BabyInfoDO baby_data;
}

/*
 * One dated height or weight entry; date is a raw string.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 身高和体重数据内部子实体
 *
 */

public class FoundWHDO extends BabyBaseDO {
    public String date;//日期
    public float value;//身高或者体重具体数值
}

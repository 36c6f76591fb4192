package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 食物详情中的一道菜谱
 */
public class CanEatDetailCookBookDO extends BabyBaseDO {
}

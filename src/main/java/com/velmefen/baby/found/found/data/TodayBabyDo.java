/*
 * Holds one day's parenting text and its list of TodayBabyTipDo tips.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.data.BabyBaseDO;

import java.util.List;

public class TodayBabyDo extends BabyBaseDO {

    public String parenting_word;

    public List<TodayBabyTipDo> everyday_tips;

}

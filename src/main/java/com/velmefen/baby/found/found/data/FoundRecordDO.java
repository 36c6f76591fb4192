/*
 * Holds a baby's growth history: an identifier, a sync timestamp, and height and weight entry
 * lists.
 */
package com.velmefen.baby.found.found.data;

import com.velmefen.baby.common.data.BabyBaseDO;

import java.util.List;

/**
 * 宝宝发育历史记录数据实体
 *
 */

public class FoundRecordDO extends BabyBaseDO {

    public String baby_sn;
    public long sync_timestamp;
    public List<FoundWHDO> height;
    public List<FoundWHDO> weight;
}

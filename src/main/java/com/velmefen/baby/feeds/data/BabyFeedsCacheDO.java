/*
 * Database row caching the raw JSON of a feeds response for one user, baby sn and request
 * timestamp. The three @MultiUnique fields together form the row's key, and BabyFeedsInfoManager
 * looks rows up by exactly those three values.
 */
package com.velmefen.baby.feeds.data;

import com.velmefen.baby.common.data.BabyBaseDO;
import com.oblatia.sdk.common.database.annotation.MultiUnique;

/**
 * Feeds缓存
 */
public class BabyFeedsCacheDO extends BabyBaseDO {

    @MultiUnique
    private long userId;// 用户id

    /**
     * BabyFeedsInfoManager stores an empty string here instead of a null or empty sn, so reads and
     * writes match on the same value.
     */
    @MultiUnique
    private String baby_sn;// 宝宝的sn版

    @MultiUnique
    private long taken_date;//请求页面数据的时间戳 用来判断数据是否相同

    /**
     * Written by saveCache as an empty string whenever StringUtil.isNull flags the given value.
     */
    private String info;//json缓存

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getBaby_sn() {
        return baby_sn;
    }

    public void setBaby_sn(String baby_sn) {
        this.baby_sn = baby_sn;
    }

    public long getTaken_date() {
        return taken_date;
    }

    public void setTaken_date(long taken_date) {
        this.taken_date = taken_date;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}

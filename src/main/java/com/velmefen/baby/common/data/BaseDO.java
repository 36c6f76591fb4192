package com.velmefen.baby.common.data;

/**
 * Base of the baby app's per-user database records: the row id of the database base class and the
 * id of the user the record belongs to.
 */
public class BaseDO extends com.oblatia.sdk.common.database.BaseDO {

    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

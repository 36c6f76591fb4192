/*
 * Serializable base for entities, supplying an int primary key field named columnId.
 */
package com.oblatia.sdk.common.database;

import com.oblatia.sdk.common.database.annotation.Id;

import java.io.Serializable;

/**
 * Desc: 实体基类，columnId 为自增主键
 */
public class BaseDO implements Serializable {

    @Id(column = "columnId")
    public int columnId;
}

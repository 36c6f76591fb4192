package com.oblatia.sdk.common.database.converter;

import android.database.Cursor;

import com.oblatia.sdk.common.database.sqlite.ColumnDbType;

/**
 * Desc: java 字段类型与数据库列值之间的转换
 */
public interface ColumnConverter {

    /**
     * 字段值转为写入数据库的值(Integer、Long、Double、String ...)，null 写为 NULL
     */
    Object convertToDbValue(Object obj);

    /**
     * 从游标读取字段值，NULL 读为 null
     */
    Object getFromCursor(Cursor cursor, int index);

    /**
     * 文本转为字段值
     */
    Object fromString(String value);

    ColumnDbType getColumnDbType();
}

/*
 * The four SQLite storage classes; toString gives the bare keyword, so a value can be concatenated
 * into CREATE or ALTER statements.
 */
package com.oblatia.sdk.common.database.sqlite;

/**
 * Desc: 列在 SQLite 中的存储类型
 */
public enum ColumnDbType {

    INTEGER("INTEGER"), REAL("REAL"), TEXT("TEXT"), BLOB("BLOB");

    private String value;

    ColumnDbType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

/*
 * Passes String values through unchanged in both directions and declares the column as TEXT.
 */
package com.oblatia.sdk.common.database.converter;

import android.database.Cursor;

import com.oblatia.sdk.common.database.sqlite.ColumnDbType;

/**
 * Desc: String column converter.
 */
public class StringColumnConverter implements ColumnConverter {

    @Override
    public Object convertToDbValue(Object obj) {
        return obj;
    }

    @Override
    public Object getFromCursor(Cursor cursor, int index) {
        // The explicit isNull check makes a NULL column read as null whatever getString would
        // return for it.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public Object fromString(String value) {
        return value;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.TEXT;
    }
}

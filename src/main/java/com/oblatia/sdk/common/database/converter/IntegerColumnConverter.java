/*
 * Converts Integer values for an INTEGER column. Writes pass the value or null through, reads use
 * Cursor.getInt with SQL NULL mapped to null, and text is parsed with Integer.valueOf.
 */
package com.oblatia.sdk.common.database.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.oblatia.sdk.common.database.sqlite.ColumnDbType;

/**
 * Desc: int or Integer column converter.
 */
public class IntegerColumnConverter implements ColumnConverter {

    @Override
    public Object convertToDbValue(Object obj) {
        // Casts first, so a non-Integer argument throws ClassCastException.
        return toDbValue((Integer) obj);
    }


    @Override
    public Object getFromCursor(Cursor cursor, int index) {
        return readFromCursor(cursor, index);
    }

    @Override
    public Object fromString(String value) {
        return parseString(value);
    }

    public Integer readFromCursor(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    public Integer parseString(String value) {
        // Empty or null text gives null; text such as "1.5", or a number out of int range, throws
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? null : Integer.valueOf(value);
    }

    public Object toDbValue(Integer value) {
        return value;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}

/*
 * Converts Long values for an INTEGER column. Writes pass the value or null through, reads use
 * Cursor.getLong with SQL NULL mapped to null, and text is parsed with Long.valueOf.
 */
package com.oblatia.sdk.common.database.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.oblatia.sdk.common.database.sqlite.ColumnDbType;

/**
 * Desc: long or Long column converter.
 */
public class LongColumnConverter implements ColumnConverter {

    @Override
    public Object convertToDbValue(Object obj) {
        // Casts first, so a non-Long argument throws ClassCastException.
        return toDbValue((Long) obj);
    }

    @Override
    public Object getFromCursor(Cursor cursor, int index) {
        return readFromCursor(cursor, index);
    }

    @Override
    public Object fromString(String value) {
        return parseString(value);
    }

    public Long readFromCursor(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    public Long parseString(String value) {
        // Empty or null text gives null; malformed text throws NumberFormatException.
        return TextUtils.isEmpty(value) ? null : Long.valueOf(value);
    }

    public Object toDbValue(Long value) {
        return value;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}

/*
 * Converts Double values for a REAL column. Writes pass the value or null through, reads return
 * null for an SQL NULL, and text is parsed with Double.valueOf.
 */
package com.oblatia.sdk.common.database.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.oblatia.sdk.common.database.sqlite.ColumnDbType;

/**
 * Desc: double or Double column converter.
 */
public class DoubleColumnConverter implements ColumnConverter {

    @Override
    public Object convertToDbValue(Object obj) {
        // Casts first, so a non-Double argument throws ClassCastException.
        return toDbValue((Double) obj);
    }

    @Override
    public Object getFromCursor(Cursor cursor, int index) {
        return readFromCursor(cursor, index);
    }

    @Override
    public Object fromString(String value) {
        return parseString(value);
    }

    public Double readFromCursor(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getDouble(index);
    }

    public Double parseString(String value) {
        // Empty or null text gives null; malformed text throws NumberFormatException.
        return TextUtils.isEmpty(value) ? null : Double.valueOf(value);
    }

    public Object toDbValue(Double value) {
        return value;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.REAL;
    }
}

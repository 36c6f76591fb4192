/*
 * Converts Short values for an INTEGER column. Writes pass the value or null through, reads use
 * Cursor.getShort with SQL NULL mapped to null, and text is parsed with Short.valueOf.
 */
package com.oblatia.sdk.common.database.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.oblatia.sdk.common.database.sqlite.ColumnDbType;

/**
 * Desc: short or Short column converter.
 */
public class ShortColumnConverter implements ColumnConverter {

    @Override
    public Object convertToDbValue(Object obj) {
        // Casts first, so a non-Short argument throws ClassCastException.
        return toDbValue((Short) obj);
    }

    @Override
    public Object getFromCursor(Cursor cursor, int index) {
        return readFromCursor(cursor, index);
    }

    @Override
    public Object fromString(String value) {
        return parseString(value);
    }

    public Short readFromCursor(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getShort(index);
    }

    public Short parseString(String value) {
        // Empty or null text gives null; text outside -32768 to 32767, such as "40000", throws
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? null : Short.valueOf(value);
    }

    public Object toDbValue(Short value) {
        return value;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}

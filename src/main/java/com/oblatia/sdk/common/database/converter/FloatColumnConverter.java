/*
 * Converts Float values for a REAL column. Writes pass the value or null through, reads use
 * Cursor.getFloat with SQL NULL mapped to null, and text is parsed with Float.valueOf.
 */
package com.oblatia.sdk.common.database.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.oblatia.sdk.common.database.sqlite.ColumnDbType;

/**
 * Desc: float or Float column converter.
 */
public class FloatColumnConverter implements ColumnConverter {

    @Override
    public Object convertToDbValue(Object obj) {
        // Casts first, so a non-Float argument throws ClassCastException.
        return toDbValue((Float) obj);
    }

    @Override
    public Object getFromCursor(Cursor cursor, int index) {
        return readFromCursor(cursor, index);
    }

    @Override
    public Object fromString(String value) {
        return parseString(value);
    }

    public Float readFromCursor(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getFloat(index);
    }

    public Float parseString(String value) {
        // Empty or null text gives null; malformed text throws NumberFormatException.
        return TextUtils.isEmpty(value) ? null : Float.valueOf(value);
    }

    public Object toDbValue(Float value) {
        return value;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.REAL;
    }
}

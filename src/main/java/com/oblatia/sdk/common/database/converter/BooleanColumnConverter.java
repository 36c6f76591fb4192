/*
 * Stores booleans in an INTEGER column as 1 or 0 and reads them back, passing null through
 * unchanged. The interface methods cast their argument and delegate to the typed helpers.
 */
package com.oblatia.sdk.common.database.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.oblatia.sdk.common.database.sqlite.ColumnDbType;

/**
 * Desc: java boolean and Boolean 类型转换
 */
public class BooleanColumnConverter implements ColumnConverter {

    @Override
    public Object convertToDbValue(Object obj) {
        return toDbValue((Boolean) obj);
    }

    @Override
    public Object getFromCursor(Cursor cursor, int index) {
        return readFromCursor(cursor, index);
    }

    @Override
    public Object fromString(String value) {
        return parseString(value);
    }

    public Boolean readFromCursor(Cursor cursor, int index) {
        // Only a stored 1 reads as true; any other integer gives false.
        return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
    }

    public Boolean parseString(String value) {
        // One-character text is true only for "1". Longer text goes to Boolean.valueOf, so only
        // "true" in any case is true.
        return TextUtils.isEmpty(value) ? null : value.length() == 1 ? "1".equals(value) : Boolean.valueOf(value);
    }

    public Object toDbValue(Boolean value) {
        return value == null ? null : (value ? 1 : 0);
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}

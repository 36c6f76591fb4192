package com.oblatia.sdk.common.database.table;

import android.database.Cursor;

import com.oblatia.sdk.common.database.converter.ColumnConverter;
import com.oblatia.sdk.common.database.converter.ColumnConverterFactory;
import com.oblatia.sdk.common.database.sqlite.ColumnDbType;

import java.lang.reflect.Field;

/**
 * Desc: 列，对应实体类的一个字段
 */
public class Column {

    protected final String columnName;
    protected final Field columnField;
    protected final ColumnConverter columnConverter;

    /**
     * No annotation of this ORM marks a column as a foreign key or a many-to-many link, so both
     * stay false and TableUtils' foreign-key and many-to-many lists come back empty.
     */
    boolean isForeignKey;
    boolean isManyToMany;

    Column(Class<?> entityType, Field field) {
        this(field, ColumnUtils.getColumnNameByField(field));
    }

    Column(Field field, String columnName) {
        this.columnField = field;
        this.columnName = columnName;
        this.columnConverter = ColumnConverterFactory.getColumnConverter(field.getType());
        field.setAccessible(true);
    }

    public String getColumnName() {
        return columnName;
    }

    public Field getColumnField() {
        return columnField;
    }

    public ColumnConverter getColumnConverter() {
        return columnConverter;
    }

    public ColumnDbType getColumnDbType() {
        return columnConverter.getColumnDbType();
    }

    public boolean isUnique() {
        return ColumnUtils.isUnique(columnField);
    }

    public boolean isMultiUnique() {
        return ColumnUtils.isMultiUnique(columnField);
    }

    /**
     * The field's value as it is written to the database, e.g. true becomes 1.
     */
    public Object getColumnValue(Object entity) {
        try {
            return columnConverter.convertToDbValue(columnField.get(entity));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A NULL column leaves a primitive field at its current value.
     */
    public void setValue2Entity(Object entity, Cursor cursor, int index) {
        Object value = columnConverter.getFromCursor(cursor, index);
        if (value == null && columnField.getType().isPrimitive()) {
            return;
        }
        try {
            columnField.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

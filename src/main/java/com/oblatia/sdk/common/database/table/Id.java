package com.oblatia.sdk.common.database.table;

import java.lang.reflect.Field;

/**
 * Desc: 主键列。int、long(及其包装类)的主键自增：值为 0 或 null 时插入不带主键，由数据库生成。
 */
public class Id extends Column {

    Id(Class<?> entityType, Field field) {
        super(field, idColumnName(field));
    }

    private static String idColumnName(Field field) {
        com.oblatia.sdk.common.database.annotation.Id id = field.getAnnotation(com.oblatia.sdk.common.database.annotation.Id.class);
        if (id != null && id.column().length() > 0) {
            return id.column();
        }
        return ColumnUtils.getColumnNameByField(field);
    }

    public boolean isAutoIncrement() {
        Class<?> type = columnField.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    /**
     * An auto-increment id counts as set once it is non-zero; any other id once it is non-null.
     */
    public boolean isIdSet(Object entity) {
        Object value = getColumnValue(entity);
        if (value == null) {
            return false;
        }
        return !isAutoIncrement() || ((Number) value).longValue() != 0;
    }

    /**
     * Writes a generated row id back into the entity.
     */
    public void setAutoIncrementId(Object entity, long id) {
        try {
            Class<?> type = columnField.getType();
            if (type == int.class || type == Integer.class) {
                columnField.set(entity, (int) id);
            } else {
                columnField.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

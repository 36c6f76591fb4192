package com.oblatia.sdk.common.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc: 表，由实体类的字段和注解得出(规则见 TableUtils)
 */
public class Table {

    private static final ConcurrentHashMap<String, Table> tableMap = new ConcurrentHashMap<String, Table>();

    public final Class<?> entityType;
    public final String tableName;
    public final Id id;
    /**
     * Every column except the id, keyed by column name.
     */
    public final HashMap<String, Column> columnMap;

    private Table(Class<?> entityType) {
        this.entityType = entityType;
        this.tableName = TableUtils.getTableName(entityType);
        this.id = TableUtils.findId(entityType, entityType.getName());
        this.columnMap = TableUtils.getColumnMap(entityType);
    }

    public static Table get(Class<?> entityType) {
        Table table = tableMap.get(entityType.getName());
        if (table == null) {
            table = new Table(entityType);
            tableMap.putIfAbsent(entityType.getName(), table);
        }
        return table;
    }

    /**
     * CREATE TABLE IF NOT EXISTS with the id as primary key (AUTOINCREMENT for int/long ids),
     * each @Unique column as UNIQUE ON CONFLICT REPLACE and all @MultiUnique columns together as
     * one UNIQUE (...) ON CONFLICT REPLACE, so writing a row that repeats them replaces the old
     * row.
     */
    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(tableName).append(" (").append(id.getColumnName()).append(' ');
        if (id.isAutoIncrement()) {
            sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
        } else {
            sql.append(id.getColumnDbType()).append(" PRIMARY KEY");
        }
        List<String> multiUnique = new ArrayList<String>();
        for (Column column : columnMap.values()) {
            sql.append(", ").append(column.getColumnName()).append(' ').append(column.getColumnDbType());
            if (column.isUnique()) {
                sql.append(" UNIQUE ON CONFLICT REPLACE");
            }
            if (column.isMultiUnique()) {
                multiUnique.add(column.getColumnName());
            }
        }
        if (!multiUnique.isEmpty()) {
            sql.append(", UNIQUE (").append(TextUtils.join(", ", multiUnique)).append(") ON CONFLICT REPLACE");
        }
        return sql.append(")").toString();
    }

    /**
     * The given columns of the entity (all of them when none is named); names that are not columns
     * of this table are skipped. The id goes in only when withId is true and the id is set.
     */
    public ContentValues toContentValues(Object entity, boolean withId, String... columnNames) {
        ContentValues values = new ContentValues();
        if (withId && id.isIdSet(entity)) {
            putValue(values, id.getColumnName(), id.getColumnValue(entity));
        }
        if (columnNames == null || columnNames.length == 0) {
            for (Column column : columnMap.values()) {
                putValue(values, column.getColumnName(), column.getColumnValue(entity));
            }
        } else {
            for (String name : columnNames) {
                Column column = columnMap.get(name);
                if (column != null) {
                    putValue(values, name, column.getColumnValue(entity));
                }
            }
        }
        return values;
    }

    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }

    /**
     * A new entity filled from the cursor's current row. Columns the cursor lacks keep the
     * field's initial value.
     */
    @SuppressWarnings("unchecked")
    public <T> T readEntity(Cursor cursor) {
        try {
            Constructor<?> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = (T) constructor.newInstance();
            int index = cursor.getColumnIndex(id.getColumnName());
            if (index >= 0) {
                id.setValue2Entity(entity, cursor, index);
            }
            for (Column column : columnMap.values()) {
                index = cursor.getColumnIndex(column.getColumnName());
                if (index >= 0) {
                    column.setValue2Entity(entity, cursor, index);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

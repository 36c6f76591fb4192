/*
 * Derives table metadata for entity classes by reflection: the table name, the id column and a map
 * of the other columns. Each is cached in a static map keyed by the class's fully qualified name.
 * Building a column map first resolves the id field, so column lookups depend on findId
 * succeeding. A class with no id anywhere up its hierarchy makes findId throw, and hasIdColumn
 * turns that into false. The foreign-key and many-to-many queries scan the columnMap of the Table
 * returned by Table.get rather than reading these caches.
 */
package com.oblatia.sdk.common.database.table;

import android.text.TextUtils;

import com.oblatia.sdk.common.database.converter.ColumnConverterFactory;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc: 表
 */
public class TableUtils {

    /**
     * Column maps per entity class name, built once by loadColumnMap. getColumnMap hands out these
     * same map instances.
     */
    private static ConcurrentHashMap<String, HashMap<String, Column>> columnMapCache = new ConcurrentHashMap<String, HashMap<String, Column>>();
    /**
     * 表名缓存
     */
    private static ConcurrentHashMap<String, String> tableNameCache = new ConcurrentHashMap<String, String>();
    /**
     * Id descriptors per class name, filled by findId.
     */
    private static ConcurrentHashMap<String, Id> idCache = new ConcurrentHashMap<String, Id>();

    private TableUtils() {
    }

    public static String getTableName(Class<?> entityType) {
        String tableName = tableNameCache.get(entityType.getName());
        // A missing or empty cached name triggers the annotation lookup.
        if (!StringUtils.isNotEmpty(tableName)) {
            com.oblatia.sdk.common.database.annotation.Table table = entityType.getAnnotation(com.oblatia.sdk.common.database.annotation.Table.class);
            if (table == null || TextUtils.isEmpty(table.name())) {
                // Without an annotated name, the class name is used with dots replaced, e.g.
                // com.example.User becomes com_example_User.
                tableName = getDefaultTableName(entityType);
            } else {
                tableName = table.name();
            }
            // If two threads race, putIfAbsent keeps the first stored name, while this call still
            // returns the name it computed.
            tableNameCache.putIfAbsent(entityType.getName(), tableName);
        }
        return tableName;
    }

    public static String getDefaultTableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    public static String getExecAfterTableCreated(Class<?> entityType) {
        com.oblatia.sdk.common.database.annotation.Table table = entityType.getAnnotation(com.oblatia.sdk.common.database.annotation.Table.class);
        if (table != null) {
            // Classes without the annotation get null.
            return table.execAfterTableCreated();
        }
        return null;
    }

    /**
     * Synchronized so each class's map is built once. The id field is resolved first and excluded,
     * so this throws for a class whose hierarchy has no id.
     */
    static synchronized HashMap<String, Column> loadColumnMap(Class<?> entityType) {
        HashMap<String, Column> columnMap;
        if (columnMapCache.containsKey(entityType.getName())) {
            columnMap = columnMapCache.get(entityType.getName());
        } else {
            columnMap = new HashMap<String, Column>();
            String idFieldName = getIdFieldName(entityType);

            collectColumns(entityType, idFieldName, columnMap);
            // The map is cached even if collectColumns stopped early on an exception, so a partial
            // map is kept.
            columnMapCache.put(entityType.getName(), columnMap);
        }
        return columnMap;

    }

    /**
     * Returns the same cached map instance that loadColumnMap built.
     */
    public static synchronized HashMap<String, Column> getColumnMap(Class<?> entityType) {
        loadColumnMap(entityType);
        return columnMapCache.get(entityType.getName());
    }


    private static void collectColumns(Class<?> entityType, String idFieldName, HashMap<String, Column> columnMap) {
        // Recursion stops at Object, whose fields never become columns.
        if (Object.class.equals(entityType)) return;

        try {
            Field[] fields = entityType.getDeclaredFields();
            Column column;
            for (Field field : fields) {
                // A field becomes a column only if it is not ignored, not static, has a type with
                // a registered converter, and is not the id field.
                if (!ColumnUtils.isIgnored(field)
                        && !Modifier.isStatic(field.getModifiers())
                        && ColumnConverterFactory.isSupportColumnConverter(field.getType())
                        && !field.getName().equals(idFieldName)) {
                    column = new Column(entityType, field);
                    // Subclass fields are collected before superclass ones, so on a
                    // case-insensitive name clash the subclass column wins and the superclass
                    // field is dropped.
                    if (!containsColumnIgnoreCase(columnMap, column.getColumnName())) {
                        columnMap.put(column.getColumnName(), column);
                    }
                }
            }

            if (!Object.class.equals(entityType.getSuperclass())) {
                collectColumns(entityType.getSuperclass(), idFieldName, columnMap);
            }


        } catch (Throwable e) {
            // A reflection failure is printed and swallowed; the columns gathered so far stay in
            // the map.
            e.printStackTrace();
        }
    }


    public static Column findColumn(Class<?> entityType, String columnName) {
        // The id column is kept outside the column map, so it is matched by name first. Other
        // names missing from the map give null.
        if (getIdColumnName(entityType).equals(columnName)) {
            return findId(entityType,entityType.getName());
        } else {
            return loadColumnMap(entityType).get(columnName);
        }
    }

    public static boolean hasIdColumn(Class<?> entityType) {
        // findId throws a RuntimeException when no class up to Object has an id, and that is
        // reported here as false.
        try {
            Id id = findId(entityType, entityType.getName());
            return id != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static Id findId(Class<?> entityType, String entityName) {
        // Reaching Object means no class in the hierarchy had an id field.
        if (Object.class.equals(entityType)) throw new RuntimeException("column 'columnId'  not found ！ nor  id");

        if (idCache.containsKey(entityType.getName())) {
            return idCache.get(entityType.getName());
        }

        Field idField = null;
        Field[] fields = entityType.getDeclaredFields();
        if (fields != null) {
            for (Field field : fields) {
                // An @Id-annotated field takes precedence; a field named columnId is only the
                // fallback.
                if (field.getAnnotation(com.oblatia.sdk.common.database.annotation.Id.class) != null) {
                    idField = field;
                    break;
                }
            }
            if (idField == null) {
                for (Field field : fields) {
                    if ("columnId".equals(field.getName())) {
                        idField = field;
                        break;
                    }
                }
            }
        }
        if (idField == null) {
            // Nothing found in this class, so the superclass is searched, with this class's name
            // passed down as the cache key.
            return findId(entityType.getSuperclass(), entityType.getName());
        } else {
            Id id = new Id(entityType, idField);
            // Locks the same class monitor as the static synchronized loadColumnMap and
            // getColumnMap.
            synchronized (TableUtils.class) {
                idCache.put(entityName, id);
            }
            return id;
        }
    }

    public static String getIdFieldName(Class<?> entityType) {
        Id id = findId(entityType, entityType.getName());
        // Returns the Java field's name, not the column name that getIdColumnName gives.
        return id == null ? null : id.getColumnField().getName();
    }

    private static String getIdColumnName(Class<?> entityType) {
        Id id = findId(entityType, entityType.getName());
        return id == null ? null : id.getColumnName();
    }

    /**
     * 获取表的外键字段集合
     */
    public static List<Column> getForeignKeyColumns(Class<?> entityType) {
        // Keeps the columns flagged as foreign keys. A missing table or map yields an empty list,
        // never null.
        Table table = Table.get(entityType);
        List<Column> foreignKeyColumns = new ArrayList<Column>();
        if (table != null) {
            HashMap<String, Column> columns = table.columnMap;
            if (columns != null) {
                Set<String> keys = columns.keySet();
                for (String key : keys) {
                    Column column = columns.get(key);
                    if (column != null && column.isForeignKey) {
                        foreignKeyColumns.add(column);
                    }
                }
            }
        }
        return foreignKeyColumns;
    }

    /**
     * 获取表的多对多字段集合
     */
    public static List<Column> getManyToManyColumns(Class<?> entityType) {
        // Same scan as getForeignKeyColumns but keeps many-to-many columns; the result is never
        // null.
        Table table = Table.get(entityType);
        List<Column> foreignKeyColumns = new ArrayList<Column>();
        if (table != null) {
            HashMap<String, Column> columns = table.columnMap;
            if (columns != null) {
                Set<String> keys = columns.keySet();
                for (String key : keys) {
                    Column column = columns.get(key);
                    if (column != null && column.isManyToMany) {
                        foreignKeyColumns.add(column);
                    }
                }
            }
        }
        return foreignKeyColumns;
    }

    public static boolean containsColumnIgnoreCase(HashMap<String, Column> columnHashMap, String key) {
        Set<String> columnKeys = columnHashMap.keySet();
        // Linear scan that lowercases both sides, so "UserName" matches "username".
        for (String columnKey : columnKeys) {
            if (columnKey.toLowerCase().equals(key.toLowerCase()))
                return true;
        }
        return false;
    }
}

/*
 * Maps entity objects to storage rows. Each public method finds the entity's Table by class and
 * turns entities into ContentValues or id where clauses. It then calls one of the abstract
 * primitives, which a subclass implements for its storage. Updates and deletes by entity locate
 * rows by the id column alone, and entities whose id is unset are skipped or give 0. Query results
 * are read back row by row through the Table. A null list means a missing table or a failed query,
 * while an empty list means no row matched.
 */
package com.oblatia.sdk.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.database.table.Table;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: BaseDAO 的实体逻辑(实体与列值的转换、按主键定位)，存取由子类经 SQLiteDatabase
 * (DefaultBaseDAO)或 ContentProvider(BaseContentResolver)完成。SQL 出错时记日志并返回 0 或 null。
 */
public abstract class AbstractBaseDAO implements BaseDAO {

    private static final String TAG = "BaseDAO";

    /**
     * @return the row id, -1 on failure
     */
    protected abstract long insertValues(Table table, ContentValues values, boolean replace);

    /**
     * In one transaction. @return the number of rows written
     */
    protected abstract int insertValues(Table table, ContentValues[] values, boolean replace);

    protected abstract int updateValues(Table table, ContentValues values, String whereClause, String[] whereArgs);

    /**
     * values[i] with whereArgs[i], all in one transaction. @return the rows changed in total
     */
    protected abstract int updateValues(Table table, ContentValues[] values, String whereClause, String[][] whereArgs);

    protected abstract int deleteRows(Table table, String whereClause, String[] whereArgs);

    /**
     * One delete per whereArgs[i], all in one transaction. @return the rows deleted in total
     */
    protected abstract int deleteRows(Table table, String whereClause, String[][] whereArgs);

    /**
     * @return null when the table does not exist
     */
    protected abstract Cursor select(Table table, String[] columns, String whereClause, String[] whereArgs, String orderBy, String limit);

    protected abstract Cursor rawQuery(String sql, String[] selectionArgs);

    @Override
    public int insert(Object entity) {
        return insertEntity(entity, false);
    }

    @Override
    public int save(Object entity) {
        return insertEntity(entity, true);
    }

    private int insertEntity(Object entity, boolean replace) {
        try {
            Table table = Table.get(entity.getClass());
            long id = insertValues(table, table.toContentValues(entity, true), replace);
            // A row id of 0 or below, including -1 for a failed insert, is reported as 0.
            if (id <= 0) {
                return 0;
            }
            // The new row id is written back into the entity only for an auto-increment id, so the
            // entity can later be updated or deleted by id.
            if (table.id.isAutoIncrement()) {
                table.id.setAutoIncrementId(entity, id);
            }
            // The result is the new row id, not a count of rows.
            return (int) id;
        } catch (SQLException e) {
            LogUtils.e(TAG, "insert failed: " + e.getMessage());
            return 0;
        }
    }

    @Override
    public int insertAll(List<?> entities) {
        return insertEntities(entities, false);
    }

    @Override
    public int saveAll(List<?> entities) {
        return insertEntities(entities, true);
    }

    private int insertEntities(List<?> entities, boolean replace) {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        try {
            // The Table comes from the first element's class, so every element must be of that
            // class.
            Table table = Table.get(entities.get(0).getClass());
            ContentValues[] values = new ContentValues[entities.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = table.toContentValues(entities.get(i), true);
            }
            // Unlike insertEntity, this path writes no generated ids back to the entities.
            return insertValues(table, values, replace);
        } catch (SQLException e) {
            LogUtils.e(TAG, "insertAll failed: " + e.getMessage());
            return 0;
        }
    }

    @Override
    public int insertOrUpdate(Object entity) {
        // An update changes no row when the id is unset or no row has that id, and only then is an
        // insert tried; either success returns 1.
        if (update(entity) > 0) {
            return 1;
        }
        return insert(entity) > 0 ? 1 : 0;
    }

    @Override
    public int update(Object entity, String... columnNames) {
        Table table = Table.get(entity.getClass());
        // Without an id there is no row to target, so 0 is returned before any storage call.
        if (!table.id.isIdSet(entity)) {
            return 0;
        }
        try {
            // The clause is "<id column> = ?" with the id as text; for id column "id" and id 42
            // this is "id = ?" with ["42"].
            return updateValues(table, table.toContentValues(entity, false, columnNames),
                    idWhere(table), new String[]{idArg(table, entity)});
        } catch (SQLException e) {
            LogUtils.e(TAG, "update failed: " + e.getMessage());
            return 0;
        }
    }

    @Override
    public int update(Object entity, WhereBuilder whereBuilder, String... columnNames) {
        try {
            Table table = Table.get(entity.getClass());
            // A null builder passes a null clause and null args to updateValues.
            return updateValues(table, table.toContentValues(entity, false, columnNames),
                    whereClause(whereBuilder), whereArgs(whereBuilder));
        } catch (SQLException e) {
            LogUtils.e(TAG, "update failed: " + e.getMessage());
            return 0;
        }
    }

    @Override
    public int updateWhere(Object entity, WhereBuilder whereBuilder, String... columnNames) {
        return update(entity, whereBuilder, columnNames);
    }

    @Override
    public int updateColumn(Object entity, String... columnNames) {
        return update(entity, columnNames);
    }

    @Override
    public int updateAll(List<?> entities, String... columnNames) {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        try {
            Table table = Table.get(entities.get(0).getClass());
            List<ContentValues> values = new ArrayList<ContentValues>();
            List<String[]> args = new ArrayList<String[]>();
            for (Object entity : entities) {
                // Entities without an id are skipped. values and args are added together, so
                // values[i] always pairs with args[i] in updateValues.
                if (table.id.isIdSet(entity)) {
                    values.add(table.toContentValues(entity, false, columnNames));
                    args.add(new String[]{idArg(table, entity)});
                }
            }
            // When no entity has an id, 0 is returned without a storage call.
            if (values.isEmpty()) {
                return 0;
            }
            return updateValues(table, values.toArray(new ContentValues[values.size()]), idWhere(table),
                    args.toArray(new String[args.size()][]));
        } catch (SQLException e) {
            LogUtils.e(TAG, "updateAll failed: " + e.getMessage());
            return 0;
        }
    }

    @Override
    public int delete(Object entity) {
        Table table = Table.get(entity.getClass());
        if (!table.id.isIdSet(entity)) {
            return 0;
        }
        try {
            return deleteRows(table, idWhere(table), new String[]{idArg(table, entity)});
        } catch (SQLException e) {
            LogUtils.e(TAG, "delete failed: " + e.getMessage());
            return 0;
        }
    }

    @Override
    public int delete(Class<?> entityType, WhereBuilder whereBuilder) {
        try {
            return deleteRows(Table.get(entityType), whereClause(whereBuilder), whereArgs(whereBuilder));
        } catch (SQLException e) {
            LogUtils.e(TAG, "delete failed: " + e.getMessage());
            return 0;
        }
    }

    @Override
    public int deleteAll(Class<?> entityType) {
        // A null builder passes a null clause and null args, which SQLiteDatabase.delete treats as
        // every row.
        return delete(entityType, null);
    }

    @Override
    public int deleteAll(List<?> entities) {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        try {
            Table table = Table.get(entities.get(0).getClass());
            List<String[]> args = new ArrayList<String[]>();
            for (Object entity : entities) {
                if (table.id.isIdSet(entity)) {
                    // Each entity with an id becomes its own one-element argument array, so
                    // deleteRows applies the same "id = ?" clause once per entity.
                    args.add(new String[]{idArg(table, entity)});
                }
            }
            if (args.isEmpty()) {
                return 0;
            }
            return deleteRows(table, idWhere(table), args.toArray(new String[args.size()][]));
        } catch (SQLException e) {
            LogUtils.e(TAG, "deleteAll failed: " + e.getMessage());
            return 0;
        }
    }

    @Override
    public int count(Class<?> entityType, WhereBuilder whereBuilder) {
        Cursor cursor = null;
        try {
            // COUNT(*) is the only column selected, so the count is read from column 0 of the
            // first row. A null cursor, returned for a missing table, counts as 0.
            cursor = select(Table.get(entityType), new String[]{"COUNT(*)"}, whereClause(whereBuilder),
                    whereArgs(whereBuilder), null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (SQLException e) {
            LogUtils.e(TAG, "count failed: " + e.getMessage());
            return 0;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public <T> List<T> query(Class<T> entityType, Selector selector) {
        // The limit comes from the selector; queryFirst forces "1" instead.
        return select(entityType, selector, selector.getLimit());
    }

    @Override
    public <T> List<T> findAll(Class<T> entityType, Selector selector) {
        return query(entityType, selector);
    }

    @Override
    public <T> List<T> queryAll(Class<T> entityType) {
        return query(entityType, Selector.from(entityType));
    }

    @Override
    public <T> T queryFirst(Class<T> entityType, Selector selector) {
        // Limit "1" fetches at most one row; an empty list and a null list both give null.
        List<T> list = select(entityType, selector, "1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @Override
    public <T> T findFirst(Class<T> entityType, Selector selector) {
        return queryFirst(entityType, selector);
    }

    @Override
    public <T> T queryEntity(Class<T> entityType, Selector selector) {
        return queryFirst(entityType, selector);
    }

    private <T> List<T> select(Class<T> entityType, Selector selector, String limit) {
        Table table = Table.get(entityType);
        try {
            // Null columns requests every column of the table.
            return readEntities(table, select(table, null, selector.getWhereClause(), selector.getWhereArgs(),
                    selector.getOrderBy(), limit));
        } catch (SQLException e) {
            LogUtils.e(TAG, "query failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    public <T> List<T> queryBySql(String sql, Class<T> entityType, String[] selectionArgs) {
        try {
            // Each row of the raw result is turned into an entity through the Table of entityType.
            return readEntities(Table.get(entityType), rawQuery(sql, selectionArgs));
        } catch (SQLException e) {
            LogUtils.e(TAG, "queryBySql failed: " + e.getMessage());
            return null;
        }
    }

    private static <T> List<T> readEntities(Table table, Cursor cursor) {
        // A null cursor, which select returns for a missing table, gives null rather than an empty
        // list.
        if (cursor == null) {
            return null;
        }
        try {
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                list.add(table.<T>readEntity(cursor));
            }
            return list;
        } finally {
            // The cursor is closed here even when reading a row throws, so callers never close it.
            cursor.close();
        }
    }

    private static String idWhere(Table table) {
        return table.id.getColumnName() + " = ?";
    }

    private static String idArg(Table table, Object entity) {
        return String.valueOf(table.id.getColumnValue(entity));
    }

    private static String whereClause(WhereBuilder whereBuilder) {
        return whereBuilder == null ? null : whereBuilder.getWhereClause();
    }

    private static String[] whereArgs(WhereBuilder whereBuilder) {
        return whereBuilder == null ? null : whereBuilder.getWhereArgs();
    }
}

package com.oblatia.sdk.common.database;

import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.List;

/**
 * Desc: 实体的增删改查。每个实体类一张表(规则见 table.TableUtils)，写入时表不存在则建表。
 * 读取时表还不存在返回 null，存在但没有数据返回空列表。写入返回写入的行数，insert 返回新行的 id；失败为 0。
 * update/delete 按主键定位实体时，主键未设置则什么也不做，返回 0。
 */
public interface BaseDAO {

    /**
     * Inserts the entity (its id too when set) and writes a generated id back into it. A row
     * that repeats a unique column replaces the old row.
     *
     * @return the new row id, 0 on failure
     */
    int insert(Object entity);

    /**
     * @return the number of rows inserted
     */
    int insertAll(List<?> entities);

    /**
     * Like insert, but a row with the same id is replaced (INSERT OR REPLACE).
     *
     * @return the row id, 0 on failure
     */
    int save(Object entity);

    /**
     * @return the number of rows written
     */
    int saveAll(List<?> entities);

    /**
     * Updates the row with the entity's id, or inserts the entity when its id is unset or matches
     * no row.
     *
     * @return 1 when a row was written, else 0
     */
    int insertOrUpdate(Object entity);

    /**
     * Writes the named columns (all columns when none is named) to the row with the entity's id.
     */
    int update(Object entity, String... columnNames);

    /**
     * Writes the named columns (all when none is named) of the entity to every row matching the
     * condition.
     */
    int update(Object entity, WhereBuilder whereBuilder, String... columnNames);

    /**
     * Same as update(entity, whereBuilder, columnNames).
     */
    int updateWhere(Object entity, WhereBuilder whereBuilder, String... columnNames);

    /**
     * Same as update(entity, columnNames).
     */
    int updateColumn(Object entity, String... columnNames);

    /**
     * Updates each entity's row by id in one transaction.
     */
    int updateAll(List<?> entities, String... columnNames);

    int delete(Object entity);

    int delete(Class<?> entityType, WhereBuilder whereBuilder);

    int deleteAll(Class<?> entityType);

    /**
     * Deletes each entity's row by id in one transaction.
     */
    int deleteAll(List<?> entities);

    /**
     * Rows matching the condition (all rows for a null condition); 0 when there is no table.
     */
    int count(Class<?> entityType, WhereBuilder whereBuilder);

    /**
     * Rows of entityType's table matching the selector's condition, order and limit.
     */
    <T> List<T> query(Class<T> entityType, Selector selector);

    /**
     * Same as query.
     */
    <T> List<T> findAll(Class<T> entityType, Selector selector);

    <T> List<T> queryAll(Class<T> entityType);

    /**
     * The first row the selector finds, or null.
     */
    <T> T queryFirst(Class<T> entityType, Selector selector);

    /**
     * Same as queryFirst.
     */
    <T> T findFirst(Class<T> entityType, Selector selector);

    /**
     * Same as queryFirst.
     */
    <T> T queryEntity(Class<T> entityType, Selector selector);

    /**
     * Runs the SQL with its ? bound to selectionArgs and reads each row as an entityType; null
     * when the SQL fails (e.g. its table does not exist yet).
     */
    <T> List<T> queryBySql(String sql, Class<T> entityType, String[] selectionArgs);
}

/*
 * Fluent builder for a query on one entity class: where and and build a WhereBuilder condition,
 * orderBy appends sort terms in call order, and limit caps the rows. The getters return each part
 * separately, or null when unset, in the form SQLiteDatabase.query and ContentResolver.query
 * accept. toString instead assembles a whole SELECT statement for the entity's table.
 */
package com.oblatia.sdk.common.database.sqlite;

import com.oblatia.sdk.common.database.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 查询条件：WHERE(值为参数)、ORDER BY、LIMIT
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<String>();
    private int limit = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        // Replaces any earlier condition rather than combining with it; and adds to it.
        whereBuilder = WhereBuilder.create(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        // With no condition yet, and behaves exactly like where.
        if (whereBuilder == null) {
            return where(columnName, op, value);
        }
        whereBuilder.and(columnName, op, value);
        return this;
    }

    /**
     * desc true sorts from the largest value down.
     */
    public Selector orderBy(String columnName, boolean desc) {
        // Terms are kept in call order, so orderBy("a", true).orderBy("b", false) gives "a DESC, b
        // ASC".
        orderBy.add(columnName + (desc ? " DESC" : " ASC"));
        return this;
    }

    /**
     * Zero or a negative value means no limit, as getLimit then returns null.
     */
    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * null when there is no condition.
     */
    public String getWhereClause() {
        return whereBuilder == null ? null : whereBuilder.getWhereClause();
    }

    public String[] getWhereArgs() {
        return whereBuilder == null ? null : whereBuilder.getWhereArgs();
    }

    /**
     * e.g. "taken_at DESC"; null when no order is given.
     */
    public String getOrderBy() {
        if (orderBy.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : orderBy) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * null when no limit is set.
     */
    public String getLimit() {
        return limit > 0 ? String.valueOf(limit) : null;
    }

    @Override
    public String toString() {
        // The where clause is inserted as returned by getWhereClause, without the getWhereArgs
        // values, so those must be bound separately when the statement runs.
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(TableUtils.getTableName(entityType));
        if (whereBuilder != null) {
            sql.append(" WHERE ").append(whereBuilder.getWhereClause());
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(getOrderBy());
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }
}

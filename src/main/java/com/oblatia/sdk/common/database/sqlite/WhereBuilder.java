/*
 * Builds a SQLite WHERE clause together with its argument array. create, where and build each
 * start a builder with one condition, and and() appends more joined by AND; all of them go through
 * appendCondition. Each non-null value adds one ? to the clause and one string to whereArgs in the
 * same call, so the n-th ? always lines up with the n-th argument.
 */
package com.oblatia.sdk.common.database.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: WHERE 条件。值不进 SQL 文本，而作为参数(?)传入；null 值写成 IS NULL / IS NOT NULL，
 * boolean 值写成 1 / 0(与 BooleanColumnConverter 存的值一致)。
 */
public class WhereBuilder {

    private final StringBuilder whereClause = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<String>();

    private WhereBuilder() {
    }

    /**
     * e.g. create("userId", "=", 5) gives "userId = ?" with the argument "5".
     */
    public static WhereBuilder create(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.appendCondition(null, columnName, op, value);
        return builder;
    }

    public static WhereBuilder where(String columnName, String op, Object value) {
        return create(columnName, op, value);
    }

    public static WhereBuilder build(String columnName, String op, Object value) {
        return create(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        appendCondition("AND", columnName, op, value);
        return this;
    }

    private void appendCondition(String conj, String columnName, String op, Object value) {
        if (conj != null) {
            // Only and() passes a conjunction, so the first condition has no leading space: create
            // followed by and gives "a = ? AND b = ?".
            whereClause.append(' ').append(conj).append(' ');
        }
        whereClause.append(columnName);
        if (value == null) {
            if ("=".equals(op) || "==".equals(op)) {
                whereClause.append(" IS NULL");
            } else if ("!=".equals(op) || "<>".equals(op)) {
                whereClause.append(" IS NOT NULL");
            } else {
                // Other operators keep a literal NULL and add no argument, e.g. ">" gives "col >
                // NULL".
                whereClause.append(' ').append(op).append(" NULL");
            }
            return;
        }
        // The column name and operator go into the text as given; only the value becomes a
        // parameter.
        whereClause.append(' ').append(op).append(" ?");
        whereArgs.add(toArg(value));
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return String.valueOf(value);
    }

    /**
     * The condition with ? in place of each value.
     */
    public String getWhereClause() {
        return whereClause.toString();
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[whereArgs.size()]);
    }
}

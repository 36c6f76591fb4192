/*
 * Static helpers that read this ORM's field annotations: whether a field is skipped, which column
 * name it maps to, and whether it carries @Unique or @MultiUnique. Column and Id call them per
 * field, and nothing is cached, so each call reads the annotation again.
 */
package com.oblatia.sdk.common.database.table;

import com.oblatia.sdk.common.database.annotation.MultiUnique;
import com.oblatia.sdk.common.database.annotation.Transient;
import com.oblatia.sdk.common.database.annotation.Unique;

import java.lang.reflect.Field;

/**
 * Desc: 字段注解的读取
 */
public class ColumnUtils {

    private ColumnUtils() {
    }

    /**
     * Fields marked @Transient get no column.
     */
    public static boolean isIgnored(Field field) {
        return field.getAnnotation(Transient.class) != null;
    }

    /**
     * The name given by @Column(column = ...), else the field name.
     */
    public static String getColumnNameByField(Field field) {
        com.oblatia.sdk.common.database.annotation.Column column = field.getAnnotation(com.oblatia.sdk.common.database.annotation.Column.class);
        // An empty column() value counts as unset and falls back to the field name.
        if (column != null && column.column().length() > 0) {
            return column.column();
        }
        return field.getName();
    }

    public static boolean isUnique(Field field) {
        return field.getAnnotation(Unique.class) != null;
    }

    public static boolean isMultiUnique(Field field) {
        return field.getAnnotation(MultiUnique.class) != null;
    }
}

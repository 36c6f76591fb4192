/*
 * Runtime field annotation marking the primary key; column names its column, as BaseDO does with
 * columnId.
 */
package com.oblatia.sdk.common.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键字段。int/long 类型的主键自增。没有此注解时名为 columnId 的字段为主键。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}

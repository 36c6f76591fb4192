package com.oblatia.sdk.common.database.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 联合唯一：一个类中所有带此注解的列合成一个 UNIQUE (a, b, ...) ON CONFLICT REPLACE 约束，
 * 写入这几列都相同的行时替换旧行
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MultiUnique {
}

/*
 * Runtime-retained type annotation naming the protocol a class provides, so the name can be read
 * by reflection while the app runs.
 */
package com.oblatia.framework.summer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在类上：这个类提供名为 value 的协议，别的模块用同名的 @ProtocolShadow 接口调用它
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Protocol {
    String value();
}

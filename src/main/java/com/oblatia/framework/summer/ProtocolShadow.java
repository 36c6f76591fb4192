/*
 * Runtime-retained annotation for interfaces that carries a protocol name in value; such
 * interfaces are what ProtocolInterpreter.create turns into proxies.
 */
package com.oblatia.framework.summer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在接口上：调用方通过这个接口使用名为 value 的协议(由另一个模块用 @Protocol 提供)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProtocolShadow {
    String value();
}

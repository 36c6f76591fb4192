/*
 * Hands out one shared interpreter whose create method wraps any interface in a dynamic proxy;
 * calls to the interface's own methods yield null and have no effect, while methods inherited from
 * Object are answered by the proxy's handler.
 */
package com.oblatia.framework.summer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 协议解释器：为 @ProtocolShadow 接口生成代理，调用由提供同名 @Protocol 的模块处理。
 * 本应用里没有提供这些协议的模块(孕期首页、电商统计)，所以调用什么也不做。
 */
public class ProtocolInterpreter {
    private static ProtocolInterpreter instance;

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each build one.
     */
    public static synchronized ProtocolInterpreter getDefault() {
        if (instance == null) {
            instance = new ProtocolInterpreter();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> shadow) {
        return (T) Proxy.newProxyInstance(shadow.getClassLoader(), new Class[]{shadow}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Methods declared by Object, such as toString or hashCode, run on the handler
                // object itself rather than falling through to null.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // 协议方法都不返回结果
                return null;
            }
        });
    }
}

/*
 * Generic callback type: one varargs method that takes any results and may return any object.
 */
package com.oblatia.framework.summer;

/**
 * 回调：调用方按约定传入结果，返回值由双方约定(没有时为 null)
 */
public interface Callback {
    Object call(Object... objects);
}

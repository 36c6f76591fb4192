/*
 * Values arrive as strings in left, center, right order, not as indices.
 */
package com.oblatia.framework.ui.widgets.wheel;

/**
 * 三滚轮选中项变化时的回调，参数为左中右选中的数据；回调里可改模型中后面滚轮的数据
 */
public interface WheelSelectedChangeListener {
    void onSelectedChanged(String left, String center, String right);
}

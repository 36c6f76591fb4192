/*
 * Takes plain ints in left, center, right order, unlike the varargs callbacks.
 */
package com.oblatia.framework.ui.widgets.wheel;

/**
 * 三滚轮任一滚轮变化时的回调，参数为左中右下标
 */
public interface WheelDialogChangedListener {
    void onChanged(int leftIndex, int centerIndex, int rightIndex);
}

/*
 * Receives each wheel's chosen index as boxed Integer varargs, one per wheel.
 */
package com.oblatia.framework.ui.widgets.wheel;

/**
 * 滚轮弹窗的回调，参数为各滚轮的下标（取消时没有参数）
 */
public interface WheelCallBackListener {
    void onCallBack(Integer... intValues);
}

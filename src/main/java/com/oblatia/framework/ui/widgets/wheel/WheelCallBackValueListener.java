/*
 * The text-valued counterpart of WheelCallBackListener, giving one string per wheel.
 */
package com.oblatia.framework.ui.widgets.wheel;

/**
 * 滚轮弹窗的回调，参数为各滚轮选中的文字（取消时没有参数）
 */
public interface WheelCallBackValueListener {
    void onCallBack(String... values);
}

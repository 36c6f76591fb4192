package com.oblatia.framework.ui.listener;

/**
 * 软键盘弹出/收起监听
 */
public interface KPSwitchListener {
    /**
     * @param isShowing 软键盘是否正在显示
     */
    public void onKeyboardShowing(boolean isShowing);
}

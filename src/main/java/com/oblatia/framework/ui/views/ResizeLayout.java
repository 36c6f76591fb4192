/*
 * Detects the soft keyboard from the size changes this root layout gets when the window resizes
 * for it. onSizeChanged compares the new height with the old one while the width stays the same.
 * When the change passes a quarter threshold, it first calls the single OnKeyboardListener set by
 * setOnKeyboardListener, then every KPSwitchListener added through addKeyboardListener, in the
 * order they were added.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.listener.KPSwitchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 根布局：窗口随软键盘缩放时，按高度变化判断软键盘弹出或收起并通知监听器
 */
public class ResizeLayout extends RelativeLayout {
    private OnKeyboardListener keyboardListener;
    /**
     * Kept in add order; addKeyboardListener skips null and any listener already present, so each
     * one hears a change once.
     */
    private final List<KPSwitchListener> switchListeners = new ArrayList<KPSwitchListener>();

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * 另加的监听：软键盘弹出、收起时都通知
     */
    public void addKeyboardListener(KPSwitchListener listener) {
        if (listener != null && !switchListeners.contains(listener)) {
            switchListeners.add(listener);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: oldh 1600 to h 1000 is a 600 shrink, above 1600/4 = 400, so the listeners hear
        // showing. Going back from 1000 to 1600 grows by 600, above h/4 = 400, so they hear
        // hidden. A change within the threshold fires nothing.
        super.onSizeChanged(w, h, oldw, oldh);
        // 第一次布局（oldh 为 0）和宽度变化（旋转屏幕）不算软键盘
        if (oldh == 0 || w != oldw) {
            return;
        }
        // 高度变化超过原高度的四分之一才当作软键盘
        if (oldh - h > oldh / 4) {
            if (keyboardListener != null) {
                keyboardListener.OnKeyboardActive();
            }
            for (KPSwitchListener listener : switchListeners) {
                listener.onKeyboardShowing(true);
            }
        } else if (h - oldh > h / 4) {
            if (keyboardListener != null) {
                keyboardListener.OnKeyboardHidden();
            }
            for (KPSwitchListener listener : switchListeners) {
                listener.onKeyboardShowing(false);
            }
        }
    }

    public interface OnKeyboardListener {
        /**
         * 软键盘弹出
         */
        void OnKeyboardActive();

        /**
         * 软键盘收起
         */
        void OnKeyboardHidden();
    }
}

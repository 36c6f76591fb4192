package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：窗口随软键盘缩放时，按高度变化判断软键盘弹出或收起并通知监听器
 */
public class ResizeLayout extends RelativeLayout {
    private OnKeyboardListener keyboardListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 第一次布局（oldh 为 0）和宽度变化（旋转屏幕）不算软键盘
        if (keyboardListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // 高度变化超过原高度的四分之一才当作软键盘
        if (oldh - h > oldh / 4) {
            keyboardListener.OnKeyboardActive();
        } else if (h - oldh > h / 4) {
            keyboardListener.OnKeyboardHidden();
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

/*
 * Manages a back-to-top button over a list: setTopView wires the button and hides it, the caller
 * reports scroll direction and idleness through the setters, and show() then picks visibility from
 * those two flags. Clicking jumps the list to position 0 if a list was given, notifies the
 * listener, and hides the button. setTopView must run before show or hide have any effect, because
 * both do nothing while the button is null.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.oblatia.framework.ui.R;

/**
 * "一键回到顶部"按钮：列表往上翻（手指下滑）或停下时按调用方的判断显示，点按钮回到顶部。
 * 按钮在 setTopView 给出的布局里，id 为 key_top_button。
 */
public class AKeyTopView {
    private final ViewGroup parentLayout;
    private final AbsListView listView;
    public View keyTopButton;
    /**
     * 同 keyTopButton
     */
    public View topButton;
    private OnAKeyTopClickListener onAKeyTopClickListener;
    /**
     * scrollUp and scrollStopped together decide show(); the defaults, false and true, make the
     * first show() reveal the button.
     */
    private boolean scrollUp = false;
    private boolean scrollStopped = true;

    /**
     * @param context      上下文
     * @param parentLayout 按钮所在的覆盖层
     * @param listView     点按钮时回到顶部的列表，可为 null（由监听器自己滚动）
     */
    public AKeyTopView(Context context, ViewGroup parentLayout, AbsListView listView) {
        this.parentLayout = parentLayout;
        this.listView = listView;
    }

    public void setTopView(View topView) {
        // Falls back to the passed view itself when it has no key_top_button child, so a bare
        // button can be passed directly.
        keyTopButton = topView.findViewById(R.id.key_top_button);
        if (keyTopButton == null) {
            keyTopButton = topView;
        }
        topButton = keyTopButton;
        keyTopButton.setVisibility(View.GONE);
        keyTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    listView.setSelection(0);
                }
                if (onAKeyTopClickListener != null) {
                    onAKeyTopClickListener.onAKeyTopClick();
                }
                hide();
            }
        });
    }

    public void setOnAKeyTopClickListener(OnAKeyTopClickListener listener) {
        this.onAKeyTopClickListener = listener;
    }

    /**
     * 手指移动方向：true 为内容往上走（列表往下翻）
     */
    public void setScrollUp(boolean scrollUp) {
        // Any reported movement marks scrolling as ongoing until setScrollStopped(true) arrives;
        // for example, setScrollUp(true) followed by show() hides the button, and after
        // setScrollStopped(true) show() reveals it.
        this.scrollUp = scrollUp;
        this.scrollStopped = false;
    }

    public void setScrollingUp(boolean scrollUp) {
        setScrollUp(scrollUp);
    }

    public void setScrollStopped(boolean stopped) {
        this.scrollStopped = stopped;
    }

    public void onScrollIdle(boolean stopped) {
        setScrollStopped(stopped);
    }

    /**
     * 显示按钮：往下翻的过程中不显示，往回翻或停下后显示
     */
    public void show() {
        if (keyTopButton != null) {
            keyTopButton.setVisibility(scrollUp && !scrollStopped ? View.GONE : View.VISIBLE);
        }
    }

    public void hide() {
        if (keyTopButton != null) {
            keyTopButton.setVisibility(View.GONE);
        }
    }

    public interface OnAKeyTopClickListener {
        void onAKeyTopClick();
    }
}

/*
 * ScrollView that passes every scroll offset change, together with itself, to a single optional
 * listener.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时通知 ScrollViewListener 的 ScrollView
 */
public class ScrollViewExx extends ScrollView {
    private ScrollViewListener listener;

    public ScrollViewExx(Context context) {
        super(context);
    }

    public ScrollViewExx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Calling super first lets the view finish its own scroll handling before the listener
        // runs.
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null) {
            listener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollViewExx scrollView, int x, int y, int oldx, int oldy);
    }
}

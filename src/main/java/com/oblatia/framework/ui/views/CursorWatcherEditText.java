/*
 * EditText that also stores the id of the comment being replied to; hasReference treats any id of
 * zero or below, including the default -1, as no reply target.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 回复输入框：记住正在回复的那条评论（refrenceId，-1 表示没有）
 */
public class CursorWatcherEditText extends EditText {
    private int mRefrenceId = -1;

    public CursorWatcherEditText(Context context) {
        super(context);
    }

    public CursorWatcherEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CursorWatcherEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the value as given; pass -1 or 0 to clear the reply target.
     */
    public void setRefrenceId(int refrenceId) {
        this.mRefrenceId = refrenceId;
    }

    public int getmRefrenceId() {
        return mRefrenceId;
    }

    /**
     * 是否在回复某条评论
     */
    public boolean hasReference() {
        return mRefrenceId > 0;
    }
}

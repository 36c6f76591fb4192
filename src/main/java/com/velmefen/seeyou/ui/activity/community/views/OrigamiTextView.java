/*
 * Plain TextView subclass with no behaviour of its own; its look comes from layout attributes or
 * callers.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 帖子流中"上次看到这里"的分隔条
 */
public class OrigamiTextView extends TextView {

    public OrigamiTextView(Context context) {
        super(context);
    }

    public OrigamiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

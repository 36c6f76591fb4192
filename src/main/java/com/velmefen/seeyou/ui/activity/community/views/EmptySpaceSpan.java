/*
 * Replacement span that reserves a fixed horizontal gap in text and draws nothing in it; the width
 * is converted from dp to pixels once, at construction.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.oblatia.sdk.core.DeviceUtils;

/**
 * 标题中标签后的空白：占 widthDp dp 宽，不画任何东西
 */
public class EmptySpaceSpan extends ReplacementSpan {
    private final int width;

    public EmptySpaceSpan(Context context, int widthDp) {
        this.width = DeviceUtils.dip2px(context, widthDp);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Leaves the font metrics untouched, so the gap never changes the line height.
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    }
}

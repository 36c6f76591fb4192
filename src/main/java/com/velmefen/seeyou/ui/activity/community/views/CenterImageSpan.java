/*
 * Image span that centres its drawable on the text's vertical midpoint. When the drawable is
 * taller than the text, it widens the line metrics, so the line grows instead of clipping the
 * image.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中的图标(如标题前的"有图"标记)
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (fm != null) {
            Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
            int textHeight = textMetrics.descent - textMetrics.ascent;
            int drawableHeight = drawable.getBounds().height();
            // Worked example: ascent -30 and descent 10 give a text height of 40 and a centre of
            // -10. A 60px drawable then makes ascent -40 and descent 20.
            int centerY = textMetrics.ascent + textHeight / 2;
            fm.ascent = Math.min(textMetrics.ascent, centerY - drawableHeight / 2);
            fm.descent = Math.max(textMetrics.descent, centerY + drawableHeight / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Centres the drawable in the line box between top and bottom by its bounds' height; the
        // box already fits it because getSize enlarged the metrics.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

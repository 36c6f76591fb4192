/*
 * Image span for bitmaps that centres the drawable on the text's vertical midpoint. getSize sets
 * the line metrics to exactly the drawable's height around that midpoint, and draw places the
 * drawable relative to the baseline.
 */
package com.velmefen.seeyou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中的图片（表情）
 */
public class CustomImageSpan extends ImageSpan {

    public CustomImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        android.graphics.Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
            int fontHeight = fontFm.descent - fontFm.ascent;
            int drawableHeight = rect.bottom - rect.top;
            int center = fontFm.ascent + fontHeight / 2;
            // These metrics come from the drawable alone, so a small drawable shrinks the reported
            // ascent and descent. For example, ascent -30, descent 10 and a 20px image give ascent
            // -20 and descent 0.
            fm.ascent = center - drawableHeight / 2;
            fm.top = fm.ascent;
            fm.descent = center + drawableHeight / 2;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline y plus the mean of descent and ascent is the text midpoint; subtracting half
        // the bounds' bottom centres the image there. For example, y 100, ascent -30, descent 10
        // and bottom 20 give 100 - 10 - 10 = 80.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

/*
 * An image span that reshapes the line's font metrics around its bitmap in getSize. In draw, it
 * paints the drawable at an offset worked out from the paint's metrics.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class TopAlignImageSpan extends ImageSpan {

	public TopAlignImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;
			// Example: a 60px drawable with a 40px font height gives top 20 and bottom 40. The
			// ascent is then -40 and the descent 20, which together span exactly the drawable's
			// height.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 4;
			
			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
			int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		// Save and restore keep this translation from shifting whatever the canvas draws next.
		canvas.save();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int transY = top + (fm.ascent - fm.top)+(fm.bottom - fm.descent)*4;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

}

/*
 * Draws a translucent dark mask over everything except a centered square, for example to frame a
 * cropping area. The side of the square is the view width times zoomValue, so setZoomValue resizes
 * the window and redraws. The mask is built from four rectangles, a full-width band above and
 * below the square and a strip on each side of it.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

    private int viewWidth;
    private int viewHeight;
    /**
     * Fraction of the view width used as the side of the clear square; until it is set it is 0,
     * and then the top and bottom bands meet in the middle and mask the whole view.
     */
    private double zoomValue;//缩放值
    private Paint maskPaint;//蒙板画笔
    private Context context;

    public ClipView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    public void initPaint()
    {
        maskPaint = new Paint();
        maskPaint.setColor(0xaa000000);
    }

    public void setZoomValue(double zoomValue)
    {
        this.zoomValue = zoomValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        viewWidth = getWidth();
        viewHeight = getHeight();

        // Example: width 400, height 600 and zoom 0.8 give a square of 320, side gaps of 40 and
        // top and bottom gaps of 140; the height is not part of the square's size.
        final int wImg = (int) (viewWidth * zoomValue);
        int gapW = (viewWidth - wImg)/2;
        int gapH = (viewHeight - wImg)/2;
        int cWidth = wImg;
        int cHeight = wImg;

        // 画裁剪框左、上、右、下四个区域（蒙板）
        canvas.drawRect(0, gapH, gapW, gapH + cHeight, maskPaint);
        canvas.drawRect(0, 0, viewWidth, gapH, maskPaint);
        canvas.drawRect(gapW + cWidth, gapH, viewWidth, gapH + cHeight, maskPaint);
        canvas.drawRect(0, gapH + cHeight, viewWidth, viewHeight, maskPaint);
    }
}

/*
 * Draws a horizontal bar: a rounded background in black_e across the full width, with a rounded
 * progress bar over it whose width is targetPercent of the view's width. The setters only store
 * values. Callers must invalidate afterwards, as VoteTextAdapter does on each frame of its
 * animator.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.sdk.core.DeviceUtils;

public class HistogramVoteProgressView extends View {

    private RectF progressRect;
    private RectF backgroundRect;
    private int width;
    private int height;
    private float targetPercent = 0.0f;
    private int radius;
    private Paint progressPaint;
    private Paint backgroundPaint;

    public HistogramVoteProgressView(Context context) {
        super(context);
        init(context);
    }

    public HistogramVoteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The same 3dp corner radius is used for both the background and the progress bar.
        radius = DeviceUtils.dip2px(context, 3);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.black_e));
        progressRect = new RectF();
        backgroundRect = new RectF();
    }

    public void setTargetPercent(float targetPercent) {
        this.targetPercent = targetPercent;
    }

    public void setColor(int color) {
        progressPaint.setColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached at layout. Until the first layout, width and height are 0 and nothing
        // is visible.
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        backgroundRect.set(0, 0, width, height);
        canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint);

        // targetPercent is a fraction from 0 to 1, so 0.35 on a 300px view draws a bar 105px wide.
        // At 0 the bar is skipped entirely, so no rounded stub is drawn.
        if (targetPercent > 0) {
            progressRect.set(0, 0, targetPercent * width, height);
            canvas.drawRoundRect(progressRect, radius, radius, progressPaint);
        }
    }

}

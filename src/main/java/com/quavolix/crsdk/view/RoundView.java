/*
 * Draws a filled, anti-aliased, translucent black circle of radius 22dp. It is centred at (radius,
 * radius), so it touches the view's top-left corner and fills a 44dp square.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavolix.crsdk.R;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 圆视图
 */

public class RoundView extends View {
    private Paint mPaint;
    private int mRadius;

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.all_black));
        mPaint.setAntiAlias(true);
        // This must follow setColor, which also sets alpha. A value of 76 of 255 gives about 30%
        // opacity.
        mPaint.setAlpha(76);
        mRadius = DeviceUtils.dip2px(context, 22.0f);
    }

    public RoundView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);

    }
}

/*
 * Draws a filled quarter-circle badge in the top-left corner with white text rotated 45 degrees
 * across it. setArcText sets the text, size, radius and color, then triggers both a re-measure and
 * a redraw, because the radius also fixes the view's size.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 左上角的扇形角标，文字沿 45 度斜放在扇形里（如排行榜的 "TOP 1"）
 */
public class ArcTextView extends View {
    private String text = "";
    private int radius;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ArcTextView(Context context) {
        super(context);
        init();
    }

    public ArcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param text       角标文字
     * @param textSizeSp 文字大小（sp）
     * @param radius     扇形半径（像素）
     * @param colorRes   扇形颜色资源
     */
    public void setArcText(String text, int textSizeSp, int radius, int colorRes) {
        this.text = text == null ? "" : text;
        this.radius = radius;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                getResources().getDisplayMetrics()));
        arcPaint.setColor(getResources().getColor(colorRes));
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (radius > 0) {
            // The view is exactly radius by radius pixels, ignoring the parent's measure specs.
            setMeasuredDimension(radius, radius);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius <= 0) {
            return;
        }
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(radius, 0);
        // The arc runs clockwise on screen from (radius, 0) to (0, radius) around the origin, and
        // close() returns to the origin, which gives a quarter disc.
        path.arcTo(new android.graphics.RectF(-radius, -radius, radius, radius), 0, 90);
        path.close();
        canvas.drawPath(path, arcPaint);
        canvas.save();
        // Text is centered at 0.38 of the radius along the diagonal; with radius 100 that is (38,
        // 38), and the -45 degree rotation makes the text read up and to the right.
        float center = radius * 0.38f;
        canvas.rotate(-45, center, center);
        // Subtracting half of ascent plus descent (ascent is negative) puts the text's vertical
        // middle on the center point instead of its baseline.
        canvas.drawText(text, center, center - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        canvas.restore();
    }
}

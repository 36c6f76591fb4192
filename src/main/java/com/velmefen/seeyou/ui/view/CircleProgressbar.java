/*
 * A view that draws a ring: a full background circle plus a progress arc that starts at the top,
 * at -90 degrees, and runs clockwise. setProgress turns a percentage into a target angle, and a
 * Handler grows the drawn arc toward it in 5-degree steps, redrawing at each step. The paints and
 * the arc bounds are built lazily on the first draw from the view's width.
 */
package com.velmefen.seeyou.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.velmefen.seeyou.util.Use;

@SuppressLint("HandlerLeak")
public class CircleProgressbar extends View {
	public static final String TAG = "CircleProgressbar";
	/* 圆形的宽度 */
	public int strokeWidth = 16;
	/* 未走过的弧形颜色 */
	public int backgroundColor = 0x20000000;
	/* 已走过的弧形颜色 */
	public int progressColor = 0xFFFFC375;
	/* 当前已走过的角度 */
	public int currentSweep = 0;
	/* 起始位置的角度 */
	public int startAngle = -90;
	/* 最大角度 */
	public int maxSweep = 360;
	/* 已走过的弧形画笔对象 */
	public Paint progressPaint = null;
	/* 未走过的弧形画笔对象 */
	public Paint backgroundPaint = null;
	public Paint progressFillPaint = null;
	public Paint backgroundFillPaint = null;
	/* 绘制弧形的矩形区域 */
	public RectF arcBounds = null;
	public int diameter = -1;
	public int centerX;
	public int centerY;
	public int placeholder;

	public CircleProgressbar(Context context) {
		super(context);
	}

	public CircleProgressbar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public void initPaints() {
		if (diameter <= 0) {
			// Converts the stroke from dp to pixels, so 16 at density 2 becomes 32; the compound
			// assignment truncates the result to an int.
			strokeWidth *= getResources().getDisplayMetrics().density;
			Use.log(TAG, "diameter " + diameter + " width " + getWidth());
			diameter = getWidth();
			// Insetting by half the stroke keeps the stroke inside the square, so a width of 200
			// with a 32 px stroke gives bounds from 16 to 184.
			arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2, diameter
					- strokeWidth / 2, diameter - strokeWidth / 2);
			centerX = (diameter + 0) / 2;
			centerY = (diameter + 0) / 2;

			progressFillPaint = new Paint();
			progressFillPaint.setAntiAlias(true);
			progressFillPaint.setColor(progressColor);
			backgroundFillPaint = new Paint();
			backgroundFillPaint.setAntiAlias(true);
			backgroundFillPaint.setColor(backgroundColor);

			backgroundPaint = new Paint();
			backgroundPaint.setAntiAlias(true);
			backgroundPaint.setStyle(Paint.Style.STROKE);
			backgroundPaint.setStrokeWidth(strokeWidth);
			backgroundPaint.setColor(backgroundColor);

			progressPaint = new Paint();
			progressPaint.setAntiAlias(true);
			progressPaint.setStyle(Paint.Style.STROKE);
			progressPaint.setStrokeWidth(strokeWidth);
			progressPaint.setColor(progressColor);
		}

	}

	int targetSweep = 0;

	/* 每次消息把角度增加 5，直到达到目标角度 */
	@SuppressLint("HandlerLeak")
	Handler animationHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int angle = msg.what;
			// The message code carries the angle. For example, a target of 92 steps through 0, 5
			// and so on up to 90; then 95 is not below 92, so the sweep lands exactly on 92.
			if (angle < targetSweep) {
				currentSweep = angle;
				animationHandler.sendEmptyMessage(angle + 5);
				invalidate();
			} else {
				currentSweep = targetSweep;
				invalidate();
			}

		};
	};

	public void setProgress(float percentage) {
		currentSweep = 0;
		// 25 percent gives 90 degrees, while anything above 100 percent yields a target over 360
		// and is reset to 0.
		targetSweep = (int) ((percentage / 100f) * maxSweep);
		if (targetSweep > maxSweep)
			targetSweep = 0;
		animationHandler.sendEmptyMessage(0);
	}

	public void setProgressColor(int color) {
		this.progressColor = color;
		if (progressFillPaint != null)
			progressFillPaint.setColor(progressColor);
		if (progressPaint != null)
			progressPaint.setColor(progressColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawProgress(canvas);
	}

	private void drawProgress(Canvas canvas) {
		initPaints();

		// The background ring is drawn first at the full sweep, so the progress arc paints over
		// it.
		canvas.drawArc(arcBounds, startAngle, maxSweep, false,
				backgroundPaint);

		canvas.drawArc(arcBounds, startAngle, currentSweep, false,
				progressPaint);
	}
}

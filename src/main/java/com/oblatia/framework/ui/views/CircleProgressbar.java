/*
 * A ring progress indicator that draws a full track circle and, above it, a progress arc with a
 * sweep gradient and round dots at both of its ends. Paints and geometry are built lazily by
 * initLayout on the first draw, taking the view width as the ring size. setProgress turns a
 * percentage into a target angle, and ProgressHandler then raises the drawn angle in steps of 5
 * degrees, redrawing after each step. setState and setColors change the start, progress and track
 * colors and rebuild the gradient.
 */
package com.oblatia.framework.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("HandlerLeak")
public class CircleProgressbar extends View {
	public static final String TAG = "CircleProgressbar";
	//进度样式宽度
	public int strokeWidth = 16;
	//进度圆环背景色
	public int trackColor = 0x20000000;
	//进度圆环颜色（颜色渐变）
	public int progressColor = 0xffffc375;
	public int startColor = 0xffffc375;
	//当前进度（角度）
	public int progress = 0;
	//进度圆弧的锚角（0度：x正方向）
	public int startAngle = 275;
	//进度圆弧总角度
	public int sweepAngle = 360;
	
	public static final int STATE_IDLE=0;
	public static final int STATE_LOADING=1;
	public static final int STATE_DONE=2;
	public static final int STATE_ERROR=3;
	//进度View画笔
	public Paint progressPaint = null;
	public Paint trackPaint = null;
	//进度第一个点
	public Paint startDotPaint = null;
	public Paint endDotPaint = null;
	//进度圆位置大小和半径
	public RectF arcRect = null;
	public int size = -1;
	public int centerX;
	public int centerY;
	public int radius;

	public CircleProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The arrays are ordered as setColors takes them: start, progress and track. Any other state
	 * value falls back to the three zeros of the fresh array.
	 */
	public void setState(int state) {
		int[] colors=new int[3];
		switch (state) {
		case STATE_IDLE:
			colors=idleColors;
			break;
		case STATE_LOADING:
			colors=loadingColors;
			break;
		case STATE_DONE:
			colors=doneColors;
			break;
		case STATE_ERROR:
			colors=errorColors;
			break;
		}
		setColors(colors[0], colors[1], colors[2]);
	}
	
	/**
	 * The value is in dp and is scaled by the density in initLayout, so it has an effect only if
	 * called before the first draw.
	 */
	public void setStrokeWidth(int width){
		strokeWidth = width;
	}

	/**
	 * The first argument sets the start color, the second the progress color and gradient end, and
	 * the third the track color. The gradient is rotated by 270 degrees around the center so that
	 * it starts at the top of the ring.
	 */
	public void setColors(int start, int bg, int progress) {
		startColor = start;
		progressColor = bg;
		trackColor = progress;
		if (startDotPaint != null) {
			startDotPaint.setColor(startColor);
		}
		if (progressPaint != null) {
			progressPaint.setColor(bg);
			SweepGradient sg = new SweepGradient(centerX, centerY, startColor, bg);
			Matrix m = new Matrix();
			m.preRotate(270, centerX, centerY);
			sg.setLocalMatrix(m);
			progressPaint.setShader(sg);
			if (endDotPaint != null) {
				endDotPaint.setColor(bg);
				endDotPaint.setShader(sg);
			}
		}
		if (trackPaint != null) {
			trackPaint.setColor(trackColor);
		}
		invalidate();
	}

	public CircleProgressbar(Context context) {
		super(context);
	}

	int targetSweep = 0;

	/**
	 * Progress传入归一化的百分比进度数，范围：0-100
	 * @param progress 进度百分比
	 */
	public void setProgress(float progress) {
		// Each call restarts the animation from 0; for example 50 gives a target of 180 degrees,
		// and any value above 100 gives a target of 0.
		this.progress = 0;
		targetSweep = (int) ((progress / 100f) * sweepAngle);
		if (targetSweep > sweepAngle) {
			targetSweep = 0;
		}
		progressHandler.sendEmptyMessage(0);
	}

	Handler progressHandler = new ProgressHandler(this);

	public void initLayout() {
		// Runs only once, while size is unset. For example a 200-pixel width with 16 dp at density
		// 2 gives a stroke of 32, an arc rectangle from 16 to 184, a center of 100 and a radius of
		// 84, so the stroke lies centered on the rectangle edge.
		if(size<=0){
		strokeWidth = (int) (strokeWidth * getResources().getDisplayMetrics().density);
		size = getWidth();
		arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2);
		
		centerX = size / 2;
		centerY = size / 2;
		radius = (size - strokeWidth) / 2;
		
		startDotPaint = new Paint();
		startDotPaint.setAntiAlias(true);
		startDotPaint.setColor(startColor);

		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setColor(trackColor);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(progressColor);

		SweepGradient sg = new SweepGradient(centerX, centerY, startColor, progressColor);
		Matrix m = new Matrix();
		m.preRotate(270, centerX, centerY);
		sg.setLocalMatrix(m);
		progressPaint.setShader(sg);

		endDotPaint = new Paint();
		endDotPaint.setAntiAlias(true);
		endDotPaint.setColor(progressColor);
		endDotPaint.setShader(sg);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	
		drawProgress(canvas);

	}

	private void drawProgress(Canvas canvas) {
		initLayout();
		canvas.drawArc(arcRect, startAngle, sweepAngle, false, trackPaint);

		if (progress > 0) {
			// The dots use 3.14 / 180 to turn degrees into radians and sit on the stroke's center
			// line, with a radius of half the stroke, so the arc ends look rounded.
			canvas.drawCircle(
					(float) (centerX + radius * Math.cos((startAngle) * 3.14 / 180)),
					(float) (centerY + radius * Math.sin(startAngle * 3.14 / 180)),
					strokeWidth / 2, startDotPaint);
			
			canvas.drawCircle(
					(float) (centerX + radius * Math.cos((startAngle + progress) * 3.14 / 180)),
					(float) (centerY + radius * Math.sin((startAngle + progress) * 3.14 / 180)),
					strokeWidth / 2, endDotPaint);
		}
		canvas.drawArc(arcRect, startAngle, progress, false, progressPaint);
	}

	public void updateShader() {
		if (this.progressPaint != null) {
			int delta = (progressColor - startColor) / 360 * progress;
			SweepGradient sg = new SweepGradient(centerX, centerY, startColor, delta);
			Matrix m = new Matrix();
			m.preRotate(270, centerX, centerY);
			sg.setLocalMatrix(m);
			this.progressPaint.setShader(sg);
		}
	}
	
	private int[] doneColors={0xffb4f4f7,0xff93df75,0xffe9f9fa};
	private int[] loadingColors={0xffffd480,0xfffdac53,0x20000000};
	private int[] idleColors={0xfffac4ef, 0xffff668c, 0xfff8eef6};
	//缺省颜色，failed之类的
	private int[] errorColors={0xffffc375,0xffffc375,0x20000000};
}

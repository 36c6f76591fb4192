/*
 * Holds a rectangle's edges and draws it with a fill paint that is white at alpha 0, so the filled
 * area is fully transparent. draw wraps drawSafe in a canvas save and restore. setRect and setSize
 * place the edges, while the width and height getters recompute from the edges. The scale and
 * offset helpers and begin/end delegate to the shared MathHelper instance.
 */
package com.velmefen.baby.found.found.widget.bezierview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.Log;

import com.velmefen.baby.found.found.listener.IRender;
import com.velmefen.baby.found.found.util.MathHelper;

/**
 * 矩形区域
 */
public class AreaBase implements IRender {
	protected float left = 0f;
	protected float top = 0f;
	protected float right = 0f;
	protected float bottom = 0f;
	private float width = 0f;
	private float height = 0f;
	private Paint paint = null;
	protected float[] points = new float[2];

	public AreaBase() {
		this.points[0] = 0;
		this.points[1] = 0;
		this.initPaint();
	}

	/**
	 * The null check means the paint is created only once. Setting alpha 0 after setColor makes
	 * the white fill invisible.
	 */
	private void initPaint() {
		if (paint == null) {
			paint = new Paint();
			paint.setStyle(Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setAlpha(0);
		}
	}

	protected void drawRect(Canvas canvas) {
		if (canvas != null) {
			// Clearing the shader before drawing makes the fill a plain colour even if a shader
			// was set on this paint.
			this.paint.setShader(null);
			canvas.drawRect(left, top, right, bottom, this.paint);
		}
	}

	/**
	 * Non-positive x or y leaves left or top at its previous value, yet right and bottom are
	 * always derived from x and y through scaleX. Width and height are stored only when positive.
	 * For example, setRect(0, 0, 100, 50) keeps the old left and top and sets right from scaleX(0,
	 * 100).
	 */
	public void setRect(float x, float y, float w, float h) {
		if (x > 0)
			this.left = x;
		if (y > 0)
			this.top = y;
		this.right = this.scaleX(x, w);
		this.bottom = this.scaleX(y, h);

		Log.i("Area_wh", "width : " + w + "height :" + h);

		if (Float.compare(w, 0f) > 0)
			this.width = w;
		if (Float.compare(h, 0f) > 0)
			this.height = h;
	}

	public void setSize(float w, float h) {
		// Passing zero for x and y means left and top are left unchanged.
		this.setRect(0, 0, w, h);
	}

	protected boolean drawSafe(Canvas canvas) throws Exception {
		try {
			this.drawRect(canvas);
			return true;
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public boolean draw(Canvas canvas) throws Exception {
		// A null canvas returns false before anything is touched. Otherwise, save/restore keeps
		// canvas state changes made while drawing from reaching later draws.
		if (canvas == null)
			return false;
		boolean flag = false;
		try {
			canvas.save();
			flag = this.drawSafe(canvas);
			canvas.restore();
		} catch (Exception e) {
			throw e;
		}
		return flag;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public float getLeft() {
		return this.left;
	}

	public float getTop() {
		return this.top;
	}

	public float getBottom() {
		return this.bottom;
	}

	public float getRight() {
		return this.right;
	}

	public float getWidth() {
		// Width comes from the edges, not from the value setRect stored, and is never negative:
		// left 10 and right 4 gives 6.
		this.width = Math.abs(this.right - this.left);
		return this.width;
	}

	public float getHeight() {
		this.height = Math.abs(this.getBottom() - this.getTop());
		return height;
	}

	public void begin() {
		// The precise flag lives in the shared MathHelper instance, so begin affects every user of
		// it until end re-enables it.
		MathHelper.getInstance().disablePrecise();
	}

	public void end() {
		MathHelper.getInstance().enablePrecise();
	}

	protected float scaleX(float x, float offset) {
		return MathHelper.getInstance().add2(x, offset);
	}

	protected float scaleY(float y, float offset) {
		return MathHelper.getInstance().subtract2(y, offset);
	}

	protected float offsetX(float x, float offset) {
		return MathHelper.getInstance().multiply2(x, offset);
	}

	protected float offsetY(float y, float offset) {
		return MathHelper.getInstance().divide2(y, offset);
	}
}

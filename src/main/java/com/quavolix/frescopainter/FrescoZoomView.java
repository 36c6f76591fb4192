/*
 * Adds pinch zoom, dragging while zoomed, double tap to zoom or reset, and a single-tap callback
 * to FrescoImageView. onTouchEvent feeds every event to a ScaleGestureDetector and a
 * GestureDetector. Their callbacks change scale and zoomMatrix, and onDraw applies zoomMatrix to
 * the canvas before the image is drawn. The two fields are kept in step: scale 1 goes with a reset
 * matrix, and each change ends with keepInBounds (unless reset) and invalidate.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

/**
 * 可缩放的图片控件：双指缩放，放大后可拖动，双击放大/还原，单击回调 setOnDraweeClickListener 设置的监听
 */
public class FrescoZoomView extends FrescoImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Applied only at draw time, so the view's own size and layout never change with zoom.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * The product of every factor applied to zoomMatrix; zoomBy keeps it within 1 to MAX_SCALE.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private View.OnClickListener onDraweeClickListener;

    public FrescoZoomView(Context context) {
        super(context);
        init(context);
    }

    public FrescoZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrescoZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous scale event, so zoomBy
                // multiplies it into the running total.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // GestureDetector confirms a single tap only once no second tap follows, so a
                // double tap does not also fire the click.
                if (onDraweeClickListener != null) {
                    onDraweeClickListener.onClick(FrescoZoomView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 is undone in one step; otherwise the zoom doubles about the
                // tapped point.
                if (scale > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 the image does not pan.
                if (scale <= 1f) {
                    return false;
                }
                // The distances are the previous position minus the current one, so they are
                // negated to move the content with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                invalidate();
                return true;
            }
        });
    }

    public void setOnDraweeClickListener(View.OnClickListener listener) {
        this.onDraweeClickListener = listener;
    }

    private void resetZoom() {
        scale = 1f;
        zoomMatrix.reset();
        invalidate();
    }

    /**
     * 以 (focusX, focusY) 为中心缩放，总倍数限制在 1 到 3 之间
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: scale 2.5 and factor 1.6 give 4, clamped to 3, so applied is 1.2; scale 2 and
        // factor 0.4 give 0.8, clamped to 1, so applied is 0.5 and the matrix is reset.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        float applied = newScale / scale;
        scale = newScale;
        if (scale == 1f) {
            // Resetting makes scale 1 mean exactly the identity matrix, with no leftover
            // translation.
            zoomMatrix.reset();
        } else {
            zoomMatrix.postScale(applied, applied, focusX, focusY);
            keepInBounds();
        }
        invalidate();
    }

    /**
     * 放大后的内容始终盖住整个控件，不露出边
     */
    private void keepInBounds() {
        // Maps the view's bounds through the matrix to see where the content lands. Example: in a
        // 100-wide view at scale 2 panned so left is 30, dx is -30; because scale is at least 1,
        // at most one side on each axis can show a gap.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        zoomMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors get every event; neither one consumes it from the other.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null) {
            // 放大时由本控件处理拖动，不让外层（如 ViewPager）翻页
            parent.requestDisallowInterceptTouchEvent(scale > 1f);
        }
        // super.onTouchEvent is never called, so taps reach setOnDraweeClickListener's listener,
        // not one set through setOnClickListener.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save and restore keep the zoom matrix from affecting anything drawn after this view.
        int saveCount = canvas.save();
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}

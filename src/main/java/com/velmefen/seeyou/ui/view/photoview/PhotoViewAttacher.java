/*
 * Drives an ImageView through a matrix. baseMatrix fits the drawable centred in the view,
 * suppMatrix holds the user's zoom and pan, and applyMatrix multiplies them into drawMatrix and
 * pushes the result to the view. Touches go to a scale detector and a gesture detector. Pinches
 * and double taps rescale suppMatrix, drags translate it, and single taps and long presses go to
 * optional listeners. update must run whenever the drawable or the view size changes, since it
 * rebuilds the fit and resets the user's zoom.
 */
package com.velmefen.seeyou.ui.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 让 ImageView 可以双指缩放（1 到 3 倍）、拖动、双击放大或还原；单击报告点在图片上的相对位置，长按交给长按监听。
 * 图片适应控件居中显示。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        /**
         * @param x 点在图片宽度上的比例（0 到 1）
         * @param y 点在图片高度上的比例（0 到 1）
         */
        void onPhotoTap(View view, float x, float y);
    }

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    /**
     * Base fit matrix; it stays identity when there is no drawable or any size is zero.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User transform. Its X scale is what getScale reports, so the 1 to 3 limits are relative to
     * the fitted size.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;
    private boolean allowParentInterceptOnEdge = true;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Scales only when the gesture moves toward the allowed range: at 3 a spreading
                // pinch is ignored, at 1 a closing one. For example, scale 2.5 with factor 1.4
                // clamps to 3, so the applied step is 3/2.5 = 1.2.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Taps outside the image, such as on empty bands beside it, are not reported.
                    // Inside, a tap at the image's middle gives 0.5, 0.5.
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x, a double tap zooms to 2x around the tap point; at 2x or more it
                // returns to 1x. setScale also discards any earlier pan.
                float scale = getScale() < 2f ? 2f : MIN_SCALE;
                suppMatrix.setScale(scale, scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while a pinch is in progress, so the two gestures don't fight.
                if (!scaleDetector.isInProgress()) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    RectF rect = getDisplayRect();
                    // The image counts as at an edge when its left side is at or inside the view's
                    // left, or its right side at or inside the view's right. An unzoomed, unpanned
                    // fitted image always meets this, so a parent pager can take the swipe.
                    boolean atEdge = rect == null
                            || rect.left >= 0 || rect.right <= PhotoViewAttacher.this.imageView.getWidth();
                    ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
                    if (parent != null) {
                        // Parent interception stays blocked unless it is allowed and the image is
                        // at an edge.
                        parent.requestDisallowInterceptTouchEvent(!(allowParentInterceptOnEdge && atEdge));
                    }
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * 图片已到边缘（不能再拖）时是否让父控件（如 ViewPager）接手滑动
     */
    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    public float getScale() {
        // Reads only the X scale; every scale applied here is uniform, so Y matches it.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片换了或控件大小变了：重新适应控件居中，缩放还原
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        baseMatrix.reset();
        // Resetting suppMatrix drops any zoom and pan.
        suppMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER fits the whole image inside the view and keeps its aspect ratio. For example,
            // 1000x500 in a 500x500 view scales by 0.5 and is offset 125 down.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * 图片当前显示的区域（控件坐标）；没有图片时为 null
     */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds through the last applied matrix, so the result
        // reflects the current zoom and pan.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable, touches are not consumed, so other handlers can receive them.
        if (imageView.getDrawable() == null) {
            return false;
        }
        // At each touch start the parent is told not to intercept; the scroll handler later
        // decides whether to hand the gesture back at an edge.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // The scale detector runs first, so isInProgress is current when the gesture detector
        // reports a scroll.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Once a drawable exists, every event is consumed.
        return true;
    }
}

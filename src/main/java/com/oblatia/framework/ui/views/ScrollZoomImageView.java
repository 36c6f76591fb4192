package com.oblatia.framework.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.oblatia.framework.ui.R;

/**
 * The two handlers are fields that hold this view, and delayed messages keep it reachable until
 * they are delivered.
 */
@SuppressLint("HandlerLeak")
public class ScrollZoomImageView extends ImageView {

    public static final String TAG = "ScrollZoomImageView";
    /**
     * 第一个手指移动到的当前位置
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Set by the second finger going down and cleared only on the final ACTION_UP, so lifting one
     * of two fingers keeps MOVE in pinch mode.
     */
    private boolean isPinching;
    /**
     * Finger distance at the last pinch step. Each MOVE divides the current distance by it to get
     * that step's scale change.
     */
    private float lastPinchDistance;
    //当前的y轴速度
    float yVelocity;
    //当前的x轴滑动速度
    float xVelocity;
    /**
     * 记录的是图片上方和ImageView头部的距离
     */
    float imageTop;

    /**
     * 记录的是图片左方和ImageView左部的距离
     */
    float imageLeft;
    /**
     * 记录的是图片右边相对ImageView左部的位置
     */
    float imageRight;
    /**
     * 记录的是图片下边相对ImageView头部的位置
     */
    float imageBottom;
    /**
     * 位图的宽高
     */
    private int bitmapWidth, bitmapHeight;
    /**
     * ImageView去掉padding后的宽高
     */
    int viewWidth, viewHeight;
    /**
     * 正在缩放中
     */
    boolean isZoomAnimating;
    /**
     * 是否有拖动效果存在，当为true时，是不能响应点击事件的
     */
    boolean hasMoved = false;
    /**
     * 当前缩放比例、最小缩放比例及最大缩放比例
     */
    float scale, minScale, maxScale;
    /**
     * 是否正在滑动中
     */
    boolean isFlinging;

    /**
     * 缩放及甩动的动画
     */
    @SuppressLint("HandlerLeak")
    Handler animationHandler = new ScrollZoomImageView$1(this);

    /**
     * Message 100 is the single click. It fires 300 ms after a tap unless a second tap cancels it.
     */
    private Handler clickHandler = new ScrollZoomImageView$2(this);
    private Paint paint;
    private VelocityTracker velocityTracker;

    /**
     * A first tap sets this flag and schedules the click. A second tap within 300 ms cancels the
     * click and starts the double-tap zoom instead.
     */
    private boolean awaitingDoubleTap = false;
    private long lastTapTime = System.currentTimeMillis();
    View.OnClickListener onClickListener;

    public ScrollZoomImageView(Context context) {
        super(context);
        // MATRIX is required because the view places the bitmap itself through setImageMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    public ScrollZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ScrollZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * 设置Bitmap，需要重写，因为设置新值以后需要重新加载
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Before layout the size is still zero. needsLayout is true then, so onDraw runs this
        // again once the size is known.
        resetImageMatrix();
        startAnimation(AnimationUtils.loadAnimation(this.getContext(),
                R.anim.alpha_show));
    }

    /**
     * 设置ResourceId，需要重写，因为设置新值以后需要重新加载
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetImageMatrix();
        startAnimation(AnimationUtils.loadAnimation(this.getContext(),
                R.anim.alpha_show));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The result of super is ignored. This view consumes every event unless an exception
            // is caught below.
            super.onTouchEvent(event);
            // This works on a copy. translateImage and zoomImage apply it through setImageMatrix.
            Matrix matrix = new Matrix();
            matrix.set(getImageMatrix());

            float xOne = event.getX();
            float yOne = event.getY();
            // With a single pointer the ratio in pinch mode is distance / lastPinchDistance = 1,
            // so no zoom happens.
            double distance = lastPinchDistance; // 如果当前没有两根手指，那就直接按上次的结果操作
            if (event.getPointerCount() > 1) {
                // 两根手指的距离
                float xTwo = event.getX(0);
                float yTwo = event.getY(0);
                distance = Math.hypot(event.getX(1) - xTwo, event.getY(1) - yTwo);
            }
            if (this.velocityTracker == null) {
                this.velocityTracker = VelocityTracker.obtain();
            }
            if (velocityTracker != null) {// 可能为空
                velocityTracker.addMovement(event);
            }
            // ACTION_MASK strips the pointer index, so ACTION_POINTER_DOWN from any extra finger
            // matches.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {

                    hasMoved = false;
                    yVelocity = xVelocity = 0;
                    lastTouchX = xOne;
                    lastTouchY = yOne;

                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:
                    isPinching = true;
                    // This is the starting distance for the pinch. Each MOVE scales relative to
                    // the previous distance.
                    lastPinchDistance = (float) distance;
                    break;
                case MotionEvent.ACTION_UP:
                    // hasMoved stays false only if no move went over 2 px and no pinch step ran,
                    // so the release counts as a tap.
                    if (!hasMoved) {
                        // 等待再次的单击
                        if (this.awaitingDoubleTap
                                && System.currentTimeMillis() - this.lastTapTime < 300) {
                            // A second tap inside 300 ms drops the pending click and sends -1, the
                            // double-tap zoom animation.
                            this.clickHandler.removeMessages(100);
                            this.animationHandler.sendEmptyMessageDelayed(-1, 30);
                            this.awaitingDoubleTap = false;
                        } else {
                            this.awaitingDoubleTap = true;
                            lastTapTime = System.currentTimeMillis();
                            this.clickHandler.sendEmptyMessageDelayed(100, 300);
                        }
                    } else if (isPinching) {
                        // Message 1 brings the scale back into [minScale, maxScale], then
                        // re-centres or flings. It is delayed, so the px/s velocities stored below
                        // are set before it runs.
                        this.animationHandler.sendEmptyMessageDelayed(1, 30);
                        if (velocityTracker != null) {
                            velocityTracker.computeCurrentVelocity(1000);
                            yVelocity = velocityTracker.getYVelocity();
                            xVelocity = velocityTracker.getXVelocity();
                        }
                        if (this.velocityTracker != null) {
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                    } else {
                        this.animationHandler.sendEmptyMessageDelayed(1, 30);
                        if (velocityTracker != null) {
                            velocityTracker.computeCurrentVelocity(1000);
                            yVelocity = velocityTracker.getYVelocity();
                            xVelocity = velocityTracker.getXVelocity();
                        }
                        if (this.velocityTracker != null) {
                            velocityTracker.recycle();
                            velocityTracker = null;
                        }
                    }
                    isPinching = false;
                    break;
                case MotionEvent.ACTION_MOVE: {

                    if (!isPinching) {
                        // 单指移动
                        if (!scrollable) {
                            return true;
                        }
                        // Drags are ignored while an animation drives the matrix, so the two never
                        // overwrite each other's bounds.
                        if (isZoomAnimating || isFlinging) {
                            return true;
                        }

                        float xMoved = xOne - lastTouchX;
                        float yMoved = yOne - lastTouchY;
                        lastTouchX = xOne;
                        lastTouchY = yOne;


                        // 移动的总距离
                        double distonce = Math.hypot(xMoved, yMoved);

                        // A move over 2 px marks a drag, which suppresses the tap or click on
                        // release.
                        if (distonce > 2.0) {
                            hasMoved = true;
                        }

                        // The step is capped at 100 px per event and keeps its direction. A
                        // (300,400) jump of length 500 becomes (60,80).
                        if (distonce > 100) {
                            xMoved *= (100 / distonce);
                            yMoved *= (100 / distonce);
                        }

                        // 当前在左上角，然后还要往左上角拖动的话，不行
                        if (imageLeft >= 0 && xMoved > 0)
                            xMoved = 0;
                        if (imageTop >= 0 && yMoved > 0)
                            yMoved = 0;

                        // 当前在右下角，然后还要往右下角拖动的话，不行
                        if (viewWidth - imageRight >= 0 && xMoved < 0)
                            xMoved = 0;
                        // An image narrower or shorter than the view passes both tests on that
                        // axis, so it cannot be dragged along it at all.
                        if (viewHeight - imageBottom >= 0 && yMoved < 0)
                            yMoved = 0;
                        translateImage(matrix, xMoved, yMoved);
                    } else {
                        // 两指缩放
                        if (!zoomable)
                            return true;

                        if (isZoomAnimating || isFlinging) {
                            return true;
                        }

                        hasMoved = true;
                        // The per-event change is clamped to 0.8–1.2, so a sudden jump in finger
                        // distance cannot scale wildly.
                        float scaleChange = (float) (distance / lastPinchDistance);
                        float tmpScale = scaleChange;
                        if (scaleChange > 1.2)
                            tmpScale = 1.2f;
                        if (scaleChange < 0.8)
                            tmpScale = 0.8f;

                        // Pinching may overshoot down to 0.5 × minScale and up to 1.5 × maxScale.
                        // Message 1 animates back into range on release.
                        if (scale * tmpScale < minScale * 0.5
                                && tmpScale < 1)
                            tmpScale = 1;

                        if (scale * tmpScale > maxScale * 1.5
                                && tmpScale > 1)
                            tmpScale = 1;

                        // This is stored before zooming, so the next event measures its ratio from
                        // here.
                        lastPinchDistance = (float) distance;
                        zoomImage(matrix, tmpScale);
                    }
                    break;
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * 平移图片
     *
     * @param matrix
     *            传入的matrix
     * @param xMoved
     *            x轴方向上的偏移量
     * @param yMoved
     *            y轴方向上的偏移量
     */
    final synchronized void translateImage(Matrix matrix, float xMoved,
                                           float yMoved) {
        matrix.postTranslate(xMoved, yMoved);
        imageLeft += xMoved;
        imageTop += yMoved;
        // Bounds are tracked by hand rather than read back from the matrix, so every matrix change
        // must go through these two methods.
        imageRight = imageLeft + bitmapWidth * scale;
        imageBottom = imageTop + bitmapHeight * scale;
        setImageMatrix(matrix);
    }

    /**
     * 以View中心为基点缩放图片
     *
     * @param matrix
     * @param scaleChange
     */
    final synchronized void zoomImage(Matrix matrix, float scaleChange) {
        int viewCenterX = (int) (viewWidth * 0.5f);
        int viewCenterY = (int) (viewHeight * 0.5f);
        matrix.postScale(scaleChange, scaleChange, viewCenterX, viewCenterY);
        scale *= scaleChange;
        // 当前图片的左，相对于屏幕中心来说的距离
        float distX = viewCenterX - imageLeft;
        float distY = viewCenterY - imageTop;
        imageLeft = viewCenterX - distX * scaleChange;
        imageTop = viewCenterY - distY * scaleChange;
        imageRight = imageLeft + bitmapWidth * scale;
        imageBottom = imageTop + bitmapHeight * scale;

        setImageMatrix(matrix);
    }

    private boolean selected = false;

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            this.selected = true;
            postInvalidate();
        } else {
            this.selected = false;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Deferred reset. It runs on the first draw after construction, after a size change, or
        // after a reset that found no bitmap.
        if (needsLayout) {
            needsLayout = false;
            resetImageMatrix();
        }
        if (paint == null) {
            paint = new Paint();
        }
        if (selected) {
            // Right and bottom are pulled in by 1 px so the stroke stays inside the clip bounds.
            Rect rect = canvas.getClipBounds();
            rect.bottom--;
            rect.right--;
            paint.setColor(Color.GREEN);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);
        } else {
            Rect rect = canvas.getClipBounds();
            rect.left++;
            rect.top++;
            paint.setColor(Color.alpha(1));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(rect, paint);
        }
    }

    private boolean needsLayout = true;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The new size is only reliable after layout. The next onDraw refits the image.
        needsLayout = true;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置的时候执行一遍
     */
    void resetImageMatrix() {
        Bitmap bitmap = getImageBitmap();
        if (bitmap == null) {
            needsLayout = true;
            return;
        }
        Matrix matrix = new Matrix();
        matrix.set(getImageMatrix());

        // These are content-box sizes. ImageView adds the padding offset when it draws with the
        // matrix, so all bounds here are relative to the content area.
        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight(); // 本View的宽度
        viewHeight = getHeight() - getPaddingTop() - getPaddingBottom(); // 本View的高度

        bitmapWidth = bitmap.getWidth(); // 位图的宽度
        bitmapHeight = bitmap.getHeight();// 位图的高度
        // Fits the image to the width. A view 1080 wide and a bitmap 540 wide give scale 2.0. A
        // taller image starts at top 0 and runs past the bottom.
        scale = (float) viewWidth / bitmapWidth; // 位图的缩放大小

        // 距离顶部的距离，居中，不拉伸
        float top = 0;
        if (viewHeight > bitmapHeight * scale) {
            top = (viewHeight - bitmapHeight * scale) * 0.5f;
        }

        // The fit-to-width scale becomes minScale, and maxScale is 4 times that.
        setMinScale(scale);// 设置最小尺寸

        // 缩放，并居中
        matrix.setScale(scale, scale);
        // Rounded to whole pixels. imageLeft and imageTop take the same rounded values so the
        // bookkeeping matches the matrix.
        matrix.postTranslate((int) (0 + 0.5f), (int) (top + 0.5f));

        imageLeft = (int) (0 + 0.5f);
        imageTop = (int) (top + 0.5f);
        imageRight = imageLeft + bitmapWidth * scale;
        imageBottom = imageTop + bitmapHeight * scale;
        setImageMatrix(matrix);
    }

    private void setMinScale(float min) {
        minScale = min;
        maxScale = min * 4;
    }

    private Bitmap getImageBitmap() {
        Bitmap bitmap = null;
        // Only a BitmapDrawable holds a bitmap. Other drawables with an intrinsic size are drawn
        // into one.
        Drawable drawable = getDrawable();
        // 当前位图
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable != null && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * These flags gate only single-finger dragging and pinching. Double-tap zoom and the release
     * animations still run.
     */
    private boolean scrollable = true;
    private boolean zoomable = true;

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

}

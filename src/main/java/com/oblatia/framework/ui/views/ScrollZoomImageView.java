/*
 * An ImageView that fits its image to the view width and lets one finger drag it and two fingers
 * pinch-zoom it, by editing the image matrix. Alongside scale it keeps the image's edges in view
 * coordinates (imageLeft/Top/Right/Bottom). onTouchEvent applies moves at once through
 * translateImage or zoomImage. On lift it posts a chain of messages to AnimationHandler (-1 or 1,
 * then 2, 3, 4, 5, 6 repeated, 8) that eases the scale back into range and then slides the image
 * to its edges or flings it by the release velocity. Taps without movement wait 300 ms to tell a
 * single click from a double-tap zoom. The isZoomAnimating and isFlinging flags make touch moves
 * be ignored while the handler drives the matrix.
 */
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
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.LogUtils;

@SuppressLint("HandlerLeak")
public class ScrollZoomImageView extends ImageView {

    public static final String TAG = "ScrollZoomImageView";
    /**
     * 第一个手指移动到的当前位置
     */
    private float lastTouchX;
    /**
     * Y of the last single-finger position; each MOVE takes its delta from here and then
     * overwrites it.
     */
    private float lastTouchY;
    /**
     * Set when a second finger goes down and cleared only on the final lift, so every MOVE in
     * between is treated as a pinch even after one finger leaves.
     */
    private boolean isPinching;
    /**
     * Finger distance at the previous pinch step; the new distance divided by it gives that step's
     * zoom factor.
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
    Handler animationHandler = new AnimationHandler(this);

    /**
     * Delivers the delayed single click (what 100), which a second tap within 300 ms removes
     * before it fires.
     */
    private Handler clickHandler = new ClickHandler(this);
    private Paint paint;
    /**
     * Obtained lazily on the first event, fed every event, and recycled on a lift after movement.
     */
    private VelocityTracker velocityTracker;

    /**
     * True between a first tap and either its click firing or a second tap turning it into a
     * double tap.
     */
    private boolean awaitingDoubleTap = false;
    /**
     * Time of the first tap; a second lift less than 300 ms after it counts as a double tap.
     */
    private long lastTapTime = System.currentTimeMillis();
    /**
     * Held here instead of passed to the base view, so the listener fires only through
     * ClickHandler after the tap window.
     */
    View.OnClickListener onClickListener;

    public ScrollZoomImageView(Context context) {
        super(context);
        // Matrix scale type is needed for setImageMatrix to take effect; each constructor sets it.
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
        // Refits the new image right away; if no bitmap can be derived, needsLayout is set and
        // onDraw retries.
        resetImageMatrix();
        // Fades the image in with the alpha_show animation resource.
        startAnimation(AnimationUtils.loadAnimation(this.getContext(),
                R.anim.alpha_show));
    }

    /**
     * 设置ResourceId，需要重写，因为设置新值以后需要重新加载
     */
    @Override
    public void setImageResource(int resId) {
        // Same refit and fade-in as for a bitmap.
        super.setImageResource(resId);
        resetImageMatrix();
        startAnimation(AnimationUtils.loadAnimation(this.getContext(),
                R.anim.alpha_show));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any exception is printed and the event is reported as unhandled instead of propagating.
        try {
            // The base class sees every event, but its result is ignored and the event is always
            // consumed.
            super.onTouchEvent(event);
            Matrix matrix = new Matrix();
            // Works on a copy of the current transform, so translate and zoom are posted on top of
            // what is shown.
            matrix.set(getImageMatrix());

            float xOne = event.getX();
            float yOne = event.getY();
            // With one pointer the last pinch distance is reused, giving a zoom ratio of 1.
            double distance = lastPinchDistance; // 如果当前没有两根手指，那就直接按上次的结果操作
            // The distance is measured between pointers 0 and 1; for example (100,100) and
            // (400,500) give hypot(300,400) = 500.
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
            // Masking drops the pointer index bits, so a second finger arrives as
            // ACTION_POINTER_DOWN.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {

                    // A new gesture clears the drag flag and old velocities and anchors the drag
                    // at the touch point.
                    hasMoved = false;
                    yVelocity = xVelocity = 0;
                    lastTouchX = xOne;
                    lastTouchY = yOne;

                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:
                    isPinching = true;
                    // Baseline for the first pinch step.
                    lastPinchDistance = (float) distance;
                    break;
                case MotionEvent.ACTION_UP:
                    // A lift with no drag or pinch is a tap.
                    if (!hasMoved) {
                        // 等待再次的单击
                        if (this.awaitingDoubleTap
                                && System.currentTimeMillis() - this.lastTapTime < 300) {
                            // A second tap within 300 ms cancels the pending single click and
                            // starts the double-tap zoom (what -1).
                            this.clickHandler.removeMessages(100);
                            this.animationHandler.sendEmptyMessageDelayed(-1, 30);
                            this.awaitingDoubleTap = false;
                        } else {
                            // First tap: the click is delivered 300 ms later unless a second tap
                            // cancels it.
                            this.awaitingDoubleTap = true;
                            lastTapTime = System.currentTimeMillis();
                            this.clickHandler.sendEmptyMessageDelayed(100, 300);
                        }
                    } else if (isPinching) {
                        // Posted 30 ms ahead, so the velocity computed just below (pixels per
                        // second, from computeCurrentVelocity(1000)) is set before step 5 reads
                        // it.
                        this.animationHandler.sendEmptyMessageDelayed(1, 30);
                        if (velocityTracker != null) {
                            velocityTracker.computeCurrentVelocity(1000);
                            yVelocity = velocityTracker.getYVelocity();
                            xVelocity = velocityTracker.getXVelocity();
                        }
                        if (this.velocityTracker != null) {
                            // Released and nulled, so the next gesture obtains a fresh tracker.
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
                    // Only the final lift ends a pinch, because ACTION_POINTER_UP is not handled.
                    isPinching = false;
                    break;
                case MotionEvent.ACTION_MOVE: {

                    if (!isPinching) {
                        // 单指移动
                        if (!scrollable) {
                            return true;
                        }
                        // Moves are dropped while the handler animates, so touch and handler do
                        // not both edit the matrix.
                        if (isZoomAnimating || isFlinging) {
                            return true;
                        }

                        // Delta since the previous MOVE, after which the anchor advances to the
                        // current point.
                        float xMoved = xOne - lastTouchX;
                        float yMoved = yOne - lastTouchY;
                        lastTouchX = xOne;
                        lastTouchY = yOne;


                        // 移动的总距离
                        double distonce = Math.hypot(xMoved, yMoved);

                        // Movement over 2 px marks a drag, which stops the lift from counting as a
                        // tap.
                        if (distonce > 2.0) {
                            hasMoved = true;
                        }

                        // Caps each step at 100 px with its direction kept; for example a delta of
                        // (300,400), length 500, is scaled by 0.2 to (60,80).
                        if (distonce > 100) {
                            xMoved *= (100 / distonce);
                            yMoved *= (100 / distonce);
                        }

                        // 当前在左上角，然后还要往左上角拖动的话，不行
                        if (imageLeft >= 0 && xMoved > 0)
                            xMoved = 0;
                        // Once the top edge is at or below the view top, further downward drag is
                        // dropped on that axis; the line above does the same for the left edge.
                        if (imageTop >= 0 && yMoved > 0)
                            yMoved = 0;

                        // 当前在右下角，然后还要往右下角拖动的话，不行
                        if (viewWidth - imageRight >= 0 && xMoved < 0)
                            xMoved = 0;
                        // Likewise, once the bottom edge is at or above the view bottom, upward
                        // drag is dropped.
                        if (viewHeight - imageBottom >= 0 && yMoved < 0)
                            yMoved = 0;
                        translateImage(matrix, xMoved, yMoved);
                    } else {
                        // 两指缩放
                        if (!zoomable)
                            return true;

                        // A pinch is likewise ignored while an animation runs.
                        if (isZoomAnimating || isFlinging) {
                            return true;
                        }

                        // A pinch also counts as movement, so its lift never counts as a tap.
                        hasMoved = true;
                        // The per-event factor is clamped to [0.8, 1.2]; for example a distance
                        // going from 200 to 300 gives 1.5, which is applied as 1.2.
                        float scaleChange = (float) (distance / lastPinchDistance);
                        float tmpScale = scaleChange;
                        if (scaleChange > 1.2)
                            tmpScale = 1.2f;
                        if (scaleChange < 0.8)
                            tmpScale = 0.8f;

                        // Shrinking may overshoot to half of minScale and stops there; for example
                        // minScale 0.5, scale 0.26 and factor 0.8 would give 0.208 < 0.25, so the
                        // factor becomes 1. Message 1 on lift snaps the scale back.
                        if (scale * tmpScale < minScale * 0.5
                                && tmpScale < 1)
                            tmpScale = 1;

                        // Growing may overshoot to 1.5 times maxScale and is then held.
                        if (scale * tmpScale > maxScale * 1.5
                                && tmpScale > 1)
                            tmpScale = 1;

                        // Baseline moves to the current distance so the next step is relative.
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
        // The base view's listener stays unset, so its own click path never calls this listener.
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
        // Left and top shift by the delta; right and bottom are recomputed from the scaled bitmap
        // size so they stay consistent with scale.
        matrix.postTranslate(xMoved, yMoved);
        imageLeft += xMoved;
        imageTop += yMoved;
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
        // Scales about the view centre, truncated to whole pixels, matching the pivot used for the
        // edge math below.
        int viewCenterX = (int) (viewWidth * 0.5f);
        int viewCenterY = (int) (viewHeight * 0.5f);
        matrix.postScale(scaleChange, scaleChange, viewCenterX, viewCenterY);
        // Scale accumulates multiplicatively over zoom steps.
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
        // The flag drives the border drawn in onDraw; postInvalidate queues a redraw.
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
        // A pending fit from a size change or a missing bitmap runs here, once the view has a
        // size.
        if (needsLayout) {
            needsLayout = false;
            resetImageMatrix();
        }
        if (paint == null) {
            paint = new Paint();
        }
        if (selected) {
            Rect rect = canvas.getClipBounds();
            // The right and bottom are pulled in by 1 px so the 1-pixel green stroke stays inside
            // the clip.
            rect.bottom--;
            rect.right--;
            paint.setColor(Color.GREEN);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);
        } else {
            Rect rect = canvas.getClipBounds();
            rect.left++;
            rect.top++;
            // Color.alpha(1) evaluates to 0, so this fill uses fully transparent black.
            paint.setColor(Color.alpha(1));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Starts true so the first draw fits the image.
     */
    private boolean needsLayout = true;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The fit depends on the view size, so it is deferred to the next onDraw.
        needsLayout = true;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置的时候执行一遍
     */
    void resetImageMatrix() {
        Bitmap bitmap = getImageBitmap();
        // No image yet: the fit is retried on the next draw.
        if (bitmap == null) {
            needsLayout = true;
            return;
        }
        Matrix matrix = new Matrix();
        matrix.set(getImageMatrix());

        // Sizes exclude padding and feed the fit and all edge checks.
        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight(); // 本View的宽度
        viewHeight = getHeight() - getPaddingTop() - getPaddingBottom(); // 本View的高度

        bitmapWidth = bitmap.getWidth(); // 位图的宽度
        bitmapHeight = bitmap.getHeight();// 位图的高度
        // Fits the bitmap to the view width; for example view 1080 and bitmap 540 give scale 2.
        scale = (float) viewWidth / bitmapWidth; // 位图的缩放大小

        // 距离顶部的距离，居中，不拉伸
        float top = 0;
        // Only an image shorter than the view is centred vertically; for example height 1920 and a
        // scaled height of 1200 give top 360. A taller image stays at top 0.
        if (viewHeight > bitmapHeight * scale) {
            top = (viewHeight - bitmapHeight * scale) * 0.5f;
        }

        // The fit-to-width scale becomes the minimum, and the maximum is four times it.
        setMinScale(scale);// 设置最小尺寸

        // 缩放，并居中
        matrix.setScale(scale, scale);
        // Adding 0.5 and truncating rounds the offset to whole pixels.
        matrix.postTranslate((int) (0 + 0.5f), (int) (top + 0.5f));

        // Edges are set to the same rounded values the matrix uses.
        imageLeft = (int) (0 + 0.5f);
        imageTop = (int) (top + 0.5f);
        imageRight = imageLeft + bitmapWidth * scale;
        imageBottom = imageTop + bitmapHeight * scale;
        setImageMatrix(matrix);
    }

    private void setMinScale(float min) {
        minScale = min;
        // The maximum is fixed at four times the minimum.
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
            // A new ARGB_8888 bitmap of the drawable's intrinsic size is created on each call, and
            // the drawable's bounds are reset to fill it; drawables without a positive intrinsic
            // size yield null.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Both flags are checked only on MOVE; taps and the double-tap zoom still run when they are
     * false.
     */
    private boolean scrollable = true;
    private boolean zoomable = true;

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * Runs the zoom and slide animation as a message state machine. Each message performs one
     * frame and posts the next what code.
     */
    private static class AnimationHandler extends Handler {
        final ScrollZoomImageView view;

        AnimationHandler(ScrollZoomImageView view) {
            this.view = view;
        }

        /**
         * Reused buffer, reloaded from the view's current matrix on every message.
         */
        private Matrix matrix = new Matrix();
        private float targetScale;
        private int frameDelay = 30;
        /**
         * Per-frame zoom factor: steps 2 and 3 repeat it, and step 4 replaces it with the exact
         * remaining ratio.
         */
        private float scaleStep = 1f;
        /**
         * Total slide distance for steps 6; each frame moves it divided by totalSteps, and step 8
         * clears it.
         */
        private float remainingX = 0;
        private float remainingY = 0;
        /**
         * Frames of the slide done so far.
         */
        private int frameCount = 0;
        /**
         * 动画效果，共5步
         */
        private int totalSteps = 5;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Reloads the shown transform so each frame builds on the previous one.
            matrix.set(view.getImageMatrix());

            switch (msg.what) {
            // Double tap: above a scale of 2 it returns to minScale, otherwise it zooms to
            // maxScale. For example scale 1 with min 1 and max 4 gives target 4, ratio 4 and a
            // per-frame factor of its fourth root, about 1.414.
            case -1: // 双击动画，记住第一步
                // 如果超过最大范围，则返回到初始大小
                if (view.scale > 2)
                    targetScale = view.minScale;
                else
                    targetScale = view.maxScale;
                scaleStep = (targetScale / view.scale);
                view.isZoomAnimating = true;
                // The fourth root splits the ratio over steps -1, 2, 3 and 4.
                scaleStep = (float) Math.sqrt(Math.sqrt(scaleStep)); // 分成四部的话，用scaleStep来表示scaleStep
                // 每一步的大小
                frameDelay = 30;
                view.zoomImage(matrix, scaleStep);
                view.animationHandler.sendEmptyMessageDelayed(2, frameDelay); // 交由
                // what
                // =
                // 2
                // 这种情况
                break;
            // After a drag or pinch the scale is clamped to [minScale, maxScale] by the same
            // four-step zoom.
            case 1: // 手指捏合滚动后的效果，记住第一步
                targetScale = view.scale;
                // 如果超过最大或者最小范围，则返回到预设范围
                if (view.scale < view.minScale) {
                    targetScale = view.minScale;
                }
                if (view.scale > view.maxScale) {
                    targetScale = view.maxScale;
                }
                scaleStep = (targetScale / view.scale);
                // Truncation treats a ratio in [1.00, 1.01) as done and skips straight to the
                // slide; a ratio such as 0.995 truncates to 99 and still animates.
                if ((int) (scaleStep * 100) == 100) {
                    // 这时候不再需要变大或变小，直接调到归位效果
                    frameDelay = 50;
                    view.animationHandler.sendEmptyMessage(5);
                } else {
                    view.isZoomAnimating = true;
                    scaleStep = (float) Math.sqrt(Math.sqrt(scaleStep));
                    frameDelay = 30;
                    view.zoomImage(matrix, scaleStep);
                    view.animationHandler.sendEmptyMessageDelayed(2, frameDelay);
                }
                break;
            // Steps 2 and 3 apply the same factor, each 30 ms apart by default.
            case 2: // 放大，第二步
                view.zoomImage(matrix, scaleStep);
                view.animationHandler.sendEmptyMessageDelayed(3, frameDelay);
                break;
            case 3: // 放大，第三步
                view.zoomImage(matrix, scaleStep);
                view.animationHandler.sendEmptyMessageDelayed(4, frameDelay);
                break;
            case 4: // 放大，第四步
                // The exact remaining ratio lands the scale on the target despite rounding; for
                // example after three factors of about 1.414 the scale is about 2.83, and 4 / 2.83
                // is about 1.414.
                scaleStep = (targetScale / view.scale);
                view.zoomImage(matrix, scaleStep);
                view.animationHandler.sendEmptyMessageDelayed(5, frameDelay);
                break;
            case 5: // 放大后的处理，如果放大了之后的图片位置是偏的，将其移回来，也就是甩后平移效果
                // computeFlingSteps runs while isZoomAnimating still shows whether a zoom preceded
                // it, which picks its branch; the flag is cleared only afterwards.
                totalSteps = computeFlingSteps();
                LogUtils.log(">> " + totalSteps);
                view.isZoomAnimating = false;
                // Offsets under 1 px on both axes end the animation here.
                if ((int) remainingX == 0 && (int) remainingY == 0) {
                    // 当没有甩出屏幕需要做平移效果时，直接结束
                    break;
                }
                // Blocks touch moves until step 8.
                view.isFlinging = true;
                view.animationHandler.sendEmptyMessageDelayed(6, frameDelay);
                break;
            case 6: // 甩动，分totalSteps步平移
                // remainingX and remainingY are not reduced, so after totalSteps equal frames the
                // whole distance is covered. Frames after the first are posted without delay.
                frameCount++;
                view.translateImage(matrix, remainingX / totalSteps, remainingY
                        / totalSteps);
                view.animationHandler.sendEmptyMessage(frameCount >= totalSteps ? 8 : 6);
                break;
            case 8: // 恢复状态
                // Resets the slide state for the next animation.
                frameCount = 0;
                remainingX = 0;
                remainingY = 0;
                view.isFlinging = false;
                break;
            }
        }

        /**
         * Returns the frame count and, as a side effect, sets remainingX and remainingY. An axis
         * left untouched keeps its value, which is 0 after step 8.
         */
        private int computeFlingSteps() {
            int totalSteps = 0;
            LogUtils.log(view.isZoomAnimating + " mYVelocity = " + view.yVelocity
                    + " ;drawableTop = " + view.imageTop + " ;drawableBottom = "
                    + view.imageBottom);
            if (view.isZoomAnimating) {
                // 放到离out of bounds最近的边界
                /**
                 * out of bounds情况
                 *
                 * shot up 图片往上偏了
                 * shot right 图片往右偏了
                 * shot bottom 图片往下离了
                 * shot left 图片往左偏了
                 */
                totalSteps = 5;
                // X轴偏移纠正
                if (view.imageRight < view.viewWidth) {
                    // After a zoom, a gap at the right is closed. A left gap checked below
                    // overrides it, so an image narrower than the view aligns left.
                    remainingX = view.viewWidth - view.imageRight;
                }
                // y轴偏移纠正
                if (view.imageBottom < view.viewHeight) {
                    // 图片往上, 只针对上面的部分，不纠正下面的部分
                    if (view.imageTop < 0) {
                        // A gap at the bottom is closed only if the top is above the view, so an
                        // image shorter than the view is not moved vertically.
                        remainingY = view.viewHeight - view.imageBottom;
                    }
                }
                if (view.imageLeft > 0) {
                    remainingX = 0 - view.imageLeft;
                }

                // y轴往下偏移纠正
                if (view.imageTop > 0) {
                    // 往下, 只针对下边偏移
                    if (view.imageBottom > view.viewHeight) {
                        // A gap at the top is closed only when the bottom extends past the view.
                        remainingY = 0 - view.imageTop;
                    }
                }
            } else {
                // 不缩放的话，有4种情况
                // shot up 相对偏上的
                // shot right 相对偏右的
                // shot bottom 相对偏下的
                // shot left 相对偏左的
                totalSteps = 5;
                // 向右滑动
                if (view.imageRight < view.viewWidth) {
                    // Without a zoom, a right gap is closed first; otherwise a left gap is closed;
                    // otherwise, for an image wider than the view, the image is flung.
                    remainingX = view.viewWidth - view.imageRight;
                } else
                // 向左
                if (view.imageLeft > 0) {
                    remainingX = 0 - view.imageLeft;
                } else
                // 图片宽于View，按速度甩动
                if (view.imageRight - view.imageLeft > view.viewWidth) {// horizontal component
                    // A fling uses 12 frames for a longer glide.
                    totalSteps = 12;
                    // A rightward release over 100 px/s moves a quarter of the velocity, capped so
                    // the left edge stops at 0. For example velocity 2000 and imageLeft -300 give
                    // 500 > 300, so the image moves 300.
                    if (view.xVelocity > 100) {
                        if (view.xVelocity / 4 > -view.imageLeft)
                            remainingX = -view.imageLeft;
                        else
                            remainingX = view.xVelocity / 4;
                    } else if (view.xVelocity < -100) {
                        // A leftward release is capped so the right edge stops at the view's
                        // right.
                        if (view.xVelocity / 4 < -(view.imageRight - view.viewWidth))
                            remainingX = -(view.imageRight - view.viewWidth);
                        else
                            remainingX = view.xVelocity / 4;
                    }
                }

                // 垂直滑动
                if (view.imageBottom < view.viewHeight) {
                    // 图片往上
                    if (view.imageTop < 0) {
                        // An upward gap at the bottom is closed only if the top is above the view.
                        remainingY = view.viewHeight - view.imageBottom;
                    }
                } else if (view.imageTop > 0) {
                    // 往下
                    if (view.imageBottom > view.viewHeight) {
                        // A downward gap at the top is closed only if the bottom extends past the
                        // view.
                        remainingY = 0 - view.imageTop;
                    }
                } else {
                    // 图片高于View，按速度甩动
                    if (view.imageBottom - view.imageTop > view.viewHeight) {
                        // A taller image is flung vertically by the same quarter-velocity rule,
                        // capped at its top or bottom edge.
                        totalSteps = 12;
                        if (view.yVelocity > 100) {
                            if (view.yVelocity / 4 > -view.imageTop)
                                remainingY = -view.imageTop;
                            else
                                remainingY = view.yVelocity / 4;
                        } else if (view.yVelocity < -100) {
                            if (view.yVelocity / 4 < -(view.imageBottom - view.viewHeight))
                                remainingY = -(view.imageBottom - view.viewHeight);
                            else
                                remainingY = view.yVelocity / 4;
                        }
                    }
                }
            }
            return totalSteps;
        }
    }

    private static class ClickHandler extends Handler {
        ClickHandler(ScrollZoomImageView view) {
            this.view = view;
        }

        final ScrollZoomImageView view;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the delayed single-click message fires the listener, and only if one is set.
            if (msg.what == 100 && view.onClickListener != null) {
                view.onClickListener.onClick(view);
            }
        }
    }
}

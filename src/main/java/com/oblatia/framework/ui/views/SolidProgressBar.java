/*
 * Draws a fixed-size progress badge from bitmaps. It draws the orange background with the title
 * and subtitle, then clips to the top part and draws the grey background and the same texts in the
 * subtitle colour over it. The clip line moves up as progress rises, so more orange shows. When
 * the completed flag is set, the full-state bitmap is drawn instead. setProgress animates the
 * drawn value over 300 ms, and getProgress reports the target while that runs. Text positions and
 * the view's size come from addBitmap's dimensions, so initialize must run before either is used.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;
import com.nineoldandroids.animation.ValueAnimator;

public class SolidProgressBar extends View {

    /**
     * Progress animation length in milliseconds.
     */
    public static final long ANIMATION_DURATION = 300;

    /**
     * 灰色背景图
     */
    private Bitmap greyBitmap;
    /**
     * 橙色背景图
     */
    private Bitmap orangeBitmap;
    /**
     * +号背景图
     */
    private Bitmap addBitmap;
    /**
     * 完成态背景图
     */
    private Bitmap fullBitmap;

    /**
     * 顶部标题画笔
     */
    private Paint titlePaint;
    /**
     * 底部字符串画笔
     */
    private Paint subTitlePaint;

    /**
     * 标题文字绘制位置
     */
    private int titleX;
    private int titleY;
    /**
     * 下部文案绘制位置
     */
    private int subTitleX;
    private int subTitleY;

    /**
     * 字符串外围边界
     */
    private Rect titleBounds;
    /**
     * 下部文案外围边界
     */
    private Rect subTitleBounds;

    /**
     * 边缘填充间距
     */
    private int edgePadding = 14;
    /**
     * The progress value at which the grey layer is clipped to only the top edgePadding band.
     */
    private int maxProgress = 100;

    /**
     * The value currently drawn; the animator updates it on each frame.
     */
    int animatedProgress = 0;

    /**
     * The value the current animation is heading for; getProgress returns it while the animator
     * runs.
     */
    private int targetProgress = 0;

    /**
     * 两行文字间的间距
     */
    private int lineSpacing = 10;


    /**
     * 是否完成态
     */
    Boolean completed = false;

    /**
     * 标题颜色
     */
    private String titleColor = "#EAEAEA";
    /**
     * 下面文案颜色
     */
    private String subTitleColor = "#FFBB5C";
    /**
     * 标题字符
     */
    private String titleText = "干什么";
    /**
     * 下面文字
     */
    private String subTitleText = "+20";
    /**
     * 标题文字大小
     */
    private float titleTextSize = 30;
    /**
     * 下面文字大小
     */
    private float subTitleTextSize = 30;

    public SolidProgressBar(Context context) {
        super(context);
        initialize(context);
    }

    public SolidProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SolidProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }


    /**
     * Only the paint size changes here; text positions are recomputed only by setTitle and
     * setSubTitle.
     */
    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;

        if (titlePaint != null) {
            titlePaint.setTextSize(this.titleTextSize);
        }

        invalidate();
    }

    public void setSubTitleTextSize(float subTitleTextSize) {
        this.subTitleTextSize = subTitleTextSize;

        if (subTitlePaint != null) {
            subTitlePaint.setTextSize(this.subTitleTextSize);
        }
        invalidate();
    }

    /**
     * 初始化参数
     */
    private void initialize(Context context) {
        // Setup runs once per instance, with addBitmap serving as the marker that it is done.
        if (addBitmap == null) {

            // Both text sizes become 16 dp here, replacing the field defaults.
            titleTextSize = DeviceUtils.dip2px(context, 16);
            subTitleTextSize = DeviceUtils.dip2px(context, 16);

            titlePaint = new Paint();
            titlePaint.setAntiAlias(true);
            titlePaint.setTextSize(titleTextSize);
            titlePaint.setColor(Color.parseColor(titleColor));

            subTitlePaint = new Paint();
            subTitlePaint.setAntiAlias(true);
            subTitlePaint.setTextSize(subTitleTextSize);
            subTitlePaint.setColor(Color.parseColor(subTitleColor));

            greyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_record_greybg);
            orangeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_record_orangebg);
            addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_record_addbg);
            fullBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_record_fullbg);
            titleBounds = new Rect();
            subTitleBounds = new Rect();
            //计算first所占区域
            setTitle(titleText);
            //计算second所占区域
            setSubTitle(subTitleText);
        }
    }

    /**
     * 显示进度动画
     */
    ValueAnimator animator;

    /**
     * 设置新的进度
     */
    public void setProgress(final int newProgress) {

        targetProgress = newProgress;

        // Starts from the value currently drawn, so a call made mid-animation carries on from
        // where the bar is.
        animator = ValueAnimator.ofInt(animatedProgress, newProgress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedProgress = (Integer) animation.getAnimatedValue();
                invalidate();
                // The listener removes itself once the final value is reached.
                if (animatedProgress == newProgress) {
                    //当第一个动画执行完成之后清除
                    animator.removeUpdateListener(this);//第一个动画执行完成之后清楚改监听，否则值列表中可能会多次出现第一个动画的值导致数据混乱
                }
            }
        });
        //设置动画时长,动画为300ms
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void clearFullState() {
        completed = false;
        invalidate();
    }

    public void showFullState() {
        if (isAnimating()) {
            // Defers the full state until the running animation ends. For example, 300 - 120 ms
            // played gives 180 ms.
            long delay = animator.getDuration() - animator.getCurrentPlayTime();

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    completed = true;
                    invalidate();
                }
            }, delay);

        } else {
            completed = true;
            invalidate();
        }
    }


    public int getProgress() {
        // While animating, this returns the target rather than the value drawn in between.
        return isAnimating() ? targetProgress : animatedProgress;
    }


    /**
     * 设置标题文字
     */
    public void setTitle(String text) {
        this.titleText = text;
        titlePaint.getTextBounds(titleText, 0, titleText.length(), titleBounds);
        //求取文字所在X轴位置
        titleX = (addBitmap.getWidth() - titleBounds.width()) / 2;
        //求取文字所在Y轴位置
        titleY = (addBitmap.getHeight() - titleBounds.height()) / 2 + subTitleBounds.height();

        invalidate();
    }

    /**
     * 设置副标题文字
     */
    public void setSubTitle(String text) {
        this.subTitleText = text;
        titlePaint.getTextBounds(subTitleText, 0, subTitleText.length(), subTitleBounds);
        //求取文字所在X轴位置
        subTitleX = (addBitmap.getWidth() - subTitleBounds.width()) / 2;
        //求取文字所在Y轴位置
        subTitleY = (addBitmap.getHeight() - titleBounds.height()) / 2 + subTitleBounds.height() * 2 + lineSpacing;

        invalidate();
    }

    /**
     * 自定义View的绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (completed) {
            canvas.drawBitmap(fullBitmap, 0, 0, titlePaint);
        } else {
            canvas.drawBitmap(addBitmap, 0, 0, titlePaint);
            canvas.drawBitmap(orangeBitmap, 0, 0, titlePaint);
            canvas.drawText(titleText, titleX, titleY, titlePaint);
            canvas.drawText(subTitleText, subTitleX, subTitleY, titlePaint);

            //裁剪图片尺寸,裁剪边缘的间距:edgePadding
            int clipTop = (int) ((1 - (animatedProgress) / (maxProgress + 0.000001f)) * (addBitmap.getHeight() - edgePadding * 2));
            // The grey layer covers only rows above clipTop plus edgePadding. At 0 progress that
            // is 186 of 200 rows, and at 100 it is only the top 14.
            canvas.clipRect(0, 0, addBitmap.getWidth(), clipTop + edgePadding);
            canvas.drawBitmap(greyBitmap, 0, 0, titlePaint);
            // Redraws the texts in the subtitle colour inside the clipped grey area, so the text
            // colour changes where the grey and orange meet.
            canvas.drawText(titleText, titleX, titleY, subTitlePaint);
            canvas.drawText(subTitleText, subTitleX, subTitleY, subTitlePaint);
        }


    }

    /**
     * 强制设置测量方法
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always takes the exact size of addBitmap.
        super.onMeasure(MeasureSpec.makeMeasureSpec(addBitmap.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(addBitmap.getHeight(), MeasureSpec.EXACTLY));
    }

}

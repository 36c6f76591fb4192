/*
 * Wraps a ViewPager and a row of page dots in a FrameLayout and turns pages on a main-thread
 * timer. setAdapter records the real item count, sizes the pager, resets the dots and starts or
 * stops the timer. The page-change relay maps each selected page onto a dot by remainder and
 * forwards every callback to the caller's listener. One runnable, scrollTask, advances one page
 * and reposts itself every four seconds while autoScrolling is set; a touch pauses it by removing
 * the pending post and reposts it on release.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblatia.sdk.core.DeviceUtils;

/**
 * 自动轮播的 ViewPager，底部带页码圆点。适配器可以是循环的（页数远大于实际条数），圆点按实际条数取余显示。
 */
public class AutoScrollViewPager extends FrameLayout {
    /**
     * Delay in milliseconds between automatic page turns, and also the wait after a finger lifts
     * before the next turn.
     */
    private static final long INTERVAL = 4000;

    private ViewPager viewPager;
    private Indicator indicator;
    /**
     * Real item count, used as the modulus for dot selection; a looping adapter may report far
     * more pages than this.
     */
    private int realCount;
    private boolean autoScrolling;
    private boolean hasAd;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // The turn is skipped when there is no adapter or it has one page or fewer, but the
            // task still reposts itself below while autoScrolling is true.
            if (autoScrolling && adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Wraps at the adapter's end: with 5 pages and current item 4, next becomes 5,
                // which is not below 5, so the pager goes back to 0.
                if (next >= adapter.getCount()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next, true);
            }
            // The task stays alive only by reposting itself, so clearing autoScrolling is what
            // ends the chain.
            if (autoScrolling) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        init(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new Indicator(context);
        // The dots sit centered at the bottom in a strip 16dp tall, and that height becomes the
        // Indicator's measured height.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtils.dip2px(context, 16), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicator, params);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position onto a dot: with realCount 3, page 7 selects dot 1. A
                // zero count selects dot 0 and avoids dividing by zero.
                indicator.setCurrent(realCount > 0 ? position % realCount : 0);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * 设置适配器
     *
     * @param count  实际的条数（圆点个数）
     * @param width  宽度
     * @param height 高度
     */
    public void setAdapter(PagerAdapter adapter, int count, int width, int height) {
        realCount = count;
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // A width or height of zero or less keeps the pager's current size, which init sets to
        // MATCH_PARENT.
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        viewPager.setLayoutParams(params);
        viewPager.setAdapter(adapter);
        indicator.setCount(count);
        // With one item or none the dots are hidden and the timer is stopped, so a single item
        // never turns.
        indicator.setVisibility(count > 1 ? VISIBLE : GONE);
        indicator.setCurrent(0);
        setVisibility(VISIBLE);
        if (count > 1) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    /**
     * 轮播中插入了第三方广告
     */
    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public boolean hasAd() {
        return hasAd;
    }

    public PagerAdapter getPagerAdapter() {
        return viewPager.getAdapter();
    }

    /**
     * Jumps without animation and sets the dot directly, using the same remainder as
     * onPageSelected.
     */
    public void setSelection(int position) {
        viewPager.setCurrentItem(position, false);
        indicator.setCurrent(realCount > 0 ? position % realCount : 0);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public Indicator getIndicatior() {
        return indicator;
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void startAutoScroll() {
        // Removing any pending post first means repeated calls keep one timer chain instead of
        // stacking several.
        handler.removeCallbacks(scrollTask);
        autoScrolling = true;
        handler.postDelayed(scrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * 手指按住时暂停轮播，松开后继续
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the pending post is touched here; autoScrolling stays true, so lifting the finger
        // or a cancel reposts the task with a fresh full interval. While auto-scroll is off,
        // touches change nothing.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && autoScrolling) {
            handler.removeCallbacks(scrollTask);
        } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && autoScrolling) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, INTERVAL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn so the handler holds no post after detach; autoScrolling is left
        // unchanged.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * 页码圆点
     */
    public static class Indicator extends View {
        private int count;
        private int current;
        private int normalColor = 0x80FFFFFF;
        private int selectedColor = 0xFFFF5073;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int radius;
        private final int gap;

        public Indicator(Context context) {
            super(context);
            radius = DeviceUtils.dip2px(context, 3);
            gap = DeviceUtils.dip2px(context, 6);
        }

        public void setColors(int normalColor, int selectedColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
            invalidate();
        }

        public void setCount(int count) {
            this.count = count;
            requestLayout();
            invalidate();
        }

        public void setCurrent(int current) {
            this.current = current;
            invalidate();
        }

        public int getCurrent() {
            return current;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width fits the dots exactly, count diameters plus count minus one gaps: 3 dots
            // of 3dp radius with 6dp gaps give 3*6 + 2*6 = 30dp. The height is taken from the
            // parent's spec.
            int width = count <= 0 ? 0 : count * radius * 2 + (count - 1) * gap;
            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int cy = getHeight() / 2;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? selectedColor : normalColor);
                // Each dot's center is one radius in plus i steps of diameter and gap, so with
                // default sizes dot 0 sits at 3dp and dot 1 at 3 + 12 = 15dp. Only the dot equal
                // to current gets the selected color.
                canvas.drawCircle(radius + i * (radius * 2 + gap), cy, radius, paint);
            }
        }
    }
}

/*
 * Draws one dot per page in a row centred in the view, and turns the x position of an ACTION_UP
 * into a page number for the listener. onMeasure, dotsLeft, onDraw and onTouchEvent share the same
 * geometry, one dot diameter plus one gap per page, so drawing and hit testing line up. A click
 * only reports the page; it does not change currentPage.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 翻页指示点：一页一个圆点，当前页实心高亮；点击圆点时通知监听器
 */
public class YiPageIndicator extends View {
    private int totalPage = 0;
    private int currentPage = 0;
    private boolean pageClickable = true;
    private boolean hideSinglePage = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both are fixed in pixels at construction from the density: radius 3dp and gap 8dp.
     */
    private final float radius;
    private final float gap;
    private final int normalColor = 0x66ffffff;
    private final int selectedColor = Color.WHITE;
    private OnPageClickListener onPageClickListener;

    public YiPageIndicator(Context context) {
        this(context, null);
    }

    public YiPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        // If a smaller page count leaves the current page past the end, it resets to the first
        // page.
        if (currentPage >= totalPage) {
            currentPage = 0;
        }
        // requestLayout is needed because the measured width depends on the page count.
        requestLayout();
        invalidate();
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setCurrentPage(int currentPage) {
        // Out-of-range pages are ignored, and so is any page while totalPage is 0.
        if (currentPage >= 0 && currentPage < totalPage) {
            this.currentPage = currentPage;
            invalidate();
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * @param pageClickable  点击圆点是否翻页
     * @param hideSinglePage 只有一页时是否不画圆点
     */
    public void setIndicatorOptions(boolean pageClickable, boolean hideSinglePage) {
        this.pageClickable = pageClickable;
        this.hideSinglePage = hideSinglePage;
        invalidate();
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.onPageClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2: radius 6 and gap 16, so four pages need 4*12 + 3*16 = 96px plus
        // padding; resolveSize keeps this within the parent's spec.
        int width = (int) (totalPage * radius * 2 + Math.max(0, totalPage - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float dotsLeft() {
        float dotsWidth = totalPage * radius * 2 + Math.max(0, totalPage - 1) * gap;
        // Centres the dot row across the full width; padding affects only the measured size, not
        // this offset.
        return (getWidth() - dotsWidth) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (totalPage <= 0 || (totalPage == 1 && hideSinglePage)) {
            return;
        }
        float left = dotsLeft();
        float cy = getHeight() / 2f;
        for (int i = 0; i < totalPage; i++) {
            paint.setColor(i == currentPage ? selectedColor : normalColor);
            canvas.drawCircle(left + radius + i * (radius * 2 + gap), cy, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pageClickable || totalPage <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Each step covers a dot and the gap after it, so a tap in a gap counts as the dot on
            // its left. Example: with left 10 and a step of 28, x 50 gives 40/28, truncated to 1,
            // the second page.
            int page = (int) ((event.getX() - dotsLeft()) / (radius * 2 + gap));
            if (page >= 0 && page < totalPage && onPageClickListener != null) {
                onPageClickListener.onPageClick(page);
            }
        }
        // The whole gesture is consumed so that ACTION_UP reaches this view.
        return true;
    }

    public interface OnPageClickListener {
        /**
         * @param pageNo 页面从0开始
         */
        void onPageClick(int pageNo);
    }
}

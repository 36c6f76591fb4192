/*
 * A self-drawn, single-column picker. Touch events go to a GestureDetector. Drags call doScroll
 * directly. Flings start a Scroller, which flingRunnable polls once per frame through post.
 * doScroll turns the built-up pixel offset into changes of currentItem and notifies both listener
 * lists on each change. When a touch ends without a fling, or a fling runs out, justify snaps to
 * the nearest item and finishScrolling fires the scroll-end listeners. onDraw paints the items
 * around currentItem shifted by scrollingOffset, wrapping indices when cyclic.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列一组文字，中间两条线之间的一项为当前项。手指拖动或抛动，停下后对齐到
 * 最近的一项；当前项变化时通知 changing/changed 监听器。
 */
public class WheelView extends View {
    /**
     * Default row count; the measured height is itemHeight times the visible row count.
     */
    public static final int DEFAULT_VISIBLE_ITEMS = 5;

    /**
     * Never null. An empty array makes the wheel ignore touches and draw only its lines.
     */
    private String[] adapter = new String[0];
    private int currentItem = 0;
    private boolean cyclic = false;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Drawn after the current item only; null means no unit.
     */
    private String unit;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row height is fixed at 2.2 times the 18 sp text size. At density 3 and font scale 1 that is
     * 54 px of text and 118 px rows after truncation.
     */
    private final int itemHeight;

    /**
     * 当前项相对中间位置的偏移（像素），拖动时变化，停下时归零
     */
    private int scrollingOffset = 0;
    /**
     * True from startScrolling to finishScrolling. It makes the start and end listeners fire once
     * per gesture.
     */
    private boolean isScrollingPerformed = false;
    /**
     * The scroller y already applied, so each fling frame passes only the new difference to
     * doScroll.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    /**
     * Both lists are notified together on every change, mid-scroll included, so they differ only
     * in how they are registered.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
    /**
     * Two scroll-listener slots, one per interface. Each setter replaces its slot rather than
     * adding.
     */
    private OnWheelScrollListener wheelScrollListener;
    private OnScrollListener scrollListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 sp converted through the display metrics, so the size follows the user's font scale.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(0xff999999);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(textSize);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffcccccc);
        // Lines are 1 dp wide but never thinner than 1 px.
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        itemHeight = (int) (textSize * 2.2f);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch during a fling stops the scroller and cancels the pending frame, so the
                // finger takes over from the current offset. isScrollingPerformed stays true until
                // the gesture ends.
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                    removeCallbacks(flingRunnable);
                }
                // GestureDetector reports later scrolls and flings only when down returns true.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous y minus the current y. Negating it gives a positive
                // delta when the finger moves down, matching doScroll's sign.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Limits the fling travel so a non-cyclic wheel stops at its ends. max is the
                // distance down to item 0 and min the distance up to the last item, each less the
                // offset already applied. E.g. currentItem 3, itemHeight 100, offset 20 and 10
                // items give max 280 and min -620. Cyclic wheels get a range large enough to be
                // effectively unbounded.
                int max = cyclic ? Integer.MAX_VALUE / 2 : currentItem * itemHeight - scrollingOffset;
                int min = cyclic ? -Integer.MAX_VALUE / 2 : -(adapter.length - 1 - currentItem) * itemHeight - scrollingOffset;
                // Starts at 0, with lastScrollY reset above, so the scroller's y is the fling's
                // own travel.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, min, max);
                post(flingRunnable);
                return true;
            }
        });
    }

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each frame feeds the change since the last frame into doScroll and reposts itself.
            // Once the scroller is done, justify snaps to an item and ends the scroll.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollY);
                lastScrollY = y;
                post(this);
            } else {
                justify();
            }
        }
    };

    // ---------------- 数据 ----------------

    public void setAdapter(String[] items) {
        this.adapter = items == null ? new String[0] : items;
        // Keeps currentItem in range for a shorter list, e.g. index 7 with 5 new items becomes 4,
        // and an empty list gives 0. No listener hears about this clamp.
        if (currentItem >= adapter.length) {
            currentItem = Math.max(0, adapter.length - 1);
        }
        // Drops any leftover drag offset so the new list draws aligned.
        scrollingOffset = 0;
        invalidate();
    }

    public String[] getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项；越界时循环滚轮取模，否则忽略。当前项变化时通知监听器。
     */
    public void setCurrentItem(int index) {
        // An empty wheel ignores every index.
        if (adapter.length == 0) {
            return;
        }
        if (index < 0 || index >= adapter.length) {
            if (!cyclic) {
                return;
            }
            // A modulo that also wraps negatives, e.g. -1 with 12 items gives ((-1 % 12) + 12) %
            // 12 = 11.
            index = ((index % adapter.length) + adapter.length) % adapter.length;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // A jump clears the drag offset, and each listener list then hears about the change
            // once.
            scrollingOffset = 0;
            notifyChangingListeners(old, currentItem);
            notifyChangedListeners(old, currentItem);
            invalidate();
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        // requestLayout rather than invalidate, since the row count changes the measured height.
        requestLayout();
    }

    /**
     * 当前项后面显示的单位，如 "cm"
     */
    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    /**
     * @param colorRes 中间两条线的颜色资源
     */
    public void setLinePaintColor(int colorRes) {
        // Takes a colour resource id, unlike setValuePaintColor, which takes a colour value.
        linePaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    /**
     * @param color 当前项文字的颜色
     */
    public void setValuePaintColor(int color) {
        valuePaint.setColor(color);
        invalidate();
    }

    // ---------------- 监听 ----------------

    /**
     * 当前项每次变化都通知（包括滚动过程中）
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void setOnScrollListener(OnWheelScrollListener listener) {
        this.wheelScrollListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Loops over a copy, so a listener may add listeners during its callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyChangedListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changedListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    // ---------------- 滚动 ----------------

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            if (wheelScrollListener != null) {
                wheelScrollListener.onScrollingStarted(this);
            }
            if (scrollListener != null) {
                scrollListener.onScrollBegin();
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            if (wheelScrollListener != null) {
                wheelScrollListener.onScrollingFinished(this);
            }
            if (scrollListener != null) {
                scrollListener.onScrollEnd();
            }
        }
        invalidate();
    }

    /**
     * 移动 delta 像素（向下为正，即往前面的项翻），每越过一项高度当前项变一次
     */
    void doScroll(int delta) {
        if (adapter.length == 0) {
            return;
        }
        scrollingOffset += delta;
        // Whole rows crossed. Integer division truncates toward zero, e.g. offset 250 with
        // itemHeight 100 gives count 2 and pos currentItem - 2, while offset -50 gives count 0.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        // Cyclic positions wrap. Otherwise pos is clamped to an end and count becomes the rows
        // actually moved, e.g. currentItem 1 with count 3 becomes count 1 and pos 0.
        if (cyclic) {
            pos = ((pos % adapter.length) + adapter.length) % adapter.length;
        } else if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= adapter.length) {
            count = currentItem - adapter.length + 1;
            pos = adapter.length - 1;
        }
        // Saved before the listeners run. The remainder below then comes from this scroll, even if
        // a listener calls setCurrentItem, which zeroes scrollingOffset.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, currentItem);
            notifyChangedListeners(old, currentItem);
        }
        // Keeps only the part short of a full row, e.g. 250 - 2 * 100 = 50 px of shift on the new
        // current item.
        scrollingOffset = offset - count * itemHeight;
        if (!cyclic) {
            // 两端不能拖过头
            if (currentItem == 0 && scrollingOffset > 0) {
                scrollingOffset = 0;
            } else if (currentItem == adapter.length - 1 && scrollingOffset < 0) {
                scrollingOffset = 0;
            }
        }
        invalidate();
    }

    /**
     * 停下后对齐到最近的一项
     */
    private void justify() {
        // Past half a row, it scrolls the rest of the way to the neighbour. E.g. offset 70 with
        // itemHeight 100 scrolls 30 more and lands on the previous item, and offset -70 scrolls
        // -30 and lands on the next. A smaller offset just falls back to the current item.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
        }
        // Zeroed in every case, so the snap is immediate, not animated.
        scrollingOffset = 0;
        finishScrolling();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel still consumes its touches, so views underneath do not receive
        // them.
        if (!isEnabled() || adapter.length == 0) {
            return true;
        }
        // Stops a scrolling parent from taking over the vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        // On an up or cancel the detector did not consume, meaning no fling began, the wheel snaps
        // at once. While a fling runs, flingRunnable snaps when it ends.
        if (!gestureDetector.onTouchEvent(event)
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            if (scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    // ---------------- 绘制 ----------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the visible rows plus padding, e.g. 5 rows of 118 px gives 590 px. Width
        // takes what the parent offers.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Returns null for a blank slot past the ends of a non-cyclic wheel, or for any slot of an
     * empty one.
     */
    private String itemAt(int index) {
        if (adapter.length == 0) {
            return null;
        }
        if (index < 0 || index >= adapter.length) {
            if (!cyclic) {
                return null;
            }
            index = ((index % adapter.length) + adapter.length) % adapter.length;
        }
        return adapter[index];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        // One extra row beyond the visible half on each side, so rows sliding in during a scroll
        // are already drawn, e.g. 5 visible rows gives i from -3 to 3.
        int range = visibleItems / 2 + 1;
        for (int i = -range; i <= range; i++) {
            String text = itemAt(currentItem + i);
            if (text == null) {
                continue;
            }
            // Row centres are itemHeight apart around the view centre, all shifted by the drag
            // offset.
            float y = centerY + i * itemHeight + scrollingOffset;
            Paint paint = i == 0 ? valuePaint : itemPaint;
            // A baseline that centres the glyphs vertically on y; ascent is negative, so the
            // average of ascent and descent is the offset.
            float baseline = y - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text, centerX, baseline, paint);
            if (i == 0 && unit != null) {
                float textWidth = paint.measureText(text);
                // The unit is drawn left-aligned, a quarter row past the value's right edge.
                // Alignment goes back to CENTER because the same paint draws the value on the next
                // frame.
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(unit, centerX + textWidth / 2 + itemHeight / 4f, baseline, paint);
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }

    /**
     * 当前项变化的监听
     */
    public interface OnWheelChangedListener {
        /**
         * oldValue and newValue are item indices into the adapter.
         */
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    /**
     * 滚动开始和结束的监听
     */
    public interface OnWheelScrollListener {
        void onScrollingStarted(WheelView wheel);

        void onScrollingFinished(WheelView wheel);
    }

    /**
     * 滚动开始和结束的监听（不带滚轮参数）
     */
    public interface OnScrollListener {
        void onScrollBegin();

        void onScrollEnd();
    }
}

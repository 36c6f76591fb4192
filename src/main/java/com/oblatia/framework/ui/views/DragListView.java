/*
 * A ListView that lets the user long-press a row and drag it to a new place, showing a floating
 * bitmap of the row in a separate window while neighbouring rows slide out of the way. A press is
 * caught by onInterceptTouchEvent, which installs a long-click listener holding that down event;
 * the long click snapshots the row, tells the adapter (which must implement DragListAdapter) where
 * the drag began, and adds the overlay. Moves then go through onTouchEvent to updateDragPosition,
 * which repositions the overlay and auto-scrolls, and to handleDragMove, which asks the adapter to
 * swap rows and animates them. Release or cancel removes the overlay and resets the adapter.
 */
package com.oblatia.framework.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.oblatia.sdk.core.LogUtils;

@SuppressLint("HandlerLeak")
public class DragListView extends ListView {

    /**
     * Milliseconds for each row slide animation.
     */
    private static final int ANIMATION_DURATION = 200;

    private static final int DRAG_STATE_IDLE = 1;

    // list item items to be swapped
    int dragPosition;
    /**
     * Row the drag began on; handleDragMove compares it with the target to decide whether a row
     * slides away or slides back.
     */
    int originPosition;
    /**
     * Row currently under the finger; a value of -1 makes onTouchEvent hand events straight to
     * ListView.
     */
    int targetPosition;
    /**
     * Row chosen for the slide animation in each step of handleDragMove.
     */
    private int insertPosition;

    // touch offsets used to place the drag image
    int dragOffsetY;
    /**
     * Screen y minus list y of the down event, which turns list coordinates into the overlay
     * window's screen coordinates.
     */
    int dragRawOffsetY;


    /**
     * Vertical distance in pixels between the tops of two adjacent rows, measured once by
     * getSpacing; each row slide moves by this amount.
     */
    private int itemSpacing = 0;
    /**
     * Set by getSpacing before it measures, so measuring happens at most once even if fewer than
     * two rows were present and itemSpacing stayed 0.
     */
    boolean spacingMeasured = false;

    // view objects
    private ImageView dragImage;
    /**
     * Hosts the drag overlay as its own window so it can float above the list.
     */
    private WindowManager windowManager;
    /**
     * Layout of the overlay window; updateDragPosition edits y and alpha in place and pushes it
     * back.
     */
    private WindowManager.LayoutParams dragLayoutParams;

    // distance to start auto scroll
    private int scrollUpperLimit;
    /**
     * Dragging below this y (two thirds of the list's height) scrolls one way and above
     * scrollUpperLimit (one third) the other; both stay 0 until getSpacing runs.
     */
    private int scrollLowerLimit;
    /**
     * Pixels the target row is shifted per move; positive pushes it down.
     */
    private int scrollOffset;
    /**
     * When true, onTouchEvent ignores drags and behaves as a plain ListView.
     */
    private boolean locked;

    // handles drag start and drag move messages
    @SuppressLint("HandlerLeak")
    Handler handler = new DragHandler(this);
    /**
     * Gap between the first move and the down y, captured on the first move so the overlay does
     * not jump; zero means not yet captured.
     */
    private int startMoveY = 0;
    /**
     * Down y recorded by the long-click listener when a drag begins.
     */
    int downY = 0;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWindowManager();
    }

    public void setLock(boolean locked) {
        this.locked = locked;
    }

    private void initWindowManager() {
        // "window" is the service name behind Context.WINDOW_SERVICE.
        windowManager = (WindowManager) getContext().getSystemService("window");
    }

    /**
     * Sets the auto-scroll bands and itemSpacing from the first two visible children; a 900 px
     * tall list gets bands below 300 and above 600.
     */
    final void getSpacing() {
        spacingMeasured = true;
        scrollUpperLimit = getHeight() / 3;
        scrollLowerLimit = (getHeight() * 2) / 3;
        int[] firstLoc = new int[2];
        int[] secondLoc = new int[2];
        ViewGroup firstViewGroup = (ViewGroup) getChildAt(0);
        ViewGroup secondViewGroup = (ViewGroup) getChildAt(1);
        if (firstViewGroup != null) {
            firstViewGroup.getLocationOnScreen(firstLoc);
            if (secondViewGroup != null) {
                secondViewGroup.getLocationOnScreen(secondLoc);
                // Screen tops of 200 and 320 give a spacing of 120; with fewer than two children
                // the spacing is left unchanged.
                itemSpacing = Math.abs(secondLoc[1] - firstLoc[1]);
            }
        }
    }

    /**
     * Each press installs a new long-click listener holding this down event, so a later long click
     * uses the coordinates of the latest press rather than the row passed to onItemLongClick.
     */
    public boolean handleDownEvent(MotionEvent ev) {
        setOnItemLongClickListener(new DragStartLongClick(this, ev));
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return handleDownEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Scales from zero to zero about the centre, and fill-after keeps that end state, so a view
     * running it is drawn at no size until the animation is cleared.
     */
    public Animation getScaleAnimation() {
        Animation animation = new ScaleAnimation(0, 0, 0, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Casts the adapter, so it throws if the adapter does not implement DragListAdapter; turns
     * dragging off while a new drag is set up.
     */
    final void clearAdapterDragging() {
        DragListAdapter adapter = (DragListAdapter) getAdapter();
        adapter.setDragEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only an active, unlocked drag (overlay shown, target set) is handled here; otherwise the
        // list scrolls and clicks as usual.
        if (dragImage == null || targetPosition == -1 || locked) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int currY = (int) ev.getY();
                // Removes the overlay and calls finishDrag, then startDrag gives the adapter a
                // reset state: no drag position, dragging enabled and prepareDrag called again.
                stopDrag();
                startDrag(currY);
                break;
            case MotionEvent.ACTION_MOVE:
                currY = (int) ev.getY();
                // First move only: storing the offset from downY keeps the overlay where it was
                // shown instead of jumping to the finger; if that offset is 0 it is captured on a
                // later move.
                if (startMoveY == 0) {
                    startMoveY = currY - downY;
                }
                // Overlay and auto-scroll are updated first, then rows are swapped for the same y.
                updateDragPosition(currY);
                handleDragMove(currY);
                break;
        }
        // Consumes every event while dragging so the list itself does not scroll or click.
        return true;
    }

    /**
     * Asks the adapter to swap the two rows only when they differ.
     */
    private void swapItems(int origPos, int newPos) {
        DragListAdapter adapter = (DragListAdapter) getAdapter();
        if (origPos != newPos) {
            adapter.swapDragItems(origPos, newPos);
            LogUtils.log("zhangsan");
        }
    }

    /**
     * Direction of the previous step: -1 none yet, 0 down, 1 up; reset by stopDrag.
     */
    private int lastDirection = -1;
    /**
     * Whether the next slide moves a row out of the way (true) or back to its place; flipped when
     * the drag reverses direction.
     */
    private boolean animateForward = true;

    /**
     * Finds the row under y, swaps it with the dragged row in the adapter, then walks one row at a
     * time from dragPosition to that row, sliding one row per step by itemSpacing. Example:
     * dragPosition 3, finger over row 5, spacing 120: two steps slide rows 4 and 5 up by 120 px
     * and leave dragPosition at 5.
     */
    private void handleDragMove(int y) {
        int itemnum = pointToPosition(0, y);
        // Nothing to do off the rows, over the dragged row itself, or over row 0, which is never a
        // target.
        if (itemnum == AdapterView.INVALID_POSITION || itemnum == dragPosition || itemnum == 0) {
            return;
        }
        targetPosition = itemnum;
        swapItems(dragPosition, targetPosition);
        int ndiff = itemnum - dragPosition;
        int endPoint = 0;
        int absDiff = Math.abs(ndiff);
        for (int i = 1; i <= absDiff; i++) {
            if (ndiff > 0) {
                // The first downward step starts in forward mode; a downward step right after an
                // upward one flips the mode.
                if (lastDirection == -1) {
                    lastDirection = 0;
                    animateForward = true;
                }
                if (lastDirection == 1) {
                    lastDirection = 0;
                    animateForward = !animateForward;
                }
                if (animateForward) {
                    insertPosition = dragPosition + 1;
                } else {
                    // In reverse mode, once the target is below the origin row the next row down
                    // slides away and forward mode resumes; until then the row at dragPosition
                    // slides back to its place.
                    if (originPosition < itemnum) {
                        insertPosition = dragPosition + 1;
                        animateForward = !animateForward;
                    } else {
                        insertPosition = dragPosition;
                    }
                }
                // Rows passed while moving down shift up by one row to fill the gap.
                endPoint = -itemSpacing;
                dragPosition++;
            } else {
                // Mirror of the downward case: the first upward step is forward, a reversal flips
                // the mode, and a target above the origin resumes forward mode.
                if (lastDirection == -1) {
                    lastDirection = 1;
                    animateForward = true;
                }
                if (lastDirection == 0) {
                    lastDirection = 1;
                    animateForward = !animateForward;
                }
                if (animateForward) {
                    insertPosition = dragPosition - 1;
                } else {
                    if (originPosition > itemnum) {
                        insertPosition = dragPosition - 1;
                        animateForward = !animateForward;
                    } else {
                        insertPosition = dragPosition;
                    }
                }
                endPoint = itemSpacing;
                dragPosition--;
            }
            // Converts the adapter position to a child index; rows scrolled off screen give null
            // and get no animation.
            ViewGroup mDragItemView = (ViewGroup) getChildAt(insertPosition - getFirstVisiblePosition());
            // Forward slides the row from its place to endPoint; reverse starts it displaced by
            // -endPoint and eases it back to its place.
            Animation animation = animateForward ? createOffsetAnimation(0, endPoint) : createReverseOffsetAnimation(0, -endPoint);
            if (mDragItemView != null) {
                mDragItemView.startAnimation(animation);
            }
        }
    }

    /**
     * Uses neither argument; it only resets the adapter to no dragged row, enables dragging and
     * calls prepareDrag.
     */
    private void beginDrag(int itemIndex, int y) {
        DragListAdapter adapter = (DragListAdapter) getAdapter();
        adapter.setDragPosition(AdapterView.INVALID_POSITION);
        adapter.setDragEnabled(true);
        adapter.prepareDrag();
    }

    /**
     * Adds an ImageView of the row snapshot as a translucent overlay window, top-aligned at a y
     * derived from the press.
     */
    private void showDragImage(Bitmap dragBitmap, int y) {
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP;
        dragLayoutParams.x = 0;
        // y - dragOffsetY equals the row's top plus its height, and dragRawOffsetY turns that into
        // screen coordinates; row top 200, height 120 and list at screen y 100 give 420.
        dragLayoutParams.y = y - dragOffsetY + dragRawOffsetY;
        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable or touchable, so touches keep reaching the list underneath while the
        // overlay follows them.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragLayoutParams.windowAnimations = 0;
        // Slightly see-through until the first move sets alpha to 1.
        dragLayoutParams.alpha = 0.8f;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;

        ImageView dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(dragBitmap);
        windowManager.addView(dragImageView, dragLayoutParams);
        dragImage = dragImageView;
    }


    /**
     * Moves the overlay to follow y, then auto-scrolls; called from onTouchEvent and for
     * MSG_DRAG_MOVE.
     */
    public void updateDragPosition(int y) {
        int oneThird = y - dragOffsetY;
        // The overlay moves only while y is at least dragOffsetY.
        if (dragImage != null && oneThird >= 0) {
            dragLayoutParams.alpha = 1.0f;
            // Same formula as showDragImage less startMoveY: downY 250 and a first move at 262 set
            // startMoveY to 12, so y 262 still gives the position the overlay was shown at.
            dragLayoutParams.y = y - startMoveY - dragOffsetY + dragRawOffsetY;

            windowManager.updateViewLayout(dragImage, dragLayoutParams);
        }
        autoScroll(y);
    }


    /**
     * Callbacks the adapter must implement, since DragListView casts getAdapter() to this type. A
     * long click calls setDragEnabled(false), setDragPosition(origin), prepareDrag and, after the
     * overlay is shown, finishDragSetup; each move calls swapDragItems; release calls finishDrag,
     * setDragPosition(INVALID_POSITION), setDragEnabled(true) and prepareDrag.
     */
    public interface DragListAdapter {
        public void prepareDrag();
        public void setDragPosition(int position);

        public void swapDragItems(int dragPosition,
                                  int currentTargetPosition);
        public void setDragEnabled(boolean dragEnabled);

        public void finishDragSetup();

        public void finishDrag();
    }

    /**
     * Scrolls by re-placing the target row: near the top it is pushed down, near the bottom pulled
     * up, by a tenth of the distance into the band. Upper limit 300 and y 100 give +21 px; lower
     * limit 600 and y 800 give -20 px.
     */
    public void autoScroll(int y) {
        if (y < scrollUpperLimit) {
            scrollOffset = (scrollUpperLimit - y) / 10 + 1;
        } else if (y > scrollLowerLimit) {
            scrollOffset = -(y - scrollLowerLimit + 1) / 10;
        } else {
            scrollOffset = 0;
        }

        View dragItemView = getChildAt(targetPosition - getFirstVisiblePosition());

        // No scroll happens when the target row is off screen.
        if (dragItemView != null) {
            setSelectionFromTop(targetPosition, dragItemView.getTop() + scrollOffset);
        }
    }


    /**
     * Removes the overlay if one is shown, resets the direction state used by handleDragMove and
     * tells the adapter the drag finished; finishDrag runs even when no overlay exists.
     */
    public void stopDrag() {
        if (dragImage != null) {
            windowManager.removeView(dragImage);
            dragImage = null;
        }
        animateForward = true;
        lastDirection = -1;
        DragListAdapter adapter = (DragListAdapter) getAdapter();
        adapter.finishDrag();
    }

    /**
     * y is passed to beginDrag, which does not use it.
     */
    public void startDrag(int y) {
        beginDrag(0, y);
    }


    /**
     * Message codes handled by DragHandler; arg1 carries the y coordinate.
     */
    public static final int MSG_DRAG_START = 4097;
    public static final int MSG_DRAG_MOVE = 4098;

    /**
     * Slides from the view's own place to the absolute offset (endX, endY) over 200 ms with an
     * accelerating interpolator and holds the end.
     */
    public Animation createOffsetAnimation(int endX, int endY) {
        TranslateAnimation animation =
                new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE,
                        endX, TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.ABSOLUTE, endY);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Starts displaced by (endX, endY) and slides back to the view's own place, holding the end.
     */
    public Animation createReverseOffsetAnimation(int endX, int endY) {
        TranslateAnimation animation =
                new TranslateAnimation(TranslateAnimation.ABSOLUTE, endX, TranslateAnimation.RELATIVE_TO_SELF,
                        0, TranslateAnimation.ABSOLUTE, endY, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Same motion as createOffsetAnimation.
     */
    public Animation createOffsetAnimationAlt(int endX, int endY) {
        TranslateAnimation animation =
                new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE,
                        endX, TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.ABSOLUTE, endY);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * X stays at 0 while Y runs from endX to endY, both absolute pixels.
     */
    public Animation createVerticalShiftAnimation(int endX, int endY) {
        TranslateAnimation animation =
                new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, 0,
                        TranslateAnimation.ABSOLUTE, endX, TranslateAnimation.ABSOLUTE, endY);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Same motion as createReverseOffsetAnimation.
     */
    public Animation createVerticalShiftReverseAnimation(int endX, int endY) {
        TranslateAnimation animation =
                new TranslateAnimation(TranslateAnimation.ABSOLUTE, endX, TranslateAnimation.RELATIVE_TO_SELF,
                        0, TranslateAnimation.ABSOLUTE, endY, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }


    /**
     * Lets other code drive a drag by message: MSG_DRAG_START ends any drag and resets the
     * adapter, and MSG_DRAG_MOVE moves the overlay to arg1. Created with its field, it runs on the
     * looper of the thread that builds the view.
     */
    private static class DragHandler extends Handler {
        final DragListView ownerView;

        DragHandler(DragListView ownerView) {
            this.ownerView = ownerView;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DragListView.MSG_DRAG_START:
                    ownerView.stopDrag();
                    ownerView.startDrag(msg.arg1);
                    break;
                case DragListView.MSG_DRAG_MOVE:
                    ownerView.updateDragPosition(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts a drag from the down event it was created with rather than from the pos argument.
     */
    private static class DragStartLongClick implements AdapterView.OnItemLongClickListener {
        final DragListView listView;
        final MotionEvent downEvent;

        DragStartLongClick(DragListView listView, MotionEvent downEvent) {
            this.listView = listView;
            this.downEvent = downEvent;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
            int x = (int) downEvent.getX();
            int y = (int) downEvent.getY();
            // Row under the press; a press below the last row counts as one past the end.
            listView.targetPosition = listView.pointToPosition(x, y);
            if (listView.targetPosition == AdapterView.INVALID_POSITION) {
                listView.targetPosition = listView.getAdapter().getCount();
            }
            // The decrement makes the dragged row the one above the press: pressing row 5 drags
            // row 4, pressing under 10 rows drags row 9, and pressing row 0 gives -1 and no drag.
            listView.dragPosition = listView.originPosition = --listView.targetPosition;

            LogUtils.log(y + "   " + listView.targetPosition + "  setOnItemLongClickListener>>  " + listView.getFirstVisiblePosition());
            if (listView.targetPosition >= 0) {
                if (!listView.spacingMeasured) {
                    listView.getSpacing();
                }
                listView.downY = y;
                ViewGroup mDragItemView = (ViewGroup) listView.getChildAt(listView.targetPosition - listView.getFirstVisiblePosition());
                // The row above the pressed one is off screen when the pressed row is the top one.
                if (mDragItemView == null) {
                    return false;
                }
                DragListView.DragListAdapter dragAdapter = (DragListView.DragListAdapter) listView.getAdapter();
                // Distance from the row's bottom edge to the press, negative inside the row; top
                // 200, height 120 and y 250 give -70.
                listView.dragOffsetY = y - mDragItemView.getTop() - mDragItemView.getHeight();
                listView.dragRawOffsetY = (int) (downEvent.getRawY() - y);
                LogUtils.log("new " + listView.targetPosition + "  >>  " + listView.getFirstVisiblePosition() + " :: " + listView.dragOffsetY + "  " + listView.dragRawOffsetY);
                // Rebuilds the drawing cache so the snapshot shows the row as it is now, with the
                // tint set before the cache is captured.
                mDragItemView.destroyDrawingCache();
                mDragItemView.setDrawingCacheEnabled(true);
                mDragItemView.setBackgroundColor(0x55555555);
                Bitmap bitmap = Bitmap.createBitmap(mDragItemView
                        .getDrawingCache(true));
                listView.clearAdapterDragging();
                dragAdapter.setDragPosition(listView.originPosition);
                dragAdapter.prepareDrag();
                listView.showDragImage(bitmap, y);
                dragAdapter.finishDragSetup();
            }
            // Returns false, so the long click is not reported as consumed.
            return false;
        }
    }
}

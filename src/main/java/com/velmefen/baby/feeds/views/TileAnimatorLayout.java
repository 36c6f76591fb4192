package com.velmefen.baby.feeds.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

/**
 * FrameLayout that shows one child at a time, hides the others with GONE and runs in/out
 * animations on each switch. It reports itself to accessibility as a ViewAnimator.
 */
public class TileAnimatorLayout extends FrameLayout {
    Animation inAnimation;
    Animation outAnimation;

    int displayedChild = 0;
    /**
     * True until a child is first shown, and again after all children are removed. While it is
     * true, a switch animates only if animateFirstView is set.
     */
    boolean firstTime = true;
    boolean animateFirstView = true;
    boolean animateOnInit = true;



    public TileAnimatorLayout(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public TileAnimatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    /**
     * When inflated from XML, the first view is animated too, and all children are measured rather
     * than only visible ones, so the layout size does not change between children.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {

        if (attrs == null) {
            animateOnInit = true;
        } else {
            setAnimateFirstView(true);
            setMeasureAllChildren(true);
        }
    }

    /**
     * Sets which child view will be displayed.
     *
     * @param whichChild
     *            the index of the child view to display
     */
    public void setDisplayedChild(int whichChild) {
        // Out-of-range indices wrap around. With 3 children, showNext from 2 shows 0 and
        // showPrevious from 0 shows 2.
        displayedChild = whichChild;

        if (whichChild >= getChildCount()) {
            displayedChild = 0;
        } else if (whichChild < 0) {
            displayedChild = getChildCount() - 1;
        }
        boolean hasFocus = getFocusedChild() != null;
        // This will clear old focus if we had it
        showChildWithAnimation(displayedChild);
        if (hasFocus) {
            // Try to retake focus if we had it
            requestFocus(FOCUS_FORWARD);
        }
    }

    /**
     * Returns the index of the currently displayed child view.
     */
    public int getDisplayedChild() {
        return displayedChild;
    }

    /**
     * Manually shows the next child.
     */
    public void showNext() {
        setDisplayedChild(displayedChild + 1);
    }

    /**
     * Manually shows the previous child.
     */
    public void showPrevious() {
        setDisplayedChild(displayedChild - 1);
    }

    /**
     * Shows only the specified child. The other displays Views exit the screen.
     *
     * @param childIndex
     *            the index of the child to be shown
     */
    void showChild(int childIndex,boolean shouldAnimate) {
        // Every child except childIndex goes GONE. Out animations run only on children that were
        // visible, and nothing animates when there is a single child. A hidden child that still
        // holds the in animation has it cleared.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (i == childIndex) {
                if (shouldAnimate && inAnimation != null) {
                    // Only animate if we are not going from and to the
                    // same view.
                    if(count>1){
                        child.startAnimation(inAnimation);
                    }
                }
                child.setVisibility(View.VISIBLE);
                firstTime = false;
            } else {
                if (shouldAnimate && outAnimation != null
                        && child.getVisibility() == View.VISIBLE) {
                    if(count>1){
                        child.startAnimation(outAnimation);
                    }
                } else if (child.getAnimation() == inAnimation) {
                    child.clearAnimation();
                }
                child.setVisibility(View.GONE);
            }
        }

    }

    void showChildWithAnimation(int newVisibilityIdx) {
        // Animates unless this is the first show and animateFirstView is off.
        showChild(newVisibilityIdx, !firstTime || animateFirstView);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The first child added becomes visible. Each later child stays GONE until
        // setDisplayedChild picks it.
        super.addView(child, index, params);
        int count = getChildCount();
        if (count == 1) {
            child.setVisibility(View.VISIBLE);
        } else {
            child.setVisibility(View.GONE);
        }
        // Inserting at or before the displayed index moves that view up by one, so displayedChild
        // follows it. An index of -1 appends and never shifts anything.
        if (index >= 0 && displayedChild >= index) {
            setDisplayedChild(displayedChild + 1);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        displayedChild = 0;
        firstTime = true;
    }

    @Override
    public void removeView(View view) {
        // Views that are not children are ignored.
        final int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
        }
    }

    @Override
    public void removeViewAt(int index) {
        // An empty layout resets, so the next child shown counts as the first. An index past the
        // end moves to the last child. Removing the displayed child shows the view that now holds
        // its index.
        super.removeViewAt(index);
        final int childCount = getChildCount();

        if (childCount == 0) {
            displayedChild = 0;
            firstTime = true;
        } else if (index < displayedChild) {
            displayedChild--;
        } else if (displayedChild >= childCount) {
            setDisplayedChild(childCount - 1);
        } else if (displayedChild == index) {
            setDisplayedChild(displayedChild);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        // Routed through removeView so that the index bookkeeping still applies.
        removeView(view);
    }

    @Override
    public void removeViews(int start, int count) {
        // If the displayed child fell inside the removed range, the view now at its index is
        // shown. That index wraps to 0 when it is past the end: with 4 children showing 3,
        // removing 2 and 3 shows 0.
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            displayedChild = 0;
            firstTime = true;
        } else if (displayedChild >= start && displayedChild < start + count) {
            setDisplayedChild(displayedChild);
        } else if (displayedChild >= start + count) {
            displayedChild -= count;
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViews(start, count);
    }

    /**
     * Returns null when displayedChild is out of range, for example when there are no children.
     */
    public View getCurrentView() {
        return getChildAt(displayedChild);
    }

    /**
     * Returns the current animation used to animate a View that enters the
     * screen.
     *
     * @see #setInAnimation(android.view.animation.Animation)
     * @see #setOutAnimation(android.view.animation.Animation)
     */
    public Animation getInAnimation() {
        return inAnimation;
    }

    /**
     * Specifies the animation used to animate a View that enters the screen.
     *
     * @see #getInAnimation()
     * @see #setOutAnimation(android.view.animation.Animation)
     */
    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    /**
     * Returns the current animation used to animate a View that exits the
     * screen.
     *
     * @see #setOutAnimation(android.view.animation.Animation)
     * @see #setInAnimation(android.view.animation.Animation)
     */
    public Animation getOutAnimation() {
        return outAnimation;
    }

    /**
     * Specifies the animation used to animate a View that exit the screen.
     *
     * @see #getOutAnimation()
     * @see #setInAnimation(android.view.animation.Animation)
     */
    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

    /**
     * Specifies the animation used to animate a View that enters the screen.
     *
     * @param context
     *            The application's environment.
     * @param resourceID
     *            The resource id of the animation.
     */
    public void loadInAnimation(Context context, int resourceID) {
        setInAnimation(AnimationUtils.loadAnimation(context, resourceID));
    }

    /**
     * Specifies the animation used to animate a View that exit the screen.
     *
     * @param context
     *            The application's environment.
     * @param resourceID
     *            The resource id of the animation.
     */
    public void loadOutAnimation(Context context, int resourceID) {
        setOutAnimation(AnimationUtils.loadAnimation(context, resourceID));
    }

    public boolean getAnimateFirstView() {
        return animateFirstView;
    }

    public void setAnimateFirstView(boolean animateFirstView) {
        this.animateFirstView = animateFirstView;
    }

    @Override
    public int getBaseline() {
        // Uses the baseline of the shown child, or FrameLayout's own when no child is shown.
        return getCurrentView() != null ? getCurrentView().getBaseline() : super.getBaseline();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(ViewAnimator.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ViewAnimator.class.getName());
    }

    /**
     * Setting true makes the next switch follow animateFirstView, while false forces that switch
     * to animate.
     */
    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

}

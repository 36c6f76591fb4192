/*
 * A RelativeLayout that shows or hides itself by animating its own height between zero and its
 * natural height. expand and collapse start an Animation that rewrites the layout height each
 * frame and sets state only on the final frame, while a separate delayed Runnable clears the
 * animating flag after the same duration; calls during that window are ignored. The starting state
 * and duration come from XML attributes, and a collapsed start leaves the view GONE.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.R;

public class ExpandableAndCollapseView extends RelativeLayout {
	public static final int STATE_COLLAPSED = 0;
	public static final int STATE_EXPANDED = 1;

	/**
	 * Set by the animations on their final frame, not when expand or collapse is called.
	 */
	int state;
	/**
	 * Blocks new expand or collapse calls until the posted runnable clears it after duration ms.
	 */
	Boolean animating = false;
	/**
	 * Kept as is by the one-argument constructor; the XML constructors replace it with the
	 * attribute or the platform short animation time.
	 */
	private Integer duration = 500;

	public ExpandableAndCollapseView(Context context) {
		super(context);
	}

	public ExpandableAndCollapseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ExpandableAndCollapseView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ExpandableAndCollapseView);

		duration = a.getInt(R.styleable.ExpandableAndCollapseView_duration, getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
		state = a.getColor(R.styleable.ExpandableAndCollapseView_defaultState, STATE_COLLAPSED);

		// A collapsed start hides the view with GONE so it takes no space.
		if (state == STATE_COLLAPSED)
			this.setVisibility(View.GONE);

		a.recycle();
	}

	private void expandView(View expandedView) {
		// Measures at the parent's current width with unbounded height to get the natural height;
		// the parent must already be laid out or the width is 0.
		expandedView.measure(View.MeasureSpec.makeMeasureSpec(((View) expandedView.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int targetHeight = expandedView.getMeasuredHeight();

		// start from zero height and grow to the measured height
		expandedView.getLayoutParams().height = 0;
		// Height is set to 0 before the view becomes visible so the first visible frame has zero
		// height.
		expandedView.setVisibility(View.VISIBLE);

		currentAnimation = new ExpandAnimation(this, expandedView, targetHeight);
		currentAnimation.setAnimationListener(animationListener);
		currentAnimation.setDuration(duration);
		expandedView.startAnimation(currentAnimation);
	}

	private Animation currentAnimation;
	private Animation.AnimationListener animationListener;

	private void collapseView(View collapsedView) {
		// Shrinks from the height of the last measure pass.
		final int initialHeight = collapsedView.getMeasuredHeight();

		currentAnimation = new CollapseAnimation(this, collapsedView, initialHeight);
		currentAnimation.setAnimationListener(animationListener);
		currentAnimation.setDuration(duration);
		collapsedView.startAnimation(currentAnimation);
	}

	public void expand() {
		// Ignored while animating or when already expanded; since state changes only at the end, a
		// repeat call mid-animation is stopped by animating instead.
		if (!animating && state != STATE_EXPANDED) {
			expandView(this);
			animating = true;
			// new Handler() binds to the calling thread's looper, so expand and collapse must run
			// on a looper thread such as the UI thread.
			new Handler().postDelayed(new ExpandFinished(this), duration);
		}
	}

	public void collapse() {
		if (!animating && state != STATE_COLLAPSED) {
			collapseView(this);
			animating = true;
			new Handler().postDelayed(new CollapseFinished(this), duration);
		}
	}

	@Override
	public void setLayoutAnimationListener(Animation.AnimationListener listener){
		animationListener = listener;
		if (currentAnimation != null)
			currentAnimation.setAnimationListener(listener);
	}

	private static class ExpandAnimation extends Animation {
		final ExpandableAndCollapseView layout;
		final View expandedView;
		final int targetHeight;

		ExpandAnimation(ExpandableAndCollapseView layout, View expandedView, int targetHeight) {
			this.layout = layout;
			this.expandedView = expandedView;
			this.targetHeight = targetHeight;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation transformation) {
			// On the final frame the height becomes WRAP_CONTENT so the view can follow later
			// content changes; before that it grows linearly, so target 300 at half time gives
			// 150.
			if (interpolatedTime == 1)
				layout.state = ExpandableAndCollapseView.STATE_EXPANDED;
			expandedView.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
					: (int) (targetHeight * interpolatedTime);
			expandedView.requestLayout();
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

	private static class CollapseAnimation extends Animation {
		final ExpandableAndCollapseView layout;
		final View collapsedView;
		final int initialHeight;

		CollapseAnimation(ExpandableAndCollapseView layout, View collapsedView, int initialHeight) {
			this.layout = layout;
			this.collapsedView = collapsedView;
			this.initialHeight = initialHeight;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation transformation) {
			// The final frame hides the view and leaves the height at the last computed value,
			// which expandView resets to 0; before that the height drops linearly, so 300 at 0.25
			// gives 225.
			if (interpolatedTime == 1) {
				collapsedView.setVisibility(View.GONE);
				layout.state = ExpandableAndCollapseView.STATE_COLLAPSED;
			} else {
				collapsedView.getLayoutParams().height = initialHeight
						- (int) (initialHeight * interpolatedTime);
				collapsedView.requestLayout();
			}
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}

	/**
	 * Only clears the animating flag; the state is set by the animation itself.
	 */
	private static class ExpandFinished implements Runnable {
		final ExpandableAndCollapseView layout;

		ExpandFinished(ExpandableAndCollapseView layout) {
			this.layout = layout;
		}

		@Override
		public void run() {
			layout.animating = false;
		}
	}

	private static class CollapseFinished implements Runnable {
		final ExpandableAndCollapseView layout;

		CollapseFinished(ExpandableAndCollapseView layout) {
			this.layout = layout;
		}

		@Override
		public void run() {
			layout.animating = false;
		}
	}
}

package com.oblatia.framework.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.R;

/**
 * A layout that animates its own height between 0 and its measured height. It starts GONE when the
 * default state is collapsed.
 */
public class ExpandableAndCollapseView extends RelativeLayout {
	public static final int STATE_COLLAPSED = 0;
	public static final int STATE_EXPANDED = 1;

	int state;
	Boolean animating = false;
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

		// The duration defaults to the platform's short animation time.
		duration = a.getInt(R.styleable.ExpandableAndCollapseView_duration, getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
		state = a.getColor(R.styleable.ExpandableAndCollapseView_defaultState, STATE_COLLAPSED);

		if (state == STATE_COLLAPSED)
			this.setVisibility(View.GONE);

		a.recycle();
	}

	private void expandView(View expandedView) {
		expandedView.measure(View.MeasureSpec.makeMeasureSpec(((View) expandedView.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int targetHeight = expandedView.getMeasuredHeight();

		// start from zero height and grow to the measured height
		expandedView.getLayoutParams().height = 0;
		expandedView.setVisibility(View.VISIBLE);

		currentAnimation = new ExpandableAndCollapseView$1(this, expandedView, targetHeight);
		currentAnimation.setAnimationListener(animationListener);
		currentAnimation.setDuration(duration);
		expandedView.startAnimation(currentAnimation);
	}

	private Animation currentAnimation;
	private Animation.AnimationListener animationListener;

	private void collapseView(View collapsedView) {
		final int initialHeight = collapsedView.getMeasuredHeight();

		currentAnimation = new ExpandableAndCollapseView$2(this, collapsedView, initialHeight);
		currentAnimation.setAnimationListener(animationListener);
		currentAnimation.setDuration(duration);
		collapsedView.startAnimation(currentAnimation);
	}

	public void expand() {
		// Calls made while an animation runs, or that ask for the current state, are ignored.
		if (!animating && state != STATE_EXPANDED) {
			expandView(this);
			animating = true;
			// The busy flag is cleared by a timer of the same length, not by the animation's end.
			new Handler().postDelayed(new ExpandableAndCollapseView$3(this), duration);
		}
	}

	public void collapse() {
		if (!animating && state != STATE_COLLAPSED) {
			collapseView(this);
			animating = true;
			new Handler().postDelayed(new ExpandableAndCollapseView$4(this), duration);
		}
	}

	@Override
	public void setLayoutAnimationListener(Animation.AnimationListener listener){
		animationListener = listener;
		if (currentAnimation != null)
			currentAnimation.setAnimationListener(listener);
	}
}

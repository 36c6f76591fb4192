package com.oblatia.framework.ui.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandableAndCollapseView$2 extends Animation {
	final ExpandableAndCollapseView layout;
	final View collapsedView;
	final int initialHeight;

	ExpandableAndCollapseView$2(ExpandableAndCollapseView layout, View collapsedView, int initialHeight) {
		this.layout = layout;
		this.collapsedView = collapsedView;
		this.initialHeight = initialHeight;
	}

	/**
	 * The view shrinks linearly, so 200 at 0.25 gives 150. The last frame hides the view and only
	 * then marks it collapsed.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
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

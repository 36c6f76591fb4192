package com.oblatia.framework.ui.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandableAndCollapseView$1 extends Animation {
	final ExpandableAndCollapseView layout;
	final View expandedView;
	final int targetHeight;

	ExpandableAndCollapseView$1(ExpandableAndCollapseView layout, View expandedView, int targetHeight) {
		this.layout = layout;
		this.expandedView = expandedView;
		this.targetHeight = targetHeight;
	}

	/**
	 * Height follows progress, so a target of 200 at 0.25 gives 50. The last frame switches to
	 * WRAP_CONTENT so later content changes resize the view.
	 */
	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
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

/*
 * Tracks a single content view and answers whether it can scroll further up or down. It first asks
 * ViewCompat, then uses per-type checks for list views, WebViews and ScrollViews. setContentView
 * must be called before the other methods, which dereference the stored view. For list views,
 * attachScrollListener registers this object so that onScroll keeps totalItemCount current, and
 * canScrollDown relies on that count.
 */
package com.velmefen.baby.found.found.widget;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class OverScrollContentView implements AbsListView.OnScrollListener {

	private View targetView;
	private int totalItemCount;


	public void matchParentHeight(boolean isSingleProductOverScroll, boolean isShowBBCard) {
		// Throws ClassCastException unless the view's layout params are LinearLayout.LayoutParams;
		// with neither flag set, the height is left as it was.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) targetView.getLayoutParams();
		if (isSingleProductOverScroll) {
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		}
		if (isShowBBCard) {
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		}
		targetView.setLayoutParams(params);
	}

	public View setContentView(View contentView) {
		this.targetView = contentView;
		return targetView;
	}

	public View getContentView() {
		return targetView;
	}

	public void scrollToTop() {
		if (targetView instanceof AbsListView) {
			((AbsListView) targetView).setSelection(0);
		} else {
			targetView.scrollTo(0, 0);
		}
	}

	public void attachScrollListener() {
		if (targetView instanceof AbsListView) {
			((AbsListView) targetView).setOnScrollListener(this);
		}
	}

	public boolean isTop() {
		return isAtTop();
	}

	public boolean isBottom() {
		return isAtBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int state) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stays 0 until the list first reports a scroll, so before that canScrollDown compares
		// against -1.
		this.totalItemCount = totalItemCount;
	}
	
	public int getTotalItemCount(){
		return totalItemCount;
	}



	public boolean isAtTop() {
		return !canScrollUp();
	}

	public boolean isAtBottom() {
		return !canScrollDown();
	}

	public boolean canScrollUp() {
		boolean canScroll = false;
		if (targetView instanceof AbsListView) {
			AbsListView absListView = (AbsListView) targetView;
			// A list can scroll up if any item above the first visible one exists or the first
			// child's top lies above the top padding: padding 10 with a child top of 4 counts as
			// scrolled.
			canScroll = canScroll(targetView, -1) || absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
		} else {
			canScroll = canScroll(targetView, -1) || targetView.getScrollY() > 0;
		}
		return canScroll;
	}

	public boolean canScrollDown() {
		boolean canScroll = false;
		if (targetView instanceof AbsListView) {
			AbsListView absListView = (AbsListView) targetView;
			// With 20 items, the list is at the bottom once the last visible position is 19.
			canScroll = canScroll(targetView, 1) || absListView.getLastVisiblePosition() != totalItemCount - 1;
		} else if (targetView instanceof WebView) {
			WebView webView = (WebView) targetView;
			if (!canScroll(targetView, 1)) {
				// The content height times the scale gives pixels. With 1000 × 1.5 = 1500 and a
				// height of 800 plus a scrollY of 700, the view is at the bottom. Less than one
				// pixel of remaining content counts as the bottom.
				float webcontent = webView.getContentHeight() * webView.getScale();
				int webnow = webView.getHeight() + webView.getScrollY();
				canScroll = webcontent - webnow >= 1;
			} else {
				canScroll = true;
			}
		} else if (targetView instanceof ScrollView) {
			ScrollView scrollView = (ScrollView) targetView;
			View childView = scrollView.getChildAt(0);
			if (childView != null) {
				// The bottom is reached when scrollY equals the child height minus the view
				// height: a 1200-pixel child in an 800-pixel view ends at 400. An empty ScrollView
				// counts as scrollable.
				canScroll = canScroll(targetView, 1) || scrollView.getScrollY() != childView.getHeight() - scrollView.getHeight();
			} else {
				canScroll = true;
			}
		} else {
			canScroll = canScroll(targetView, 1);
		}
		return canScroll;
	}

	public boolean canScroll(View child, int direction) {
		return ViewCompat.canScrollVertically(child, direction);
	}
}

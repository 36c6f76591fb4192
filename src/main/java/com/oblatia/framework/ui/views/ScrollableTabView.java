/*
 * A horizontal strip of tabs that mirrors a ViewPager. Once both the pager and a TabAdapter are
 * set, in either order, refreshTabs builds one tab view per pager page. Page changes, layout
 * changes and tab clicks all route through selectTab, which marks one tab selected and
 * smooth-scrolls it to the middle of the strip.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ScrollableTabView extends HorizontalScrollView {

	ViewPager viewPager = null;
	private TabAdapter adapter = null;

	private final LinearLayout tabContainer;
	/*** 所有的 tab view */
	private final ArrayList<View> tabViews = new ArrayList<View>();

	public ScrollableTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		// Single child of the scroll view; it holds the tab views in pager order.
		tabContainer = new LinearLayout(context);
		tabContainer.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabContainer);
	}

	public ScrollableTabView(Context context) {
		this(context, null);
	}

	public ScrollableTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setAdapter(TabAdapter adapter) {
		this.adapter = adapter;
		if (this.viewPager != null && this.adapter != null) {
			refreshTabs();
		}
	}

	public void setViewPage(ViewPager viewPage) {
		this.viewPager = viewPage;
		if (this.viewPager != null) {
			// Each call registers another page listener on the given pager.
			this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					selectTab(position);
				}
			});
		}
		if (this.viewPager != null && this.adapter != null) {
			refreshTabs();
		}
	}

	private void refreshTabs() {
		this.tabContainer.removeAllViews();
		this.tabViews.clear();

		if (this.adapter == null)
			return;

		// The tab count comes from the pager's own adapter, which must be set, while the
		// TabAdapter supplies only the views.
		for (int position = 0; position < this.viewPager.getAdapter()
				.getCount(); position++) {
			View tabView = this.adapter.getView(position);
			tabContainer.addView(tabView);
			tabViews.add(tabView);
			tabView.setOnClickListener(new TabClick(this, position));
		}
		// Selects and centres the pager's current page after a rebuild.
		selectTab(this.viewPager.getCurrentItem());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Tab positions are known only after layout, so the current tab is recentred whenever
		// bounds change.
		if (changed && this.viewPager != null) {
			selectTab(this.viewPager.getCurrentItem());
		}
	}

	/**
	 * 选中某个 Tab
	 * 
	 * @param position
	 *            选中的 tab 的位置
	 */
	public void selectTab(int position) {
		int count = 0;
		for (int i = 0; i < tabContainer.getChildCount(); i++, count++) {
			tabContainer.getChildAt(i).setSelected((count == position));
		}

		// Out-of-range positions, including when there are no tabs, give null and skip scrolling.
		View currentView = tabContainer.getChildAt(position);
		// 还没有 tab 时不滚动
		if (currentView == null) {
			return;
		}
		// Centres the tab; for example left 600, tab width 200 and strip width 400 give 600 - 200
		// + 100 = 500.
		int newScrollX = currentView.getLeft() - getWidth() / 2
				+ currentView.getMeasuredWidth() / 2;

		this.smoothScrollTo(newScrollX, getScrollY());

	}

	public static interface TabAdapter {
		/**
		 * 生成 Tab 需要的 View
		 */
		View getView(int position);
	}

	private static class TabClick implements View.OnClickListener {
		final ScrollableTabView tabView;
		final int index;
		TabClick(ScrollableTabView tabView, int index) {
			this.tabView = tabView;
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			// Tapping the current tab only recentres it; any other tab changes the page, and the
			// page listener then selects it.
			if (tabView.viewPager.getCurrentItem() == index) {
				tabView.selectTab(index);
			} else {
				tabView.viewPager.setCurrentItem(index, true);
			}
		}
	}
}

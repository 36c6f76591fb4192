/*
 * Wraps a ListView of sectioned rows in a RelativeLayout and overlays two things on it: a pinned
 * copy of the current section's header and a custom scrollbar that fades out. Every scroll event
 * goes through one scroll listener. It maps the first visible row, past any list header views, to
 * a row position and asks the SectionAdapter which section that row belongs to and whether the
 * sections around it have headers. It then either loads that section's header view into
 * headerContainer or enters a sticky or pushing mode, which shifts and resizes the container as
 * rows move. The adapter must be set before rows scroll, because the listener calls it without a
 * null check.
 */
package com.oblatia.framework.ui.views.SearchStickHeader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.oblatia.framework.ui.R;

@SuppressLint("Instantiatable")
public class HeaderListView extends RelativeLayout {

	private static final String LOG_TAG = "HeaderListView";

	private InternalListView listView;
	private static final int FADE_START_DELAY = 1000;
	private static final int FADE_DURATION = 2000;

	/**
	 * Shared by the item-click forwarding and by every section lookup in the scroll listener.
	 */
	SectionAdapter adapter;

	/**
	 * Holds at most one header view, at index 0, because loadHeaderView removes child 0 before it
	 * adds a new one there.
	 */
	private RelativeLayout headerContainer;
	/**
	 * The handle image fills this frame, so changing the frame's top and bottom padding is what
	 * moves and sizes the handle.
	 */
	private FrameLayout scrollbarContainer;

	public HeaderListView(Context context) {
		super(context);
		initView(context);
	}

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Returns the inner list's row info so that context menus on this view describe the pressed
	 * row; InternalListView re-declares the protected method so this class can call it.
	 */
	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return listView.getContextMenuInfo();
	}

	@TargetApi(9)
	private void initView(Context context) {
		// Any exception while building the children is printed and swallowed, which can leave
		// later fields null; updateScrollbar returns early in that case.
		try {

			// The list fills the whole view, and the header and scrollbar containers are added
			// after it so they draw on top of its rows.
			listView = new InternalListView(getContext());
			LayoutParams lvLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			lvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			listView.setLayoutParams(lvLayoutParams);
			// This listener is the only code that drives both the sticky header and the scrollbar
			// overlay.
			listView.setOnScrollListener(new HeaderListViewOnScrollListener());
			// The built-in scrollbar is turned off because scrollbarContainer draws one instead.
			listView.setVerticalScrollBarEnabled(false);

			// setOverScrollMode needs API 9 or higher, hence the version check.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			}

			listView.setDivider(new ColorDrawable(0xFFFFFFFF));
			listView.setFadingEdgeLength(0);
			listView.setVerticalFadingEdgeEnabled(false);
			// Item clicks are passed to the section adapter, and dropped if no adapter is set yet.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (adapter != null) {
						adapter.onItemClick(parent, view, position, id);
					}
				}
			});
			addView(listView);

			headerContainer = new RelativeLayout(getContext());

            LayoutParams headerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            headerContainer.setLayoutParams(headerLayoutParams);
            // Aligns the single header child to the container's bottom edge.
            headerContainer.setGravity(Gravity.BOTTOM);
            addView(headerContainer);

            /**
             * 滚动条设置 start
             */
            Drawable drawable = getResources().getDrawable(R.drawable.scrollbar_handle_holo_light);


            scrollbarContainer = new FrameLayout(getContext());

            // The scrollbar column is exactly as wide as the handle drawable and as tall as the
            // view, and it sits 2 dp from the right edge.
            LayoutParams scrollbarLayoutparams = new LayoutParams(
					drawable.getIntrinsicWidth(), LayoutParams.MATCH_PARENT);

			scrollbarLayoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            scrollbarLayoutparams.rightMargin = (int)dpToPx(2);

            scrollbarContainer.setLayoutParams(scrollbarLayoutparams);
            ImageView imageView = new ImageView(context);
            LayoutParams imageViewLayoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


            imageView.setLayoutParams(imageViewLayoutparams);
            imageView.setImageDrawable(drawable);
            // FIT_XY stretches the handle to whatever height the container's padding leaves.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            scrollbarContainer.addView(imageView);

            // Added last so it is on top at first; loadHeaderView brings it to the front again
            // after every header swap.
            addView(scrollbarContainer);
            
            /**
             * 滚动条设置 end
             */
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps its own reference because the scroll listener and click forwarding query the adapter
     * directly.
     */
    public void setAdapter(SectionAdapter adapter){
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public ListView getListView(){
        return listView;
    }

	/**
	 * Header views shift row positions; onScroll subtracts getHeaderViewsCount to get back to
	 * adapter rows.
	 */
	public void addHeaderView(View v){
		this.listView.addHeaderView(v);
	}

	private float dpToPx(float dp) {
		Resources r = getContext().getResources();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

    private class HeaderListViewOnScrollListener implements AbsListView.OnScrollListener {

        /**
         * The row position handled by the last recompute; starting at -1 makes the first scroll
         * with rows always recompute.
         */
        private int stickySection = -1;
        private int stickyHeight;
        /**
         * The difference between the new and the previous sticky row position; a positive value
         * means moving forward through the list and a negative one means moving back, and the sign
         * picks which header and heights are used.
         */
        private int scrollDelta = 0;
        private int currentSection = 0;

        /**
         * Height of the incoming header: the header row's height when moving forward, or the
         * previous section's header when moving back.
         */
        private int headerHeight;

        private boolean stickyMode = false;
        private boolean headerVisible = false;

        private View headerView;
        private View nextHeaderView;

        /**
         * The section whose header is currently loaded, or -1 after a reset.
         */
        private int lastHeaderSection = -1;

        /**
         * A single animation from opaque to transparent, reset and restarted on every scrollbar
         * update.
         */
        private AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0);
        
     

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        	
        }

        private boolean pushing = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            // Calculate the current position
            final int position = firstVisibleItem - listView.getHeaderViewsCount();

            // While list header views are still at the top, no pinned header is shown and nothing
            // else is updated.
            if (position < 0) {
                headerContainer.removeAllViews();
                return;
            }

            updateScrollbar();
            // At the first adapter row the header of section 0 is reloaded every time, so it
            // matches the top of the list.
            if (totalItemCount > 0 && position == 0) {
                loadHeaderView(0);
            }

            // Holds a row position, not a section index; it is the row under the bottom edge of
            // the header container.
            final int visibleSection = findStickyPosition(position, visibleItemCount);

            if (totalItemCount > 0 && stickySection != visibleSection) {
            	
            	
                // For example, moving from row 4 to row 5 gives 1, and the first pass from -1 to 0
                // also gives 1.
                scrollDelta = visibleSection - stickySection;
                currentSection = adapter.getSectionForPosition(visibleSection);

                boolean hasHeader = adapter.isSectionHeader(visibleSection);

                boolean previousHasHeader = adapter.hasSectionHeaderView(currentSection - 1);
                boolean nextHasHeader = adapter.hasSectionHeaderView(currentSection + 1);
                boolean currentHasHeader = adapter.hasSectionHeaderView(currentSection);
                
                
                
                boolean isLastInSection = adapter.getRowInSection(visibleSection) == adapter.getRowCount(currentSection) - 1;
                boolean isFirstInSection = adapter.getRowInSection(visibleSection) == 0;
                // The first row of a header-less section, following a section that has a header,
                // and not at the top of the list: the previous header is being pushed out.
                boolean isPushStart = isFirstInSection && !currentHasHeader && previousHasHeader && visibleSection != position;
                // The last row of a section with a header, followed by a section without one,
                // sitting at the top and at least half scrolled off.
                boolean isPushEnd = isLastInSection && currentHasHeader && !nextHasHeader && visibleSection == position && Math.abs(listView.getChildAt(0).getTop()) >= listView.getChildAt(0).getHeight()/2;

                

                pushing = false;

                // New section @ Section Start
                if (hasHeader && !previousHasHeader && position >= 0) {
                    // When scrolling back, the header of the section before currentSection is
                    // shown instead.
                    showSectionHeader(scrollDelta < 0 ? currentSection - 1 : currentSection);
                } else if (hasHeader && position > 0 || isPushStart) {
                        // New Section - 1px from top - Push State
                        resetStickyState();
                } else if (isPushEnd) {
                    // End of section
                    pushing = true;
                } else if (lastHeaderSection != currentSection) {
                    // Otherwise the current section's header is loaded, but only if it is not
                    // already the one showing.
                    showSectionHeader(currentSection);
                }

                stickySection = visibleSection;
            }

            if (stickyMode) {

                int stickyDiff = 0;
                // stickyDiff is the top of the sticky row inside the list, or 0 when that row is
                // above the first visible child.
                if (visibleSection >= position) {
                    stickyDiff = listView.getChildAt(visibleSection - position).getTop();
                }

                if (!headerVisible) {
                    // Measures the heights once per sticky episode; it runs again on later scrolls
                    // until headerVisible comes out true.
                    prepareHeader(visibleSection, position);
                }

                int headerPadding = 0;
                if (headerVisible) {
                    int headerDelta = stickyHeight - headerHeight;
                    // Blends the two header heights by how far the row has moved. For example,
                    // with stickyHeight 60, headerHeight 40, scrollDelta 1 and stickyDiff -20,
                    // this gives 20*1*20/60 = 6, and adding 40 yields a padding of 46.
                    headerPadding = (headerDelta * scrollDelta) * Math.abs(stickyDiff) / (scrollDelta < 0 ? headerHeight : stickyHeight);
                    headerPadding += scrollDelta > 0 ? headerHeight : stickyHeight;
                }

                // Reposition sticky header
                headerContainer.scrollTo(0, -Math.min(0, stickyDiff - headerPadding));

                if (headerVisible && headerPadding != headerContainer.getLayoutParams().height) {

                    // When scrolling back, the margin is set on the previous section's header that
                    // was just loaded. The margin is negative when the padding is smaller than
                    // that header's height.
                    RelativeLayout.LayoutParams params = (LayoutParams) (scrollDelta < 0 ? nextHeaderView.getLayoutParams() : headerView.getLayoutParams());
                    params.topMargin = (headerPadding - params.height);

                    headerContainer.getLayoutParams().height = headerPadding;
                    headerContainer.requestLayout();
                }

            }

            // In push mode the header slides up by however far the first row's bottom lies above
            // the container's bottom.
            if (pushing) {
                if (lastHeaderSection != currentSection) {
                    loadHeaderView(currentSection);
                    lastHeaderSection = currentSection + 1;
                }

                // For example, with a container height of 50 and a first child 80 tall at top -60,
                // its bottom is at 20, so the container scrolls by 30.
                headerContainer
                        .scrollTo(0, headerContainer.getLayoutParams().height - (listView.getChildAt(0).getHeight() + listView.getChildAt(0).getTop()));
            }
        }

        /**
         * Reset all the sticky state variables
         */
        private void resetStickyState() {
            // Entering sticky mode with headerVisible false makes the next onScroll call
            // prepareHeader again.
            stickyMode = true;
            headerVisible = false;
            lastHeaderSection = -1;
        }

        /**
         * 显示标题，重置部分变量
         */
        private void showSectionHeader(int section) {
            // Leaves sticky mode, so onScroll stops repositioning the container until
            // resetStickyState runs again.
            stickyMode = false;

            loadHeaderView(section);
            headerContainer.requestLayout();

            lastHeaderSection = section;
        }
        
        
      
        private int loadCount = 0;
        /**
         * The header is measured against headerContainer.getWidth(), which is 0 before the
         * container is laid out. The first load therefore schedules one repeat 250 ms later that
         * measures with the width the container has by then.
         */
        private boolean firstLoad = true;

        /**
         * 加载头控件，首次加载后延迟再加载一次。
         */
        final void loadHeaderView(final int section) {

            // Remove current header
            if (headerContainer.getChildAt(0) != null) {
                headerContainer.removeViewAt(0);
            }

            if (!adapter.hasSectionHeaderView(section)) {
                // A section without a header collapses the container to zero height.
                headerContainer.getLayoutParams().height = 0;
                headerContainer.scrollTo(0, 0);
            } else {

                // A new header view is requested on every load, with no view passed in for reuse.
                View v = adapter.getSectionHeaderView(section, null, null);

                // An exact width and an unspecified height give the header its natural height,
                // which then becomes the container's height.
                v.measure(MeasureSpec.makeMeasureSpec(headerContainer.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                headerContainer.getLayoutParams().height = v.getMeasuredHeight();
                v.scrollTo(0, 0);
                headerContainer.scrollTo(0, 0);

                headerContainer.addView(v, 0);
                
                if (firstLoad) {
                    firstLoad = false;
                    loadCount++;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadHeaderView(section);
                        }
                    }, 250);
                }
            }

            // Keeps the scrollbar drawn above the header view that was just added.
            scrollbarContainer.bringToFront();
        }

        /**
         * 准备头控件,获取两个view
         */
        private void prepareHeader(int visibleSection, int position) {

            // Inspect the header position
            if (scrollDelta > 0) {
                // When moving forward, the incoming header's height is the measured height of the
                // sticky row, or 0 if that row is not a visible child.
                if (visibleSection >= position) {
                    headerHeight = listView.getChildAt(visibleSection - position).getMeasuredHeight();
                } else {
                    headerHeight = 0;
                }
            }

            // Measure the sticky header
            headerView = headerContainer.getChildAt(0);
            if (headerView != null) {
                stickyHeight = headerView.getMeasuredHeight();
            } else {
                stickyHeight = headerContainer.getHeight();
            }

            // Measure the next header
            if (scrollDelta < 0) {
                if (lastHeaderSection != currentSection - 1) {
                    loadHeaderView(Math.max(0, currentSection - 1));
                    nextHeaderView = headerContainer.getChildAt(0);
                }

                if (headerContainer.getChildCount() > 0) {
                    headerHeight = headerContainer.getChildAt(0).getMeasuredHeight();
                } else {
                    headerHeight = 0;
                }

                headerContainer.scrollTo(0, stickyHeight);
            }

            // The header counts as visible only when a header view exists and both heights are
            // positive.
            headerVisible = headerView != null && stickyHeight > 0 && headerHeight > 0;

        }

        /**
         * 滑动上下滚动条
         */
        private void updateScrollbar() {
        	
        	if(HeaderListView.this.headerContainer == null || HeaderListView.this.listView == null || HeaderListView.this.scrollbarContainer == null){
        		return;
        	}
        	
            int offset = HeaderListView.this.listView.computeVerticalScrollOffset();
            int range = HeaderListView.this.listView.computeVerticalScrollRange();
            int extent = HeaderListView.this.listView.computeVerticalScrollExtent();

            HeaderListView.this.scrollbarContainer.setVisibility(extent >= range ? View.INVISIBLE : View.VISIBLE);

            if (extent < range) {

                // Maps scroll units onto the list's height. For example, with height 1000, offset
                // 200, extent 300 and range 1000, the top padding is 200 and the bottom padding is
                // 1000 - 500 = 500.
                int startMargin = range == 0 ? HeaderListView.this.listView.getHeight() : (HeaderListView.this.listView.getHeight() * offset) / range;
                int endMargin = range == 0 ? 0 : HeaderListView.this.listView.getHeight()
                        - ((HeaderListView.this.listView.getHeight() * (offset+extent)) / range);

                scrollbarContainer.setPadding(0, startMargin, 0, endMargin);

                // Restarts the fade: the handle stays opaque for 1 s, then fades over 2 s, and the
                // fill flags hold alpha 1 before the start and 0 after the end.
                fadeAnimation.reset();
                fadeAnimation.setFillBefore(true);
                fadeAnimation.setFillAfter(true);
                fadeAnimation.setStartOffset(FADE_START_DELAY);
                fadeAnimation.setDuration(FADE_DURATION);
                scrollbarContainer.clearAnimation();

                HeaderListView.this.scrollbarContainer.startAnimation(fadeAnimation);
            }
        }

        /**
         * 获取滑动的头部,根据first  visible item
         */
        private int findStickyPosition(int firstVisibleItem, int visibleItemCount) {
            // Adds up child heights from the first child's top until the running top reaches the
            // container's height. For example, with a container height of 50, a first top of -10
            // and children 40 tall, the loop ends after two children and returns firstVisibleItem
            // + 1.
            int currentPosition = 0;
            int topPosition;

            if (visibleItemCount == 0) {
                // With no visible children there is no sticky row.
                topPosition = -1;
            } else {
                int top = listView.getChildAt(0).getTop();

                while (currentPosition < visibleItemCount && top < headerContainer.getHeight()) {
                    top += listView.getChildAt(currentPosition).getHeight();
                    currentPosition++;
                }

                topPosition = Math.max(firstVisibleItem, firstVisibleItem + currentPosition - 1);
            }

            return topPosition;

        }
    }

    /**
     * Re-declares protected View methods so the enclosing class can call them on its list for the
     * scrollbar math and for context menu info.
     */
    protected class InternalListView extends ListView {

        public InternalListView(Context context) {
            super(context);
        }

        @Override
        protected int computeVerticalScrollExtent() {
        	return super.computeVerticalScrollExtent();
        }

        @Override
        protected int computeVerticalScrollOffset() {
        	return super.computeVerticalScrollOffset();
        }

        @Override
        protected int computeVerticalScrollRange() {
        	return super.computeVerticalScrollRange();
        }

        @Override
        protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        	return super.getContextMenuInfo();
        }
    }
}

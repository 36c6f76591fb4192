/*
 * Wraps a RecyclerView adapter so header views come first and an optional footer last, and starts
 * paged loading when a scroll stops at the end. setAdapter builds a WrapAdapter around the given
 * adapter and the header list; it maps each list position to a header, an inner item or the
 * footer, and shifts inner positions by the header count. When scrolling goes idle on the last
 * item and no load is pending, isLoading is set, the footer is shown and
 * LoadingListener.onLoadMore is called. loadMoreComplete, setNoMore or loadMoreError must follow
 * to allow the next load. The footer must be set before setAdapter.
 */
package com.velmefen.baby.feeds.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class XRecyclerView extends RecyclerView {

    private static final String TAG = "XRecyclerView";
    private static final int TYPE_DEFAULT = 0;
    /**
     * Negative view types for headers and footer. Each extra header has its own type,
     * TYPE_EXTRA_HEADER plus its position (-999 for the second header). The inner adapter must not
     * return -5, -3 or one of those.
     */
    private static final int TYPE_HEADER = -5;
    private static final int TYPE_EXTRA_HEADER = -1000;
    private static final int TYPE_FOOTER = -3;
    /**
     * Called at most once per load; isLoading blocks further calls until one of the completion
     * methods resets it.
     */
    private LoadingListener loadingListener;
    /**
     * Shared by reference with the WrapAdapter, so headers added after setAdapter also appear in
     * its list.
     */
    private ArrayList<View> headerViews = new ArrayList<>();
    /**
     * Read by the scroll and completion methods, which show or hide it; the WrapAdapter keeps its
     * own reference taken in setAdapter.
     */
    private View footerView;
    private RecyclerView.Adapter originalAdapter;
    private Adapter wrapAdapter;
    private boolean isLoading = false;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void addHeaderView(View view) {
        headerViews.add(view);
    }

    public void setFooterView(View view) {
        footerView = view;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // adapter must not be null, because the observer is registered on it directly.
        originalAdapter = adapter;
        // The wrapper takes the footer as it is now; a footer set later is not shown as a list
        // item.
        wrapAdapter = new WrapAdapter(headerViews, footerView, adapter);
        super.setAdapter(wrapAdapter);
        originalAdapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state can start a load, so a fling is checked once, when it stops.
        if (state == SCROLL_STATE_IDLE) {
            if (loadingListener != null && !isLoading) {
                // The counts below come from the layout manager, so they include headers and the
                // footer.
                LayoutManager layoutManager = getLayoutManager();
                int lastVisibleItemPosition;
                if (layoutManager instanceof GridLayoutManager) {
                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                    ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                    lastVisibleItemPosition = getMaxPosition(into);
                } else {
                    // Any layout manager other than the staggered grid is treated as a
                    // LinearLayoutManager and must be one, or this cast fails.
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Loads only when the last position is visible and the list holds more than two
                // items. Example: 10 items in total, 4 on screen, last visible position 9: 9 >= 9,
                // 10 >= 4 and 10 > 2, so a load starts; with 2 items it never does.
                if (visibleItemCount > 0 && lastVisibleItemPosition >= totalItemCount - 1 && totalItemCount >= visibleItemCount && totalItemCount > 2) {
                    // Set before calling out, so a listener that calls loadMoreComplete at once
                    // leaves it cleared rather than stuck at true.
                    isLoading = true;
                    if (footerView instanceof LoadingMoreFooter) {
                        ((LoadingMoreFooter) footerView).setState(0);
                    } else if (footerView != null) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    loadingListener.onLoadMore();
                }
            }
        }
    }

    /**
     * Re-arms loading; a plain footer view is hidden, while a LoadingMoreFooter is given its own
     * state code instead.
     */
    public void loadMoreComplete() {
        isLoading = false;
        if (footerView instanceof LoadingMoreFooter) {
            ((LoadingMoreFooter) footerView).setState(1);
        } else if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears isLoading like the other two completion methods, so a later idle scroll at the end
     * can call onLoadMore again.
     */
    public void setNoMore() {
        isLoading = false;
        if (footerView instanceof LoadingMoreFooter) {
            ((LoadingMoreFooter) footerView).setState(3);
        } else if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void loadMoreError() {
        isLoading = false;
        if (footerView instanceof LoadingMoreFooter) {
            ((LoadingMoreFooter) footerView).setState(2);
        } else if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the largest of the per-span last positions, e.g. {7, 9, 8} gives 9; the array needs
     * at least one entry.
     */
    private int getMaxPosition(int[] into) {
        int max = into[0];
        for (int pos : into) {
            if (pos > max) {
                max = pos;
            }
        }
        return max;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * Positions run headers, then inner items, then the footer. With 2 headers, 5 items and a
     * footer the count is 8: position 0 is TYPE_HEADER, 1 is -999, 2 to 6 are inner items 0 to 4,
     * and 7 is TYPE_FOOTER.
     */
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Adapter innerAdapter;
        private ArrayList<View> headerViews;
        private View footerView;

        public WrapAdapter(ArrayList<View> headerViews, View footerView, Adapter adapter) {
            this.innerAdapter = adapter;
            this.headerViews = headerViews;
            this.footerView = footerView;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager manager = (GridLayoutManager) layoutManager;
                // Gives headers and the footer the full span count, so in a grid each fills its
                // own row while items take one span.
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (isHeader(position) || isFooter(position)) ? manager.getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // The staggered grid has no span lookup, so full width is set on each header or footer
            // view's layout params as it is attached.
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams && (isHeader(holder.getLayoutPosition()) || isFooter(holder.getLayoutPosition()))) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            // Goes through this class's override, so the observer is removed from the inner
            // adapter, where setAdapter registered it.
            unregisterAdapterDataObserver(dataObserver);
        }

        class SimpleViewHolder extends RecyclerView.ViewHolder {
            public SimpleViewHolder(View itemView) {
                super(itemView);
            }
        }

        public boolean isHeader(int position) {
            return position >= 0 && position < headerViews.size();
        }

        public boolean isFooter(int position) {
            // With no footer getFootersCount is 0, so no position in range counts as a footer.
            return position < getItemCount() && position >= getItemCount() - getFootersCount();
        }

        public boolean isRefreshHeader(int position) {
            // Checked before isHeader, so position 0 maps to TYPE_HEADER when a header exists.
            return position == 0 && !headerViews.isEmpty();
        }

        public int getHeadersCount() {
            return headerViews.size();
        }

        public int getFootersCount() {
            return footerView == null ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // The first header is reached through TYPE_HEADER, not through TYPE_EXTRA_HEADER +
                // 0.
                return new SimpleViewHolder(headerViews.get(0));
            } else if (viewType > TYPE_EXTRA_HEADER && viewType - TYPE_EXTRA_HEADER < headerViews.size()) {
                // Turns a header's view type back into its index: -999 minus TYPE_EXTRA_HEADER
                // gives 1.
                return new SimpleViewHolder(headerViews.get(viewType - TYPE_EXTRA_HEADER));
            } else if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footerView);
            }
            // Every other type belongs to the inner adapter, which creates its own holders.
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header holders wrap fixed views and are not bound. For the footer, adjPosition
            // equals the inner count, so the bound check skips it too: 2 headers, 5 items,
            // position 7 gives 5, which is not below 5.
            if (!isHeader(position)) {
                int adjPosition = position - getHeadersCount();
                int adapterCount;
                if (innerAdapter != null) {
                    adapterCount = innerAdapter.getItemCount();
                    if (adjPosition < adapterCount) {
                        innerAdapter.onBindViewHolder(holder, adjPosition);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            if (innerAdapter != null) {
                return getHeadersCount() + getFootersCount() + innerAdapter.getItemCount();
            }
            return getHeadersCount() + getFootersCount();
        }

        @Override
        public int getItemViewType(int position) {
            int adjPosition;
            int adapterCount;
            if (isRefreshHeader(position)) {
                return TYPE_HEADER;
            }
            if (isHeader(position)) {
                return TYPE_EXTRA_HEADER + position;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }

            adjPosition = position - getHeadersCount();
            if (innerAdapter != null) {
                adapterCount = innerAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    return innerAdapter.getItemViewType(adjPosition);
                }
            }
            return TYPE_DEFAULT;
        }

        @Override
        public long getItemId(int position) {
            int adjPosition;
            int adapterCount;
            // Headers and the footer get -1, RecyclerView's value for no ID; items return the
            // inner adapter's ID for the shifted position.
            if (innerAdapter != null && position >= getHeadersCount()) {
                adjPosition = position - getHeadersCount();
                adapterCount = innerAdapter.getItemCount();
                if (adjPosition < adapterCount) {
                    return innerAdapter.getItemId(adjPosition);
                }
            }
            return -1;
        }

        /**
         * Both overrides pass observers to the inner adapter instead of keeping them on the
         * wrapper, so any observer attached to the wrapper, including the RecyclerView's own,
         * hears the inner adapter's notifications directly.
         */
        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            if (innerAdapter != null) {
                innerAdapter.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (innerAdapter != null) {
                innerAdapter.registerAdapterDataObserver(observer);
            }
        }
    }

    /**
     * Registered on the inner adapter in setAdapter; each callback re-issues the same notification
     * on wrapAdapter with the positions it received.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }
    };

    public interface LoadingListener {
        void onLoadMore();
    }
}

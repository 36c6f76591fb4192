/*
 * `GridView` that puts full-row header and footer views around the caller's adapter. `setAdapter`
 * wraps the adapter in `HeaderFooterAdapter`, which maps each grid position to a header row, a
 * data item, a padding cell or a footer row. Header and footer lists are shared with the wrapper,
 * and adding to them notifies it. Example with 3 columns, 1 header, 7 items and 1 footer:
 * positions 0–2 are the header row, 3–9 the data, 10–11 padding, and 12–14 the footer row.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部和底部视图的 GridView：每个头部（底部）占一整行，即一行的第一格画成整行宽，
 * 其余格子是同高的空白。setAdapter 前后都可以加。
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> headerViews = new ArrayList<View>();
    private final List<View> footerViews = new ArrayList<View>();
    /**
     * The adapter the caller passed, returned unchanged by `getOriginalAdapter`, while the grid
     * itself holds the wrapper.
     */
    private ListAdapter originalAdapter;
    private HeaderFooterAdapter wrapperAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Before `setAdapter` the view is only stored; the wrapper built later reads the shared list,
     * so the view still shows up.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public int getFooterViewCount() {
        return footerViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        originalAdapter = adapter;
        // A null adapter leaves no wrapper, so later header or footer additions just build up in
        // the lists.
        wrapperAdapter = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapperAdapter);
    }

    public ListAdapter getOriginalAdapter() {
        return originalAdapter;
    }

    /**
     * A non-positive column count falls back to 1, so the row arithmetic never divides or
     * multiplies by zero or a negative number.
     */
    private int columns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    /**
     * 整行宽的格子
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's content width so that a header or footer spans all the columns
            // instead of one cell.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            // Before the grid has a measured width, the spec is passed through unchanged.
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Passes changes and invalidations from the wrapped adapter on to the grid, so data
            // updates re-run the position mapping.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // Each header takes one whole row of cells; for example 2 headers with 4 columns take
            // 8 positions.
            return headerViews.size() * columns();
        }

        /**
         * 数据项补齐到整行后再接底部
         */
        private int dataCells() {
            int count = adapter.getCount();
            int columns = columns();
            // Data is padded up to a full row only when footers exist, so each footer starts a new
            // row. With 7 items and 3 columns that gives (7 + 2) / 3 * 3 = 9.
            return footerViews.isEmpty() ? count : (count + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // For example 3 columns, 1 header, 7 items and 1 footer give 3 + 9 + 3 = 15 positions.
            return headerCells() + dataCells() + footerViews.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the data range (headers, padding and footers) have no item and
            // give null, an id of -1, and a disabled state.
            int data = position - headerCells();
            return data >= 0 && data < adapter.getCount() ? adapter.getItem(data) : null;
        }

        @Override
        public long getItemId(int position) {
            int data = position - headerCells();
            return data >= 0 && data < adapter.getCount() ? adapter.getItemId(data) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            int data = position - headerCells();
            return data >= 0 && data < adapter.getCount() && adapter.isEnabled(data);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and padding cells are never enabled, so not every item can be
            // enabled.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // 数据的类型之后：整行格子、空白格子
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int data = position - headerCells();
            if (data >= 0 && data < adapter.getCount()) {
                return adapter.getItemViewType(data);
            }
            // Non-data cells use the two type numbers after the wrapped adapter's own types. The
            // first cell of a header or footer row gets the full-width type, and the other cells
            // get the blank type.
            return isRowStart(position) ? adapter.getViewTypeCount() : adapter.getViewTypeCount() + 1;
        }

        private boolean isRowStart(int position) {
            int data = position - headerCells();
            // Inside the header block, a row starts at every multiple of the column count.
            if (data < 0) {
                return position % columns() == 0;
            }
            // Padding cells give a negative footer offset and so never count as a row start.
            int footer = position - headerCells() - dataCells();
            return footer >= 0 && footer % columns() == 0;
        }

        /**
         * 这一格所在行的头部或底部视图
         */
        private View rowView(int position) {
            if (position < headerCells()) {
                // For example position 4 with 3 columns falls in header row 4 / 3 = 1.
                return headerViews.get(position / columns());
            }
            int footer = position - headerCells() - dataCells();
            if (footer >= 0) {
                // A non-negative offset past the padded data marks a footer cell; dividing it by
                // the column count picks the footer row.
                return footerViews.get(footer / columns());
            }
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int data = position - headerCells();
            if (data >= 0 && data < adapter.getCount()) {
                // Data cells are passed straight to the wrapped adapter, with recycling, at the
                // shifted index.
                return adapter.getView(data, convertView, parent);
            }
            View rowView = rowView(position);
            // Null here means the position is a padding cell after the last data item.
            if (rowView == null) {
                // 最后一行数据的空格：画成不可见的数据格，与数据格同高（下一行从本行最后一格的底部排起）
                View cell = adapter.getView(adapter.getCount() - 1, null, parent);
                cell.setVisibility(INVISIBLE);
                return cell;
            }
            // Only the first cell of a row shows the real view. A new wrapper is built on each
            // call and `convertView` is not reused for these cells.
            if (isRowStart(position)) {
                FullWidthLayout layout = new FullWidthLayout(getContext());
                // A view can have only one parent, so it is detached from the wrapper used before
                // it is added to this new one.
                if (rowView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) rowView.getParent()).removeView(rowView);
                }
                layout.addView(rowView);
                return layout;
            }
            // 同一行里其余的空白格，高度跟随这一行的头部（底部）
            View blank = new View(getContext());
            // The blank cells take the header or footer view's last measured height; before that
            // view has been measured, this is zero.
            blank.setMinimumHeight(rowView.getMeasuredHeight());
            blank.setVisibility(INVISIBLE);
            return blank;
        }
    }
}

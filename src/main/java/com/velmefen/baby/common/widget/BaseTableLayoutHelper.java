/*
 * Lays out a list of items as a grid with a fixed column count inside an Android TableLayout,
 * leaving subclasses to build each cell through createItemView and createEmptyView. Every fill
 * method ends in fillTable, which clears the table, stores the list, and adds rows of columns
 * cells each. The last row is padded with empty or placeholder views. The column count and list
 * stay in fields, so getItemCount and later fills see the last values.
 */
package com.velmefen.baby.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.List;

/**
 * 可以根据Adapter里的数据适配处理器，再用于适配TableLayout
 */
public abstract class BaseTableLayoutHelper<B> {

	protected List<B> items;

	public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

	public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

	/**
	 * Only fillTable reads this value, so setColumns takes effect on the next fill. It must be
	 * positive, because zero makes the row division throw ArithmeticException.
	 */
	int columns = 2;

	public Context context;

	TableLayout tableLayout;

	public int getColumns() {
		return columns;
	}

	/**
	 * 每行显示的列数
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}

	public BaseTableLayoutHelper(Context context, TableLayout tableLayout, int columns) {
		super();
		this.context = context;
		this.tableLayout = tableLayout;
		this.columns = columns;
	}

	public void setColumnsAndFill(int columns, List<B> items, int itemWidth, int itemHeight) {
		this.columns = columns;
		this.fillStretched(items, itemWidth, itemHeight);
	}

	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Leaves columns unchanged and simply delegates to fillStretched.
	 */
	public void fillAutoColumns(List<B> items, int itemWidth, int itemHeight) {
		this.fillStretched(items, itemWidth, itemHeight);
	}

	/**
	 * 填充items中的每个数据
	 */
	public void fillStretched(List<B> items, int itemWidth, int itemHeight) {
		this.fillTable(items, itemWidth, itemHeight, 1);
	}

	/**
	 * An isStretch of 1 stretches all columns and gives rows full width, and any other value wraps
	 * both. The table is cleared before the null check, so a null or empty list leaves it empty.
	 */
	public void fillTable(List<B> items, int itemWidth, int itemHeight, int isStretch) {
		if (isStretch == 1) {
			tableLayout.setStretchAllColumns(true);
		} else {
			tableLayout.setStretchAllColumns(false);
		}
		tableLayout.removeAllViews();
		this.items = items;
		if (this.items == null) {
			return;
		}
		int icount = this.items.size();
		if (icount < 1) {
			return;
		}
		// Rows round up: 5 items in 2 columns give 2 rows plus 1 for the remainder, 3 in total,
		// and position 5 in the last row becomes an empty cell.
		int rows = icount / columns;
		if (icount % columns > 0) {
			rows++;
		}
		if (icount > 0 && rows == 0) {
			rows = 1;
		}

		for (int i = 0; i < rows; i++) {
			TableRow tableRow = new TableRow(context);
			for (int j = 0; j < columns; j++) {
				int position = columns * i + j;
				View view = null;
				if (position < 0 || position >= icount) {
					view = createEmptyView(itemWidth, itemHeight);
					// createEmptyView may return null; a blank ImageView then fills the slot, so
					// every row keeps the same number of cells.
					if (view == null) {
						view = createPlaceholderView(itemWidth, itemHeight);
					}
				} else {
					view = createItemView(position, this.items.get(position), itemWidth, itemHeight);
				}
				// Every cell is added at itemWidth by itemHeight through TableRow.LayoutParams,
				// replacing any params the view already had.
				tableRow.addView(view, new TableRow.LayoutParams(itemWidth, itemHeight));
			}
			if (isStretch == 1) {
				tableLayout.addView(tableRow, new TableLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
			} else {
				tableLayout.addView(tableRow, new TableLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
			}
		}
	}

	public void fillNonStretched(List<B> items, int itemWidth, int itemHeight) {
		this.fillTable(items, itemWidth, itemHeight, 0);
	}

	/**
	 * Sized itemWidth by itemWidth here, but fillTable attaches it with TableRow params of
	 * itemWidth by itemHeight.
	 */
	public View createPlaceholderView(int itemWidth, int itemHeight) {
		ImageView placeholderView = new ImageView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemWidth);
		placeholderView.setLayoutParams(params);
		return placeholderView;
	}

	public abstract View createItemView(int position, B item, int itemWidth, int itemHeight);

	public abstract View createEmptyView(int itemWidth, int itemHeight);

}

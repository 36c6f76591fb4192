/*
 * Non-scrolling grid built from LinearLayouts: refresh asks the GridAdapter for each cell and
 * places line cells of equal weight in each horizontal row, with the rows stacked vertically. Rows
 * are built with the column count in force at that moment, so setLine should come before
 * setAdapter; changing it later does not rebuild the rows. A cell click reports its position to
 * whichever listener is set at click time.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 不滚动的网格：按 setLine 的列数把 GridAdapter 的格子排成若干行，放在别的滚动容器里用。
 * 每个格子在行里平分宽度；点格子通知 OnLinearGridItemClickListener_L。
 */
public class LinearGrid extends LinearLayout {
    private int line = 1;
    private GridAdapter adapter;
    private OnLinearGridItemClickListener_L itemClickListener;

    public LinearGrid(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 每行的格子数
     */
    public void setLine(int line) {
        // Values below 1 become 1, which also keeps the divisions in refresh from dividing by
        // zero.
        this.line = line < 1 ? 1 : line;
    }

    public void setAdapter(GridAdapter adapter, int start) {
        this.adapter = adapter;
        refresh(start);
    }

    public GridAdapter getAdapter() {
        return adapter;
    }

    public void setOnLinearGridItemClickListener(OnLinearGridItemClickListener_L listener) {
        this.itemClickListener = listener;
    }

    /**
     * 从第 start 个格子起重建(之前的格子留着)
     */
    public void refresh(int start) {
        int keep = start <= 0 ? 0 : start / line;
        while (getChildCount() > keep) {
            removeViewAt(getChildCount() - 1);
        }
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int row = keep; row * line < count; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            for (int column = 0; column < line; column++) {
                // Final, so each click listener keeps its own cell index.
                final int position = row * line + column;
                if (position < count) {
                    final View cell = adapter.getView(position, this);
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(v, position);
                            }
                        }
                    });
                    rowLayout.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                } else {
                    // 末行空位占住宽度，格子宽度与上面各行一致
                    rowLayout.addView(new View(getContext()), new LayoutParams(0, 0, 1));
                }
            }
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 格子的数据：parent 为网格本身
     */
    public interface GridAdapter {
        int getCount();

        View getView(int position, View parent);
    }

    public interface OnLinearGridItemClickListener_L {
        void onItemClick(View view, int position);
    }
}

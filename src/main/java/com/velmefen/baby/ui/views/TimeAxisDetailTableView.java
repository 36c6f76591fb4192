/*
 * Rebuilds the given TableLayout from a list of dialog items on each call to setData. Items are
 * text views, five to a row, each sized to the given width and height with its icon drawn above
 * the title. A tap goes to whichever listener is set at tap time, so setOnItemClickListener may be
 * called before or after setData.
 */
package com.velmefen.baby.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisDlgModel;

import java.util.List;

/**
 * The items of a photo's "more" dialog in a table of five columns (icon above title); a tap
 * reports the item.
 */
public class TimeAxisDetailTableView {

    public interface onItemClickListener {
        void onItemClick(int position, TimeAxisDlgModel model);
    }

    private static final int COLUMNS = 5;

    private final Context context;
    private final TableLayout table;
    private onItemClickListener listener;

    public TimeAxisDetailTableView(Context context, TableLayout table) {
        this.context = context;
        this.table = table;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<TimeAxisDlgModel> items, int columnWidth, int columnHeight) {
        // Old rows are cleared first, so a null list leaves the table empty rather than stale.
        table.removeAllViews();
        if (items == null) {
            return;
        }
        TableRow row = null;
        for (int i = 0; i < items.size(); i++) {
            // Rows start at i = 0, 5, 10, so twelve items give rows of 5, 5 and 2.
            if (i % COLUMNS == 0) {
                row = new TableRow(context);
                table.addView(row);
            }
            // Captured for each item, so every click reports that item's own list position.
            final int position = i;
            final TimeAxisDlgModel model = items.get(i);
            TextView item = new TextView(context);
            item.setLayoutParams(new TableRow.LayoutParams(columnWidth, columnHeight));
            item.setGravity(Gravity.CENTER);
            item.setText(model.getTitle());
            // An icon id of 0 means no icon, and the item then shows only its title.
            if (model.getIconId() != 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(0, model.getIconId(), 0, 0);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, model);
                    }
                }
            });
            row.addView(item);
        }
    }
}

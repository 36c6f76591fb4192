/*
 * Base for adapters that lay search items out in two columns, drawing the divider lines and
 * leaving the content to subclasses through bindItem. getView inflates a new item view for each
 * index, shows the vertical line only at even (left-column) indexes and hides the bottom line on
 * the final row.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import android.content.Context;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.core.DeviceUtils;

public abstract class SearchDoubleColumnAdapter implements LinearGrid.GridAdapter {
    private LinearGrid gridView;
    private int padding;

    public SearchDoubleColumnAdapter(LinearGrid gridView) {
        if (gridView != null) {
            this.gridView = gridView;
            gridView.setLine(2);
            // 10 dp left inset, applied only to the bottom lines of left-column items.
            padding = DeviceUtils.dip2px(gridView.getContext(), 10.0F);
        }
    }

    protected void resetLine() {
        gridView.refresh(0);
    }

    @Override
    public View getView(int i, View floatView) {
        Context context = floatView.getContext();
        View convertView = ViewFactory.from(context).getLayoutInflater()
                .inflate(R.layout.item_search_circle_faq, null);

        View lineView = convertView.findViewById(R.id.line_view);
        View bottomLine = convertView.findViewById(R.id.bottom_line);

        if (i % 2 == 0) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }

        // Hide the bottom line on the last row of the two columns
        int count = getCount();
        // The limit is 2 for an even count and 1 for an odd count: with 5 items only index 4 loses
        // its line, while with 4 items indexes 2 and 3 both do.
        if ((count - i) <= (2 - count % 2)) {
            bottomLine.setVisibility(View.INVISIBLE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
            if (i % 2 == 0) {
                bottomLine.setPadding(padding, 0, 0, 0);
            } else {
                bottomLine.setPadding(0, 0, 0, 0);
            }
        }

        bindItem(i, convertView);
        return convertView;
    }

    public abstract void bindItem(int i, View convertView);
}

/*
 * Supplies search history tags to a LinearGrid laid out three per row, inflating a fresh view for
 * each tag.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.framework.biz.skin.ViewFactory;

/**
 * 搜索页的搜索历史：每行三个标签
 */
public class SearchCircleOverAllTagFlowAdapter implements LinearGrid.GridAdapter {
    private LinearGrid gridView;
    private String[] tags = new String[0];

    public SearchCircleOverAllTagFlowAdapter(LinearGrid gridView) {
        this.gridView = gridView;
        // The row width is set here, so the grid is configured as soon as the adapter exists.
        gridView.setLine(3);
    }

    public void setTags(String[] tags) {
        // null becomes an empty array, so getCount never fails; refresh(0) then rebuilds the grid.
        this.tags = tags == null ? new String[0] : tags;
        gridView.refresh(0);
    }

    public String getTag(int position) {
        // No bounds check; position must be below getCount().
        return tags[position];
    }

    @Override
    public int getCount() {
        return tags.length;
    }

    @Override
    public View getView(int position, View parent) {
        // With a null root the item layout's own layout_ attributes are not applied, and the grid
        // decides placement.
        View view = ViewFactory.from(parent.getContext()).getLayoutInflater()
                .inflate(R.layout.layout_search_category_gv_item, null);
        TextView text = (TextView) view.findViewById(R.id.tvItem);
        text.setText(tags[position]);
        return view;
    }
}

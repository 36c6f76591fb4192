/*
 * Shows related search words in a LinearGrid two per row, keeping its own copy of the words.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.framework.biz.skin.ViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果里的"相关搜索"：每行两个相关词
 */
public class AboutSearchAdapter implements LinearGrid.GridAdapter {
    private LinearGrid gridView;
    /**
     * Filled by copying, so later changes to the caller's list do not show until setRelates runs
     * again.
     */
    private List<String> relates = new ArrayList<String>();

    public AboutSearchAdapter(LinearGrid gridView) {
        this.gridView = gridView;
        gridView.setLine(2);
    }

    /**
     * null 保留原来的词
     */
    public void setRelates(List<String> relates) {
        if (relates != null) {
            this.relates.clear();
            // An empty list clears the grid; only null keeps the old words and skips the refresh.
            this.relates.addAll(relates);
            gridView.refresh(0);
        }
    }

    @Override
    public int getCount() {
        return relates.size();
    }

    @Override
    public View getView(int position, View parent) {
        // Inflates a new view per word with no reuse, using the same item layout as the search
        // history grid.
        View view = ViewFactory.from(parent.getContext()).getLayoutInflater()
                .inflate(R.layout.layout_search_category_gv_item, null);
        TextView text = (TextView) view.findViewById(R.id.tvItem);
        text.setText(relates.get(position));
        return view;
    }
}

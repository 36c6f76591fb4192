/*
 * Feeds FAQ keywords to a two-column LinearGrid through SearchDoubleColumnAdapter, keeping each
 * keyword's id in a parallel list so a position maps to both.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_adapter;

import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.SearchDoubleColumnAdapter;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;

import java.util.List;

/**
 * 搜索页的常见问题：两列关键词
 */
public class SearchCircleOverAllFaqAdapter extends SearchDoubleColumnAdapter {
    private List<String> keywords;
    private List<Integer> keywordIds;

    public SearchCircleOverAllFaqAdapter(List<String> keywords, List<Integer> keywordIds, LinearGrid gridView) {
        super(gridView);
        this.keywords = keywords;
        this.keywordIds = keywordIds;
    }

    /**
     * Only swaps the lists; call notifyDataChanged afterwards to rebuild the grid.
     */
    public void setKeywords(List<String> keywords, List<Integer> keywordIds) {
        this.keywords = keywords;
        this.keywordIds = keywordIds;
    }

    public String getKeyword(int position) {
        return keywords.get(position);
    }

    /**
     * Unboxes the Integer, so keywordIds must be at least as long as keywords and hold no null at
     * that position.
     */
    public int getKeywordId(int position) {
        return keywordIds.get(position);
    }

    /**
     * 关键词变了，重排格子
     */
    public void notifyDataChanged() {
        resetLine();
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public void bindItem(int i, View convertView) {
        // convertView must contain a tvFaq TextView.
        TextView text = (TextView) convertView.findViewById(R.id.tvFaq);
        text.setText(keywords.get(i));
    }
}

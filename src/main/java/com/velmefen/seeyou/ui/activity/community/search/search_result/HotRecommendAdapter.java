/*
 * Feeds a LinearGrid with search-result topics for the hot recommendation block. setData swaps in
 * a new topic list and asks the grid to refresh, and the grid then calls getCount and getView for
 * each row. Each row is filled by PicDataFormat.bindItem with the ten-per-page and hot-recommend
 * flags both set. The image cell width passed to bindItem is computed once, in the constructor.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.view.LayoutInflater;
import android.view.View;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultTopicModel;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;

public class HotRecommendAdapter implements LinearGrid.GridAdapter {
    private LinearGrid gridView;
    private ArrayList<SearchResultTopicModel> topics;
    private float itemWidth;
    private String keyword;
    private String pageSource;
    private SearchConfigModel searchConfig;

    public HotRecommendAdapter(LinearGrid gridView, SearchConfigModel searchConfig) {
        this.gridView = gridView;
        this.searchConfig = searchConfig;
        topics = new ArrayList<>();
        // Width of one of three image cells is the screen width minus 20dp and 12dp of spacing,
        // split three ways. On a 1080px-wide screen at 3px per dp that is (1080 - 60 - 36) / 3 =
        // 328px.
        itemWidth = (DeviceUtils.getScreenWidth(gridView.getContext()) - DeviceUtils.dip2px(gridView.getContext(), 20.0F) - DeviceUtils.dip2px(gridView.getContext(), 12.0F)) / 3;
    }

    /**
     * A null list is ignored, which leaves the old topics, keyword and page source in place. An
     * empty list clears the grid.
     */
    public void setData(ArrayList<SearchResultTopicModel> datas, String keyword, String pageSource) {
        if (datas != null) {
            this.keyword = keyword;
            this.pageSource = pageSource;
            topics.clear();
            topics.addAll(datas);
            gridView.refresh(0);
        }
    }

    public SearchResultTopicModel getLastTopic() {
        // Returns null when there are no topics, otherwise the last one.
        return topics.size() <= 0 ? null : topics.get(topics.size() - 1);
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public View getView(int pos, View convertView) {
        LayoutInflater inflater = ViewFactory.from(convertView.getContext())
                .getLayoutInflater();
        // convertView is used only for its Context, and each call inflates a new row.
        View contentView = inflater.inflate(R.layout.search_overall_items, null);
        SearchResultViewHolder viewHolder = new SearchResultViewHolder(contentView);
        // The otherView section of the shared item layout is hidden in this grid.
        viewHolder.otherView.setVisibility(View.GONE);
        PicDataFormat.bindItem(convertView.getContext(), viewHolder, topics.get(pos), pos, searchConfig, itemWidth, keyword, pageSource, true, true);
        // The last row drops its divider, so no line is drawn under the block.
        if (pos == getCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        }
        return contentView;
    }
}

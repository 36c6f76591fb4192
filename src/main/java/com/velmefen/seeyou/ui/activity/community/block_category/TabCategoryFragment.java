/*
 * Shows categories in a left list and all their forums, flattened in category order, in a right
 * list; picking a category scrolls the right list. Data comes from
 * TabCategoryController.loadHomeData and arrives as a GetTabCategoryEvent, which rebuilds both
 * lists and selects the first category. A failed or empty result shows an error only when nothing
 * has loaded yet. Circle add and remove events update is_joined on matching forums, and each list
 * change is followed by notifyDataSetChanged on the adapter that shares it.
 */
package com.velmefen.seeyou.ui.activity.community.block_category;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.TabCategoryController;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTabCategoryEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryModel;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区首页的"更多圈子"：左边是分类，右边是全部圈子(每个分类的第一个圈子带分类名)，点分类时右边跳到它的圈子
 */
public class TabCategoryFragment extends PeriodBaseFragment {
    private ListView categoryListView;
    private ListView blockListView;
    private LoadingView loadingView;
    private TabCategoryAdapter categoryAdapter;
    private TabBlockAdapter blockAdapter;
    private final List<TabCategoryModel> categories = new ArrayList<TabCategoryModel>();
    private final List<BlockModel> blocks = new ArrayList<BlockModel>();
    private TabCategoryHomeModel homeModel;
    /**
     * Saved in onAttach and used as the context for adapters, loading states and opening forum
     * pages.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_tab_category;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        categoryListView = (ListView) getRootView().findViewById(R.id.lv_category);
        blockListView = (ListView) getRootView().findViewById(R.id.lv_block);
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        categoryAdapter = new TabCategoryAdapter(activity, categories);
        categoryListView.setAdapter(categoryAdapter);
        blockAdapter = new TabBlockAdapter(activity, blocks);
        blockListView.setAdapter(blockAdapter);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCategory(position);
            }
        });
        blockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a click position outside the current block list.
                if (position >= 0 && position < blocks.size()) {
                    CommunityBlockActivity.start(activity, blocks.get(position).id);
                }
            }
        });
        // Tapping the loading view retries the load.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        refresh();
    }

    /**
     * 重新加载全部分类
     */
    public void refresh() {
        // The loading state shows only while nothing is loaded; later refreshes keep the current
        // lists on screen.
        if (categories.isEmpty()) {
            loadingView.setStatus(activity, 111101);
        }
        TabCategoryController.getInstance().loadHomeData();
    }

    /**
     * Marks only the tapped category selected. Each category's forums follow all earlier ones in
     * blocks, e.g. with 3 then 2 forums the second category starts at row 3; the list scrolls to
     * the index countForumsBefore returns, and a negative index leaves it in place.
     */
    final void selectCategory(int position) {
        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).bSelected = i == position;
        }
        categoryAdapter.notifyDataSetChanged();
        int index = TabCategoryController.getInstance().countForumsBefore(homeModel, position);
        if (index >= 0) {
            blockListView.setSelection(index);
        }
    }

    public void onEventMainThread(GetTabCategoryEvent event) {
        // Only a successful, non-empty result replaces the data.
        if (event.isSuccess && event.data != null && !event.data.isEmpty()) {
            homeModel = event.data;
            categories.clear();
            categories.addAll(event.data.categories);
            blocks.clear();
            for (TabCategoryModel category : categories) {
                // A category with no forum list adds no rows.
                if (category.forums == null) {
                    continue;
                }
                for (int i = 0; i < category.forums.size(); i++) {
                    BlockModel block = category.forums.get(i);
                    // Only the first forum of each category carries the category name; the rest
                    // are set to null.
                    block.categoryName = i == 0 ? category.name : null;
                    blocks.add(block);
                }
            }
            // The first category starts selected.
            if (categories.size() > 0) {
                categories.get(0).bSelected = true;
            }
            categoryAdapter.notifyDataSetChanged();
            blockAdapter.notifyDataSetChanged();
            loadingView.hide();
        } else if (categories.isEmpty()) {
            // The error state shown depends on whether the network is available.
            loadingView.setStatus(activity, NetWorkStatusUtil.isNetworkAvailable(activity) ? 20200001 : 30300001);
        }
    }

    public void onEventMainThread(CircleAddEvent event) {
        // The add event carries the forum id as a string, converted with StringUtils.toInt; an
        // empty id is skipped.
        if (event.result.isSuccess() && !StringUtils.isEmpty(event.forumId)) {
            updateJoined(StringUtils.toInt(event.forumId), true);
        }
    }

    public void onEventMainThread(CircleRemoveEvent event) {
        if (event.result.isSuccess()) {
            updateJoined(event.forumId, false);
        }
    }

    private void updateJoined(int blockId, boolean joined) {
        // Every forum with that id is updated, not only the first.
        for (BlockModel block : blocks) {
            if (block.id == blockId) {
                block.is_joined = joined;
            }
        }
        // The adapter is refreshed even when no forum matched.
        blockAdapter.notifyDataSetChanged();
    }
}

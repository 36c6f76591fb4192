/*
 * Shows knowledge categories in two lists filled from KnowledgeController events. onCreate
 * requests the first level. When it arrives, the category marked current, or else the first one,
 * is selected. Selecting marks that category, points the second adapter at it and requests its
 * children. onEventMainThread keeps only child lists whose categoryId matches selectedId, so
 * replies for a category the user has since left are dropped. The loading view covers a failed
 * first load and reloads on tap. Statistics callbacks are passed on to FoundCommonController.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.adapter.KnowLedgecategorySecondAdapter;
import com.velmefen.baby.found.found.adapter.KnowledgecategoryAdater;
import com.velmefen.baby.found.found.controller.KnowledgeController;
import com.velmefen.baby.found.found.data.FoundCommonController;
import com.velmefen.baby.found.found.data.KnowLedgeCategoryDo;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 育儿小百科：左边是一级分类（按宝宝年龄选中 current 为1的那个），右边是所选分类下的二级分类和它们的关键词；
 * 点关键词看相关贴士，顶部的搜索框进入知识搜索。
 */
public class BabyKnowLedgeActivity extends BabyActivity implements KnowledgeController.KnowledgeCategoryTongjiListener {

    @Inject
    KnowledgeController controller;
    @Inject
    FoundCommonController foundCommonController;

    private ListView firstListView;
    private ListView secondListView;
    private LoadingView loadingView;
    /**
     * Both lists belong to the activity and are shared with the adapters, so they are changed in
     * place and then followed by a notify or refresh instead of being replaced.
     */
    final List<KnowLedgeCategoryDo> firstCategories = new ArrayList<KnowLedgeCategoryDo>();
    final List<KnowLedgeCategoryDo> secondCategories = new ArrayList<KnowLedgeCategoryDo>();
    private KnowledgecategoryAdater firstAdapter;
    private KnowLedgecategorySecondAdapter secondAdapter;
    /** 当前选中的一级分类id */
    int selectedId;

    public static void start(Context context) {
        Intent intent = new Intent(context, BabyKnowLedgeActivity.class);
        // NEW_TASK lets start be called with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_knowledge);
        titleBarCommon.setTitle(R.string.knowledge_title);
        initViews();
        loadingView.setStatus(111101);
        // Called with 0 here and with a category id in selectCategory; replies arrive through
        // onEventMainThread.
        controller.loadKnowledgeCategory(getApplicationContext(), 0);
    }

    private void initViews() {
        firstListView = (ListView) findViewById(R.id.lvFirstCategory);
        secondListView = (ListView) findViewById(R.id.lvSecondCategory);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        firstAdapter = new KnowledgecategoryAdater(this, firstCategories);
        firstListView.setAdapter(firstAdapter);
        // The 0 is only the starting type, since selectCategory calls setType with the chosen id;
        // the activity is also passed as the statistics listener.
        secondAdapter = new KnowLedgecategorySecondAdapter(this, secondCategories, 0, this);
        secondListView.setAdapter(secondAdapter);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("zsbk-ss");
                KnowledgeSearchActivity.start(BabyKnowLedgeActivity.this);
            }
        });
        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCategory(firstCategories.get(position).getId());
            }
        });
        // Tapping the loading view repeats the same first-level request as onCreate.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setStatus(111101);
                controller.loadKnowledgeCategory(getApplicationContext(), 0);
            }
        });
    }

    /**
     * Marks exactly one first-level category as current and every other as 0, points the second
     * adapter at it and requests its children; choosing the category already selected requests
     * them again.
     */
    final void selectCategory(int categoryId) {
        // Set before the request, so even a reply delivered at once passes the categoryId check.
        selectedId = categoryId;
        for (KnowLedgeCategoryDo category : firstCategories) {
            category.setCurrent(category.getId() == categoryId ? 1 : 0);
        }
        firstAdapter.notifyDataSetChanged();
        secondAdapter.setType(categoryId);
        controller.loadKnowledgeCategory(getApplicationContext(), categoryId);
    }

    /**
     * level 0 为一级分类，1 为某个一级分类（categoryId）下的二级分类
     */
    public void onEventMainThread(KnowledgeController.KnowledgeEvent event) {
        // Events that carry tips are not category lists and are ignored here.
        if (event.tips != null) {
            return;
        }
        if (event.level == 0) {
            if (event.categories == null || event.categories.size() == 0) {
                // An empty or missing reply shows an error only when nothing is on screen yet;
                // categories already shown are kept.
                if (firstCategories.size() == 0) {
                    // The status chosen depends on whether the network is available.
                    loadingView.setStatus(NetWorkStatusUtil.isNetworkAvailable(this) ? 20200001 : 30300001);
                }
                return;
            }
            loadingView.setStatus(0);
            firstCategories.clear();
            firstCategories.addAll(event.categories);
            // Defaults to the first category; the loop then picks the last one with current 1. For
            // example, with ids 5, 6, 7 and 6 current, 6 is selected.
            int current = firstCategories.get(0).getId();
            for (KnowLedgeCategoryDo category : firstCategories) {
                if (category.getCurrent() == 1) {
                    current = category.getId();
                }
            }
            // Always starts a second-level request for the chosen category.
            selectCategory(current);
        } else if (event.categoryId == selectedId) {
            secondCategories.clear();
            // A null list still clears the right side, so a failed load shows an empty list
            // instead of the last category's children.
            if (event.categories != null) {
                secondCategories.addAll(event.categories);
            }
            secondAdapter.refresh();
        }
    }

    @Override
    public void onStatistics(int level, int categoryId, int typeId, String action) {
        // Passes the adapter's statistics callback on unchanged.
        foundCommonController.reportKnowledgeStat(level, categoryId, typeId, action);
    }
}

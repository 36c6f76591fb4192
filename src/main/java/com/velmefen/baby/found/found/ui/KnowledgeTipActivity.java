/*
 * Shows the search fragment declared in its layout under a given title and, as soon as it is
 * created, runs a search with that title as the keyword. start() puts the title in a Bundle stored
 * under the extra "bundle", and readIntent() takes it back out. setupTitleAndSearch() then sets
 * the title bar, sets the fragment's background and calls search().
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.found.R;

/**
 * 跳转到具体的知识搜索提示页面，也就是KnowledgeSearchFragment的承载的Activity
 */
public class KnowledgeTipActivity extends BabyActivity {

    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_search);
        readIntent();
        setupTitleAndSearch();
    }

    public static void start(Context ctx, String title) {
        Intent intent = new Intent();
        intent.setClass(ctx, KnowledgeTipActivity.class);
        // NEW_TASK lets ctx be any Context, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        if (title != null) {
            bundle.putSerializable("title", title);
        }
        intent.putExtra("bundle", bundle);
        ctx.startActivity(intent);
    }

    private void readIntent() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            title = bundle.getString("title");
        }
    }

    private void setupTitleAndSearch() {
        if (title != null) {
            titleBarCommon.setTitle(title);
        }
        KnowledgeSearchFragment searchFragment = (KnowledgeSearchFragment) getSupportFragmentManager().findFragmentById(R.id.knowledgeSearchFragment);
        searchFragment.setBlackBackground();
        // Passing false makes the fragment send the request even when the title is null or empty,
        // instead of showing its empty-keyword toast.
        searchFragment.search(title, false);
    }


}

/*
 * Opens a food list for one category and leaves the loading to the list fragment declared in its
 * layout. start() puts a title and a category id in the intent. onCreate reads them back, sets the
 * title, makes the search bar open the search screen, and passes the id to the fragment with an
 * empty keyword, which sends the fragment down its category path.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.TongJi;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.controller.CanEatController;

import javax.inject.Inject;

public class CanEatListActivity extends BabyActivity {

    private String title;
    /**
     * Passed to the fragment unchanged. The fragment treats -1 as no category, and if the extra is
     * absent this field stays 0.
     */
    private int categoryId;

    @Inject
    CanEatController controller;

    private LinearLayout searchLayout;

    public static void start(Context context, String title, int categoryId) {
        Intent intent = new Intent(context, CanEatListActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("category_id",categoryId);
        // Needed when context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caneat_list);
        titleBarCommon.setTitle(title);
        // initViews reads the intent extras, so it has to run before initFragment uses categoryId.
        initViews();
        setSearchClickListener();
        initFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        readIntentExtras();
        if (title != null)
        titleBarCommon.setTitle(title);
        searchLayout = (LinearLayout) findViewById(R.id.search);
    }

    private void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            if (data.hasExtra("title"))
                title = data.getStringExtra("title");
            if (data.hasExtra("category_id"))
                categoryId = data.getIntExtra("category_id", -1);
        }
    }

    private void setSearchClickListener() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongJi.onEvent("fl-ss");
                CanEatSearchActivity.start(CanEatListActivity.this);
            }
        });
    }

    private void initFragment() {
        CanEatSearchFragment canEatListFragment = (CanEatSearchFragment) getSupportFragmentManager()
                .findFragmentById(R.id.caneatListFragment);
        canEatListFragment.setBackground();
        canEatListFragment.search("",categoryId);
    }
}

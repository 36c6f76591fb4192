/*
 * Hosts the search box for parenting knowledge in a custom title bar and hands each query to the
 * fragment declared in the layout, which shows the results. The fragment is looked up once in
 * onCreate, so the layout must declare it under knowledgeSearchFragment. The Search button and the
 * keyboard's search action both run the same search(), and the back arrow finishes the screen.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.found.R;

/**
 * 育儿知识搜索：标题栏里的搜索框，结果由 KnowledgeSearchFragment 显示。
 */
public class KnowledgeSearchActivity extends BabyActivity {

    private EditText searchEdit;
    private KnowledgeSearchFragment searchFragment;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * Activity, such as the application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, KnowledgeSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_search);
        titleBarCommon.setCustomTitleBar(R.layout.layout_found_search_title);
        searchFragment = (KnowledgeSearchFragment) getSupportFragmentManager().findFragmentById(R.id.knowledgeSearchFragment);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        searchEdit.setHint(R.string.knowledge_search_hint);
        findViewById(R.id.ivSearchBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Passes the trimmed text, so a query of spaces only reaches the fragment as an empty string;
     * the second argument is always true here.
     */
    final void search() {
        searchFragment.search(searchEdit.getText().toString().trim(), true);
    }
}

/*
 * Wires a custom search title bar to CanEatSearchFragment, which is found by id in the layout. The
 * back icon closes the activity. The search text button and the keyboard's search action both call
 * search, which hands the trimmed text to the fragment with -1 as the second argument. When the
 * activity is opened through a uri call, a non-empty keyword parameter is put in the box and
 * searched at once.
 */
package com.velmefen.baby.found.found.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.common.ui.BabyActivity;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.found.R;

import org.json.JSONObject;

/**
 * "宝宝能不能吃"的食物搜索：标题栏里的搜索框，结果由 CanEatSearchFragment 显示。
 * 由 uri /baby/caneatSearch 打开时，参数 keyword 直接搜索。
 */
public class CanEatSearchActivity extends BabyActivity {

    private EditText searchEdit;
    private CanEatSearchFragment searchFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, CanEatSearchActivity.class);
        // NEW_TASK lets start be called with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caneat_search);
        titleBarCommon.setCustomTitleBar(R.layout.layout_found_search_title);
        // The layout must declare this fragment under this id, because search calls it with no
        // null check.
        searchFragment = (CanEatSearchFragment) getSupportFragmentManager().findFragmentById(R.id.caneatSearchFragment);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        searchEdit.setHint(R.string.caneat_search_hint);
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
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                // Other editor actions return false, so the framework handles them as usual.
                return false;
            }
        });
        // Runs after every listener is set, so an opening search takes the same path as one the
        // user starts.
        String keyword = readKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            search();
        }
    }

    private String readKeyword() {
        if (BabyUriParseUtil.isUriCall(getIntent())) {
            JSONObject params = BabyUriParseUtil.getParamsFromIntent(getIntent());
            if (params != null) {
                // optString yields an empty string when keyword is absent, which TextUtils.isEmpty
                // in onCreate treats like null.
                return params.optString("keyword");
            }
        }
        return null;
    }

    final void search() {
        // Only leading and trailing spaces are removed; a blank box still reaches the fragment as
        // an empty string.
        searchFragment.search(searchEdit.getText().toString().trim(), -1);
    }
}
